/*
 * Hosts a two-tab download manager: a ViewPager with "下载中" and "已下载" pages, linked to a TabLayout.
 * The name, url and img_url extras from the starting intent are copied into the arguments of
 * whichever fragment the adapter hands out. When the page is left through the toolbar back area or
 * the back key, changeState stores the downloading fragment's position flag in SystemParams. A
 * false "position" extra opens the page on the second tab.
 */
package com.example.cydyb.main.my.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.R;
import com.example.cydyb.main.my.fragment.CompleteDownloadFragment;
import com.example.cydyb.main.my.fragment.DownloadFragment;
import com.example.cydyb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_download_manager)
public class AppDownloadManagerActivity extends BaseActivity {

    @ViewInject(R.id.toolbar_relativeLayout)
    private RelativeLayout toolbar_relativeLayout;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Each of these stays null if its extra is absent, and that null is passed on in the fragment
     * arguments.
     */
    private String name, url, img_url;

    /**
     * Cached by the adapter so repeated getItem calls return the same instance. changeState also
     * reads downloadFragment.
     */
    private DownloadFragment downloadFragment;
    private CompleteDownloadFragment completeDownloadFragment;

    @Override
    protected void initView() {

        toolbarTitle.setText("下载管理");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before finish so the flags are stored as the activity leaves.
                changeState();
                finish();
            }
        });
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            url = getIntent().getStringExtra("url");
            img_url = getIntent().getStringExtra("img_url");
        }
        viewPager.setAdapter(new TablayoutAdapters(getSupportFragmentManager()));//给ViewPager设置适配器
        tabLayout.setupWithViewPager(viewPager);


        // The extra defaults to true, so the first tab shows unless the caller passes false.
        // Selecting the tab as well keeps the TabLayout highlight in step with the pager.
        if (!getIntent().getBooleanExtra("position",true)) {
            viewPager.setCurrentItem(1);
            tabLayout.getTabAt(1).select();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        changeState();
    }

    /**
     * Does nothing if downloadFragment was never created. If its isPosition() is true, both
     * isPosition and isTab are set true. Otherwise only isPosition is set false, and isTab keeps
     * its previous value.
     */
    private void changeState() {
        if (downloadFragment != null) {
            if (downloadFragment.isPosition()) {
                SystemParams.getInstance().setBoolean("isPosition", true);
                SystemParams.getInstance().setBoolean("isTab", true);
            } else {
                SystemParams.getInstance().setBoolean("isPosition", false);
            }
        }
    }

    /**
     * An inner, non-static class, so getItem can reuse the activity's fragment fields and intent
     * extras.
     */
    class TablayoutAdapters extends FragmentPagerAdapter {
        private String[] titles = {"下载中", "已下载"};

        public TablayoutAdapters(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                notifyDataSetChanged();
                if (downloadFragment == null) {
                    downloadFragment = new DownloadFragment();
                }
                // Each call builds a fresh Bundle from the same three extras and replaces the
                // fragment's arguments with it.
                Bundle bd = new Bundle();
                bd.putString("name", name);
                bd.putString("url", url);
                bd.putString("img_url", img_url);
                downloadFragment.setArguments(bd);
                return downloadFragment;
            } else if (position == 1) {
                notifyDataSetChanged();
                if (completeDownloadFragment == null) {
                    completeDownloadFragment = new CompleteDownloadFragment();
                }
                Bundle bd = new Bundle();
                bd.putString("name", name);
                bd.putString("url", url);
                bd.putString("img_url", img_url);
                completeDownloadFragment.setArguments(bd);
                return completeDownloadFragment;
            }
            // Reached only for a position other than 0 or 1, which cannot happen while getCount
            // returns 2.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= 0 && position < titles.length) {
                return titles[position];
            }
            // A position outside titles gets an empty label instead of an array index error.
            return "";
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }


}
