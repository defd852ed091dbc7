/*
 * Detail screen for one product, chosen by the intent's "id" extra. requestData signs and posts
 * the product id, channel and member id. MyHandler's message 1 passes the reply to setValue, which
 * fills the views and keeps the name and logo. A tap on send either opens LoginActivity or, for a
 * logged-in user, posts a signed click-apply request. Message 2 carries that reply, and its data
 * is opened in WebViewActivity together with the kept name and logo. The activity registers itself
 * with MyApplication on creation and removes itself on destroy. onNewIntent reloads it for a new
 * id.
 */
package com.example.cydyb.main.loan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cydyb.BaseActivity;
import com.example.cydyb.BaseData;
import com.example.cydyb.MyApplication;
import com.example.cydyb.R;
import com.example.cydyb.main.loan.adapter.SinnerAdapter;
import com.example.cydyb.main.loan.bean.ItemDetailsBean;
import com.example.cydyb.main.my.activity.LoginActivity;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.config.SystemParams;
import com.tuyenmonkey.mkloader.MKLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_itme_details)
public class ItemDetailsActivity extends BaseActivity {
    @ViewInject(R.id.image)
    private ImageView image;

    @ViewInject(R.id.text_title)
    private TextView text_title;
    @ViewInject(R.id.ed_fw)
    private TextView ed_fw;
    @ViewInject(R.id.qx_fw)
    private TextView qx_fw;
    @ViewInject(R.id.llv)
    private TextView llv;
    @ViewInject(R.id.text_rs)
    private TextView text_rs;

    @ViewInject(R.id.sxzl)
    private TextView sxzl;


    @ViewInject(R.id.dktj)
    private TextView dktj;

    @ViewInject(R.id.je_et)
    private TextView je_et;
    @ViewInject(R.id.qx_spnner)
    private AppCompatSpinner qx_spnner;
    @ViewInject(R.id.send)
    private TextView send;

    @ViewInject(R.id.mk_image)
    private MKLoader mk_image;


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar_layout;
    /**
     * Holds the term choices for qx_spnner. It is cleared and refilled on each details reply.
     */
    private List<String> spList = new ArrayList<>();
    private Handler handler = new MyHandler(this);
    /**
     * Static with a weak reference, so a pending reply does not keep the activity alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ItemDetailsActivity activity = (ItemDetailsActivity) weakReference.get();
            // The check also drops replies that arrive while the activity is finishing, so no view
            // is touched and no activity is started from a closing screen.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        ItemDetailsBean baseData = (ItemDetailsBean) msg.obj;
                        activity.setValue(baseData);
                    }
                    break;
                // Only a non-null apply reply hides the loader that send showed and opens the
                // returned URL. The title and image come from setValue and stay "" if the details
                // reply has not arrived.
                case 2:
                    if (msg != null && msg.obj != null) {
                        BaseData data = (BaseData) msg.obj;
                        activity.mk_image.setVisibility(View.GONE);
                        Intent it = new Intent(activity,WebViewActivity.class);
                        it.putExtra("url",data.getData());
                        it.putExtra("title",activity.title);
                        it.putExtra("img_url",activity.img_url);
                        activity.startActivity(it);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the logo URL and name in img_url and title, which message 2 later forwards to
     * WebViewActivity.
     */
    private void setValue(ItemDetailsBean bean) {
        img_url = bean.getData().getLogo();
        title = bean.getData().getName();
        toolbarTitle.setText(title);
        Glide.with(this).load(bean.getData().getLogo()).into(image);
        text_title.setText(title);
        ed_fw.setText(bean.getData().getMoney_str());
        qx_fw.setText(bean.getData().getDeadline());
        // The rate is shown with a per-day unit after it, and the applicant count with 人 after it.
        llv.setText(bean.getData().getRate() + "/天");
        text_rs.setText(bean.getData().getApp_amount() + "人");
        // Cleared before appending, so a reload through onNewIntent does not double the text. The
        // required items are trimmed and joined with no separator.
        sxzl.setText("");
        for (String s : bean.getData().getRequired()) {
            sxzl.append(s.trim());
        }
        // The application conditions are appended untrimmed, also with no separator.
        dktj.setText("");
        for (String s : bean.getData().getApplication()) {
            dktj.append(s);
        }

        // Adding "" turns the input value into text, whatever type the getter returns.
        je_et.setText(bean.getData().getInput() + "");

        // The choices replace those of an earlier request (from onNewIntent).
        spList.clear();
        for (ItemDetailsBean.DataBean.DeadlineSelectBean deadlineSelectBean : bean.getData().getDeadline_select()) {
            spList.add(deadlineSelectBean.getStr());
        }
        // A new adapter is built over spList on each reply, so the spinner shows the freshly
        // filled choices.
        SinnerAdapter sinnerAdapter = new SinnerAdapter(this, spList);
        qx_spnner.setAdapter(sinnerAdapter);


    }

    /**
     * This field is injected from the same view id as toolbar_layout, so both refer to one
     * toolbar.
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * The handler reads title and img_url directly when it builds the WebViewActivity intent.
     */
    String title = "";
    String img_url = "";
    private TextView toolbarTitle;
    private ImageView fhImg;
    private RelativeLayout toolbar_relativeLayout;

    private String id = "";

    @Override
    protected void initView() {
        // The amount field accepts no keyboard input; it only shows the value that setValue
        // writes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(je_et.getWindowToken(), 0);
        je_et.setInputType(InputType.TYPE_NULL);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        fhImg = (ImageView) findViewById(R.id.fh_img);
        toolbar_relativeLayout = (RelativeLayout) findViewById(R.id.toolbar_relativeLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This registration is paired with removeActivity in onDestroy.
        MyApplication.addActivitySet(this);
        id = getIntent().getStringExtra("id");
        // When a title extra is given, the toolbar's own title is blanked. The visible name comes
        // from setValue through toolbarTitle.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            toolbar_layout.setTitle("");
        }
        toolbar_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        // A user who is not logged in is sent as member_id "0". The same lookup feeds both the
        // signed string and the map, so they agree.
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("channel_id", MyApplication.getChannelID());
        // signature: parameter names and values in key order, then service name and signing key
        String s = "channel_id" + MyApplication.getChannelID() + "id" + id + "member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.getProdInfoYOUR_SIGN_KEY";
        map.put("sign", Http.md5_encrypt(s));
        map.put("id", id);
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        Http.post(this, CallUrls.PRODINFO, map, handler, ItemDetailsBean.class, 1);
    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login the user is sent to LoginActivity and no apply request is made.
                if(!SystemParams.getInstance().isLoginiIn()){
                    Intent it = new Intent(ItemDetailsActivity.this,LoginActivity.class);
                    startActivity(it);
                }else {
                    // The loader stays visible until message 2 hides it.
                    mk_image.setVisibility(View.VISIBLE);
                    Map<String, Object> map = new HashMap<>();
                    map.put("product_id", MyApplication.getAppPackageID());
                    map.put("channel_id", MyApplication.getChannelID());
                    // The signature follows the same parameter order as requestData but names the
                    // clickApply service.
                    String s = "channel_id" + MyApplication.getChannelID() + "id" + id + "member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.clickApplyYOUR_SIGN_KEY";
                    map.put("sign", Http.md5_encrypt(s));
                    map.put("id", id);
                    map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
                    // Reply code 2 routes to the handler case that opens the web page.
                    Http.post(ItemDetailsActivity.this, CallUrls.CLICKAPPLY, map, handler, BaseData.class, 2);
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this activity for a new product id and reloads its details in place.
        id = intent.getStringExtra("id");
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pauses the Glide request manager tied to the application context, not only requests
        // started from this activity.
        Glide.with(getApplicationContext()).pauseRequests();
        MyApplication.removeActivity(this);
    }
}
