/*
 * Shows the download list, merging the tasks stored by DaoManager with an optional download named
 * in the host activity's intent. initView reads name, url and img_url from the intent and fills
 * lists through updateAdapter(false) before any adapter exists. It then builds DownloadAppAdapter
 * over that same lists object. Tapping the empty view calls updateAdapter(true), which clears and
 * rebuilds lists and notifies the adapter.
 */
package com.example.cydyb.main.my.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.example.cydyb.BaseFragment;
import com.example.cydyb.R;
import com.example.cydyb.main.my.adapter.DownloadAppAdapter;
import com.example.cydyb.main.my.bean.DownloadManagerBean;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.yuan.library.dmanager.db.DaoManager;
import com.yuan.library.dmanager.download.TaskEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadFragment extends BaseFragment {
    private LRecyclerView lRecyclerView;
    private DownloadAppAdapter downloadAppAdapter;
    /**
     * Accumulates beans across every updateAdapter call and is never cleared, so lists is rebuilt
     * from every bean ever added. Duplicates collapse only as far as DownloadManagerBean's equals
     * and hashCode allow, and HashSet iteration gives the list no fixed order.
     */
    private Set<DownloadManagerBean> appList = new HashSet<>();
    View emptyView;
    List<DownloadManagerBean> lists = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.empty_downloan);

        lRecyclerView = (LRecyclerView) view.findViewById(R.id.recyclerView);
        lRecyclerView.setEmptyView(emptyView);

        if (getActivity().getIntent() != null) {
            name = getActivity().getIntent().getStringExtra("name");
            url = getActivity().getIntent().getStringExtra("url");
            img_url = getActivity().getIntent().getStringExtra("img_url");
        }
        updateAdapter(false);
        lRecyclerView.setEmptyView(emptyView);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        downloadAppAdapter = new DownloadAppAdapter(getActivity(), lists, this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(downloadAppAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setLoadMoreEnabled(false);

    }

    /**
     * True when the adapter reports at least one item. Calling it before initView has created
     * downloadAppAdapter would throw a NullPointerException.
     */
    public boolean isPosition() {
        if (downloadAppAdapter.getItemCount() == 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * These default to empty so updateAdapter adds no intent download when no intent is read.
     * getStringExtra yields null for absent extras, which TextUtils.isEmpty also treats as empty.
     */
    String name = "", url = "", img_url = "";

    /**
     * With refresh false, lists is not cleared and the adapter is not notified. initView relies on
     * this because downloadAppAdapter is still null when it calls this method.
     */
    public void updateAdapter(boolean refresh) {
        if (refresh) {
            lists.clear();
        }
        List<TaskEntity> list = DaoManager.instance().queryAll();
        boolean taskStored = false;
        // The download passed in by intent is added only if no stored task has its name
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            for (TaskEntity t : list) {
                if (t.getFileName().equals(name)) {
                    taskStored = true;
                }
            }
            if (!taskStored) {
                appList.add(new DownloadManagerBean(name, null, "", 1, url, img_url));
            }

        }
        for (TaskEntity taskEntity : list) {
            appList.add(new DownloadManagerBean(taskEntity.getFileName(), null, "", 1, taskEntity.getUrl(), taskEntity.getImg_url()));
        }
        for (DownloadManagerBean bean : appList) {
            lists.add(bean);
        }

        if (refresh) {
            downloadAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAdapter(true);
            }
        });
    }


}
