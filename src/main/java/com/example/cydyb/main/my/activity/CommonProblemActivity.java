/*
 * Shows a list of common questions in an ExpandableListView. initView binds an adapter to the
 * mlist field, then posts a signed request for page 1. The static MyHandler appends the returned
 * entries to that same list and tells the adapter to redraw. Adapter and handler share one mlist
 * instance, so the field must not be reassigned after the adapter is built.
 */
package com.example.cydyb.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.R;
import com.example.cydyb.main.my.adapter.CommonProblemAdapter;
import com.example.cydyb.main.my.bean.CommonProblemBean;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_problem)
public class CommonProblemActivity extends BaseActivity {
    @ViewInject(R.id.toolbar_relativeLayout)
    private RelativeLayout toolbar_relativeLayout;
    @ViewInject(R.id.expanded_list)
    private ExpandableListView expanded_list;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;


    private CommonProblemAdapter commonProblemAdapter;
    private List<CommonProblemBean.DataBean.ListBean> mlist;
    /**
     * Created when the field is initialised, so it exists when initView sends the request that
     * names it.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Supplies the page value in the sign text. The map entry holds the literal "1", so the two
     * agree only while this stays 1.
     */
    private int PageNum = 1;

    @Override
    protected void initView() {

        toolbarTitle.setText("常见问题");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mlist = new ArrayList<>();
        // The adapter keeps this list, so the handler's addAll into it makes new rows show after
        // notifyDataSetChanged.
        commonProblemAdapter = new CommonProblemAdapter(this, mlist);
        expanded_list.setAdapter(commonProblemAdapter);
        expanded_list.setGroupIndicator(null);//图标去空
        // With FOCUS_AFTER_DESCENDANTS, the list takes focus only when no child view in a row
        // wants it.
        expanded_list.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        requstData();
    }

    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", "1");
        // Name and value pairs in alphabetical name order, with the service name where it sorts
        // and a fixed key last.
        String sources = "page" + String.valueOf(PageNum) + "serviceProduct.problem" + "YOUR_SIGN_KEY";
        final String sign = Http.md5_encrypt(sources);
        map.put("sign", sign);
        Http.post(this, CallUrls.PROBLEM, map, handler, CommonProblemBean.class, 1);
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonProblemActivity activity = (CommonProblemActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        CommonProblemBean baseData = (CommonProblemBean) msg.obj;
                        // Appends rather than replaces, so each reply adds its entries after those
                        // already shown. A second reply for the same page would list them twice.
                        activity.mlist.addAll(baseData.getData().getList());
                        activity.commonProblemAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    }
}
