/*
 * Shows the paged product list for one category, whose id and title come from the launching
 * intent. requstData signs and posts the category id and current page, and MyHandler applies the
 * reply. The first page replaces the list; later pages are appended. The handler stores the
 * reply's total as the page limit that load-more checks. The adapter, detailAdapter, shares the
 * list by reference. A tapped row opens ItemDetailsActivity with that row's id.
 */
package com.example.cydyb.main.loan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.R;
import com.example.cydyb.main.loan.adapter.HomeAdapter;
import com.example.cydyb.main.loan.bean.HotListBean;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.RecyclerViewUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_loan_detail)
public class DetailsActivity extends BaseActivity {
    private String id = "";
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RelativeLayout toolbar_relativeLayout;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView lRecyclerView;
    private HomeAdapter detailAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Starts at 1. A refresh resets it, and load-more raises it until it reaches pageCount.
     */
    private int pageNum = 1;
    /**
     * Holds the total from the last reply. Until a reply arrives it is 1, so load-more will not
     * request page 2.
     */
    private int pageCount = 1;
    private Handler handler = new MyHandler(this);
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();

    private static class MyHandler extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailsActivity activity = (DetailsActivity) weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        HotListBean baseData = (HotListBean) msg.obj;

                        // The total is used directly as the page limit. For a total of 3,
                        // load-more requests pages 2 and 3, then on the next call marks the list
                        // as having no more.
                        activity.pageCount = baseData.getData().getTotal();
                        if (activity.pageNum == 1) {
                            activity.list.clear();
                            activity.pageNum = 1;
                        }
                        // The items are added to the list that detailAdapter holds, and then the
                        // adapter is notified.
                        activity.list.addAll(baseData.getData().getList());
                        activity.lRecyclerView.refreshComplete(1);
                        activity.detailAdapter.notifyDataSetChanged();
                    } else if (activity.pageNum == 1) {
                        activity.lRecyclerView.refreshComplete(1);
                    }
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar_relativeLayout = (RelativeLayout) findViewById(R.id.toolbar_relativeLayout);
        id = getIntent().getStringExtra("id");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is set only when the extra differs from an empty string. Otherwise the toolbar
        // keeps its layout text.
        if (!"".equals(getIntent().getStringExtra("title"))) {
            toolbarTitle.setText(getIntent().getStringExtra("title"));
        }
        toolbar_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request goes out before the adapter is created. handleMessage uses detailAdapter, so
        // the adapter must exist by the time the reply is processed.
        requstData();
        detailAdapter = new HomeAdapter(this, list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(detailAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);
    }

    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        // The category id comes from the intent's "id" extra and is both sent and signed.
        map.put("classify_id", id);
        // signature: parameter names and values in key order, then service name and signing key
        String s = "classify_id" + id + "page" + pageNum + "serviceProd.getListYOUR_SIGN_KEY";
        map.put("sign", Http.md5_encrypt(s));
        // The page value goes into the map after signing. Map order does not matter, but the
        // signed string must use the same pageNum that is sent.
        map.put("page", pageNum + "");
        Http.post(this, CallUrls.GETLIST, map, handler, HotListBean.class, 1);
    }

    @Override
    protected void initListener() {
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(DetailsActivity.this, ItemDetailsActivity.class);
                // The click position is used as an index into list to pick the product id.
                it.putExtra("id", list.get(position).getId());
                startActivity(it);
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page to 1 makes the handler clear the list before adding the fresh
                // first page.
                pageNum = 1;
                requstData();
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A page is fetched only while the current page is below the stored total;
                // otherwise the list is marked as having no more.
                if (pageNum < pageCount) {
                    pageNum++;
                    requstData();
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
    }
}
