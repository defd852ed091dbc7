/*
 * Shows an about page. On startup it sets up the toolbar, then posts a signed request for product
 * info keyed by the app's package id. A static Handler receives the parsed AboutBean and fills the
 * logo, name and description views. The request and the view update are linked only through
 * handler and the what-code 1 passed to Http.post.
 */
package com.example.cydyb.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cydyb.BaseActivity;
import com.example.cydyb.MyApplication;
import com.example.cydyb.R;
import com.example.cydyb.main.my.bean.AboutBean;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.toolbar_relativeLayout)
    private RelativeLayout toolbar_relativeLayout;
    @ViewInject(R.id.logo)
    private ImageView logo;
    @ViewInject(R.id.appname)
    private TextView app_name;
    @ViewInject(R.id.about_content)
    private TextView about_content;

    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Created when the field is initialised, so it already exists when initView sends the request
     * that names it as the reply target.
     */
    private Handler handler = new MyHandler(this);


    @Override
    protected void initView() {
        toolbarTitle.setText("关于我们");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last in setup, so every view the reply fills has already been injected.
        requstData();
    }

    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The signed text pairs each parameter name with its value in alphabetical name order,
        // puts the service name where it sorts and adds a fixed key at the end. A parameter added
        // to map must also be added here, or the sign will not cover it.
        String sources = "product_id" + MyApplication.getAppPackageID() + "serviceProduct.getProductInfo" + "YOUR_SIGN_KEY";
        final String sign = Http.md5_encrypt(sources);
        map.put("sign", sign);
        // MyHandler switches on what-code 1, and AboutBean is the type the reply is parsed into.
        Http.post(this, CallUrls.ABOUT, map, handler, AboutBean.class, 1);
    }

    /**
     * Static and holding only a weak reference, so a queued reply does not keep a closed activity
     * in memory. The isFinishing check also drops replies that arrive while the page is closing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AboutActivity activity = (AboutActivity) weakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        AboutBean baseData = (AboutBean) msg.obj;
                        Glide.with(activity).load(baseData.getData().getLogo()).into(activity.logo);
                        activity.app_name.setText(baseData.getData().getProduct_name());
                        // Cleared first because the loop appends. Each description entry gets a
                        // newline after it, so ["a","b"] becomes "a\nb\n".
                        activity.about_content.setText("");
                        for (String mconten : baseData.getData().getDescription()) {
                            activity.about_content.append(mconten + "\n");
                        }
                    }
                    break;

            }
        }
    }
}
