/*
 * Lists downloaded APK files that are not installed yet, scanning the okhttp/download folder under
 * the public Downloads directory. initView sets up the RecyclerView and posts message 1. MyHandler
 * then refills appList with getFileList's result and notifies CompleteAdapter, which holds that
 * same list object. While scanning, getFileList asks checkApkExist about each archive's package
 * and deletes archives that are already installed instead of listing them.
 */
package com.example.cydyb.main.my.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.example.cydyb.BaseFragment;
import com.example.cydyb.R;
import com.example.cydyb.main.my.adapter.CompleteAdapter;
import com.example.cydyb.main.my.bean.DownloadManagerBean;
import com.example.cydyb.util.FileSizeUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompleteDownloadFragment extends BaseFragment  {
    private LRecyclerView lRecyclerView;
    private CompleteAdapter completeAdapter;
    /**
     * CompleteAdapter keeps this exact object, so MyHandler clears and refills it in place;
     * reassigning it would leave the adapter showing the old list.
     */
    private List<DownloadManagerBean> appList = new ArrayList<>();
    private View empty_view;
    private Handler handler=new MyHandler(this);
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initView(View view) {
        lRecyclerView = (LRecyclerView)view.findViewById(R.id.recyclerView);
        empty_view=view.findViewById(R.id.empty_view);
        // This only queues message 1, which is handled on a later pass of the handler's looper;
        // when that looper is this thread, completeAdapter is already assigned below by the time
        // MyHandler uses it.
        handler.sendEmptyMessage(1);
        lRecyclerView.setEmptyView(empty_view);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        completeAdapter = new CompleteAdapter(getActivity(), appList);
         LRecyclerViewAdapter lRecyclerViewAdapter=new LRecyclerViewAdapter(completeAdapter);
         lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setLoadMoreEnabled(false);
    }

    /**
     * Returns an empty list when the folder is absent, since listFiles then gives null. Any
     * exception ends the scan and returns the beans gathered so far.
     */
    private List<DownloadManagerBean> getFileList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<DownloadManagerBean> lists = new ArrayList<>();
        try {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/okhttp/download/";
            File file = new File(filePath);

            File[] files = file.listFiles();
            if (files==null)
                return lists;
            for (File confFile : files) {
                    // getPackageArchiveInfo gives null for files that cannot be parsed as APKs,
                    // and those files are skipped.
                    PackageInfo pkgInfo = pm.getPackageArchiveInfo(confFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (pkgInfo == null) {
                        continue;
                    }

                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    // Pointing both paths at the archive lets getApplicationLabel and
                    // getApplicationIcon load its resources.
                    appInfo.sourceDir = confFile.getAbsolutePath();
                    appInfo.publicSourceDir = confFile.getAbsolutePath();

                    double size= FileSizeUtil.getFolderOrFileSize(confFile.getAbsolutePath(),FileSizeUtil.SIZETYPE_KB);

                    String appName = pm.getApplicationLabel(appInfo).toString();
                    String packageName = appInfo.packageName;
                    String version = pkgInfo.versionName;
                    Drawable icon = pm.getApplicationIcon(appInfo);
                    appInfo.loadIcon(pm);

                    String pkgInfoStr = String.format("PackageName:%s, Vesion: %s, AppName: %s", packageName, version, appName);
                    Log.i("for", String.format("PkgInfo: %s", pkgInfoStr));


                    // Already installed packages are removed instead of listed
                    if (CompleteDownloadFragment.checkApkExist(context,packageName)){
                        // Deletion is a side effect of the scan; its result is ignored, and the
                        // file is left out of the list either way.
                        confFile.delete();
                    }else{


                        lists.add(new DownloadManagerBean(appName,icon,packageName,"", 2,confFile.getAbsolutePath(),confFile.getName(),
                                size
                        ));
                    }

            }
        } catch (Exception e) {
            Log.e("for", e.getMessage());
        }

        return lists;
    }






    /**
     * Null or empty names give false without a lookup. Otherwise it returns true when
     * getApplicationInfo finds the package, with GET_UNINSTALLED_PACKAGES also matching packages
     * removed with their data kept, and false on NameNotFoundException.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Holds the fragment weakly so a queued message does not keep it alive. Message 1 runs the
     * whole disk scan on the handler's thread and then refreshes the adapter.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference=null;
        public MyHandler(Fragment fragment){
            weakReference=new WeakReference<Fragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CompleteDownloadFragment fragment=(CompleteDownloadFragment)weakReference.get();
            switch (msg.what){
                case 1:
                    fragment.appList.clear();
                    fragment.appList.addAll(fragment.getFileList(fragment.getActivity()));
                    fragment.completeAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
