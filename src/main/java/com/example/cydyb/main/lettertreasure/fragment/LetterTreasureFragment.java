/*
 * Screen fragment with a header of four tiles that each start an activity, above a pull-to-refresh
 * list of image items. initView builds the list adapters, inflates the header and sends the first
 * request. initListener wires refresh, load-more and tile clicks, and it relies on the views that
 * initView assigned. Each reply comes back through mHandler as message 1. The handler rewrites the
 * item list, which is shared with ImageListAdapter, and then stops the refresh indicator. The page
 * field only decides whether the next successful reply replaces or extends the list.
 */
package com.example.cydyb.main.lettertreasure.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.cydyb.BaseFragment;
import com.example.cydyb.R;
import com.example.cydyb.main.lettertreasure.activity.BankTelActivity;
import com.example.cydyb.main.lettertreasure.activity.CreditCardActivity;
import com.example.cydyb.main.lettertreasure.activity.LendingRatesActivity;
import com.example.cydyb.main.lettertreasure.activity.PurchaseActivity;
import com.example.cydyb.main.lettertreasure.adapter.ImageListAdapter;
import com.example.cydyb.main.lettertreasure.bean.ItemBean;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterTreasureFragment extends BaseFragment {

    private RelativeLayout banktel;
    private RelativeLayout creditcard;
    private RelativeLayout lendingrates;
    private RelativeLayout purchase;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * The same list instance is handed to ImageListAdapter. It must be changed in place, never
     * reassigned, or the adapter keeps showing the old one.
     */
    private List<ItemBean.DataBean> item = new ArrayList<>();
    private ImageListAdapter adapter;
    /**
     * Passed to Http.post as the reply target, so list updates run in handleMessage rather than in
     * the request code.
     */
    private Handler handler = new mHandler(this);
    private int page = 1;
    /**
     * Static with a weak reference, so a pending reply does not keep the fragment alive.
     */
    private static class mHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public mHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been collected; its reply is then dropped.
            LetterTreasureFragment fragment = (LetterTreasureFragment) weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    ItemBean itemBean = (ItemBean) msg.obj;
                    // Only a response code of 200 changes the list; any other reply leaves the
                    // list as it was and only ends the refresh.
                    if (itemBean != null && itemBean.getRet() == 200) {
                        // A refresh sets page back to 1, so its reply replaces the list. With page
                        // 2 or higher the reply is appended instead.
                        if (fragment.page == 1){
                            fragment.item.clear();
                        }
                        fragment.item.addAll(itemBean.getData());
                        // The refresh indicator is stopped before the adapter is notified, on the
                        // success path and the failure path alike.
                        fragment.recyclerView.refreshComplete(1);
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        fragment.recyclerView.refreshComplete(1);
                    }
                    break;
            }
        }
    }
    @Override
    protected int getLayoutID() {
        return R.layout.a_fragment_letter_freasure;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (LRecyclerView)view.findViewById(R.id.recycler);
        adapter = new ImageListAdapter(getActivity(), item);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // Inflated without a parent, because the wrapping adapter places it as a header row. This
        // header is one of the rows the image adapter subtracts when it maps a click.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.a_layout_imagelist_headview, null);
        lRecyclerViewAdapter.addHeaderView(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This tells RecyclerView that content changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // The tiles are looked up in the header view, not the fragment's root, because they belong
        // to the header layout.
        banktel = (RelativeLayout) v.findViewById(R.id.banktel);
        purchase = (RelativeLayout)v.findViewById(R.id.purchase);
        creditcard = (RelativeLayout) v.findViewById(R.id.creditcard);
        lendingrates = (RelativeLayout) v.findViewById(R.id.lendingrates);
        rquestListData();
    }

    private void rquestListData() {
        Map<String, Object> map = new HashMap<>();
        // The request carries only a signature derived from the service name and no paging
        // parameter, so every call asks for the same list.
        map.put("sign", Http.md5_encrypt(Http.getServce("Raiders.getList")));
        // Reply code 1 selects the matching case in mHandler, which casts the reply to ItemBean.
        Http.post(getActivity(), CallUrls.RAIDERS, map, handler, ItemBean.class, 1);
    }


    @Override
    protected void initListener() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the request makes the reply clear the old items.
                page =1;
                rquestListData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page count goes up, but no request is sent. The list is marked as having no
                // more pages, so load-more stops firing.
                page++;
                recyclerView.setNoMore(true);
            }
        });
        banktel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BankTelActivity.class));
            }
        });
        lendingrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LendingRatesActivity.class));
            }
        });
        creditcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CreditCardActivity.class));
            }
        });
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PurchaseActivity.class));
            }
        });
    }
}
