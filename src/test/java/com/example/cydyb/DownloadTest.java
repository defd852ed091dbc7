/*
 * Drives the app download manager screen under Robolectric against TestServer. One test downloads
 * the demo APK and follows it into the downloaded list; the other starts from the APK of a package
 * that is already installed and checks the empty views and the reload. Both find rows through list
 * and row, and both check the isPosition flag that back press stores in system_params.
 */
package com.example.cydyb;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.cydyb.main.my.activity.AppDownloadManagerActivity;
import com.example.cydyb.main.my.fragment.CompleteDownloadFragment;
import com.example.cydyb.main.my.fragment.DownloadFragment;
import com.example.cydyb.net.CallUrls;

import com.yuan.library.dmanager.db.DaoManager;
import com.yuan.library.dmanager.download.TaskEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static {
        TestServer.init();
    }

    /**
     * Download/okhttp/download under the public directory; the first test waits for the finished
     * APK here.
     */
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "okhttp/download");

    /** As on a device, the public Download folder lies in external storage (FileProvider's external-path). */
    @Before
    public void storage() {
        // Three getParentFile steps climb from Download/okhttp/download to the storage root that
        // holds Download, so the shadow root matches the folder computed above.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().getParentFile().toPath());
    }

    /**
     * downloading travels as the position extra: true before checking the downloads tab, false
     * before checking the downloaded list.
     */
    private AppDownloadManagerActivity open(boolean downloading) {
        Intent intent = new Intent().putExtra("name", "向钱贷").putExtra("url", CallUrls.BASE + "files/demo.apk")
                .putExtra("img_url", CallUrls.BASE + "files/logo.png").putExtra("position", downloading);
        return Robolectric.buildActivity(AppDownloadManagerActivity.class, intent).setup().get();
    }

    private static RecyclerView list(AppDownloadManagerActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        // The error message is the tab class, naming the fragment that was not found.
        throw new AssertionError(tab);
    }

    private static View row(RecyclerView list, int index) {
        // Layout runs first so the holders exist. Adapter position 0 is not a data row, so data
        // row index sits at index + 1.
        TestServer.layout(list);
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    @Test
    public void downloadIsStoredOnceAndListedAsDownloaded() {
        AppDownloadManagerActivity activity = open(true);
        RecyclerView downloads = list(activity, DownloadFragment.class);
        // The count stays 3 before and after the download and on reopening, so finishing or
        // reopening a task adds no row.
        assertEquals(3, downloads.getAdapter().getItemCount());
        TextView state = (TextView) row(downloads, 0).findViewById(R.id.state);
        assertEquals("下载", state.getText().toString());
        state.performClick();
        File apk = new File(folder, "向钱贷.apk");
        TestServer.waitFor(apk::exists);
        // The row is looked up again on each poll, because rebinding can change which view shows
        // it.
        TestServer.waitFor(() -> "完成".equals(((TextView) row(downloads, 0).findViewById(R.id.state)).getText().toString()));
        assertEquals(3, downloads.getAdapter().getItemCount());
        activity.onBackPressed();
        // Leaving with the downloads tab open stores isPosition as true.
        assertTrue(activity.getSharedPreferences("system_params", 0).getBoolean("isPosition", false));

        // the same download handed in again, beside its stored task, is one row
        assertEquals(3, list(open(true), DownloadFragment.class).getAdapter().getItemCount());

        AppDownloadManagerActivity done = open(false);
        RecyclerView complete = list(done, CompleteDownloadFragment.class);
        assertEquals(3, complete.getAdapter().getItemCount());
        View row = row(complete, 0);
        assertEquals("演示应用", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The expected text is the byte length over 1024 with two decimals; for example 10240
        // bytes gives 10.00KB.
        assertEquals(String.format("%.2fKB", apk.length() / 1024.0), ((TextView) row.findViewById(R.id.size)).getText().toString());
        row.performClick();
        // Tapping a downloaded row must launch a view intent with the APK type.
        Intent install = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void installedPackageIsDeletedAndEmptyViewsShow() throws Exception {
        // Puts the demo APK in the download folder and registers com.example.demoapp as installed;
        // under this setup the screen is expected to delete that APK.
        folder.mkdirs();
        File apk = new File(folder, "installed.apk");
        Files.copy(new File("stubs/server/files/demo.apk").toPath(), apk.toPath());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.demoapp";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        AppDownloadManagerActivity activity = Robolectric.buildActivity(AppDownloadManagerActivity.class).setup().get();
        // Idling the main looper runs the work posted during startup before the file is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        View complete = list(activity, CompleteDownloadFragment.class);
        assertEquals(View.GONE, complete.getVisibility());
        assertEquals(View.VISIBLE, ((View) complete.getParent()).findViewById(R.id.empty_view).getVisibility());
        RecyclerView downloads = list(activity, DownloadFragment.class);
        View emptyDownloads = ((View) downloads.getParent()).findViewById(R.id.empty_downloan);
        assertEquals(View.VISIBLE, emptyDownloads.getVisibility());
        activity.onBackPressed();
        // The default here is true, so a missing key would fail; the test needs a stored false.
        assertFalse(activity.getSharedPreferences("system_params", 0).getBoolean("isPosition", true));
        // a task stored meanwhile shows after a tap on the empty view
        DaoManager.instance().insertOrReplace(new TaskEntity(CallUrls.BASE + "files/demo.apk", "向钱贷", ""));
        // After the entity is stored, a tap on the empty view must reload the list and show it
        // again.
        emptyDownloads.performClick();
        assertEquals(View.VISIBLE, downloads.getVisibility());
        assertEquals(3, downloads.getAdapter().getItemCount());
    }
}
