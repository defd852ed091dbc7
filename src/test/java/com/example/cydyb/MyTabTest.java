package com.example.cydyb;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cydyb.main.my.activity.AboutActivity;
import com.example.cydyb.main.my.activity.AppDownloadManagerActivity;
import com.example.cydyb.main.my.activity.CommonProblemActivity;
import com.example.cydyb.main.my.activity.FeedbackActivity;
import com.example.cydyb.main.my.activity.LoginActivity;
import com.example.cydyb.main.my.activity.MessageActivity;
import com.example.cydyb.main.registered.activity.PersonalInformationActivity;
import com.example.cydyb.util.config.SystemParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.cydyb.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    static {
        TestServer.init();
    }

    private final JsonObject version = TestServer.server.data.getAsJsonObject("version");

    @After
    public void restoreVersion() {
        version.addProperty("latest", 2);
        version.addProperty("lowest", 1);
    }

    private MainActivity myTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_my).performClick();
        return activity;
    }

    private static String nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void addMessages(String member, int count) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("title", "消息" + i);
            message.addProperty("content", "内容" + i);
            message.addProperty("time", "2026-12-12 10:0" + i % 10);
            list.add(message);
        }
        TestServer.server.messages.put(member, list);
    }

    @Test
    public void loggedOutShowsLoginAndHidesBadge() {
        MainActivity activity = myTab();
        assertEquals("请登录", text(activity, R.id.login));
        assertEquals(R.drawable.button_bg_wt, shadowOf(activity.findViewById(R.id.login).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.login_out).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.msg_sum).getVisibility());
        assertEquals("1.0", text(activity, R.id.tv_version_name));
        activity.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.shjdcx).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.app_downLoad).performClick();
        assertEquals(AppDownloadManagerActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void loggedInShowsPhoneBadgeAndMessagesThenLogsOut() {
        TestServer.login("13900000001");
        addMessages(SystemParams.getInstance().getString("userID"), 2);
        MainActivity activity = myTab();
        assertEquals("13900000001", text(activity, R.id.login));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_out).getVisibility());
        TestServer.waitFor(() -> activity.findViewById(R.id.msg_sum).getVisibility() == View.VISIBLE);
        assertEquals("2", text(activity, R.id.msg_sum));

        addMessages(SystemParams.getInstance().getString("userID"), 120);
        activity.updateMsgState();
        TestServer.waitFor(() -> "99+".equals(text(activity, R.id.msg_sum)));

        activity.findViewById(R.id.shjdcx).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted(activity));
        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.list);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(120, list.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(1);
        assertEquals("消息1", first.get("title"));
        assertEquals("内容1\n2026-12-12 10:01", first.get("detail"));

        activity.findViewById(R.id.login_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定退出吗？", text(dialog.getWindow().getDecorView(), R.id.txt_msg));
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SystemParams.getInstance().isLoginiIn());
        assertEquals("请登录", text(activity, R.id.login));
        assertEquals(View.GONE, activity.findViewById(R.id.msg_sum).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_out).getVisibility());
    }

    @Test
    public void commonProblemsExpandToAnswers() {
        TestServer.closedBeforeReply(true, () -> Robolectric.buildActivity(CommonProblemActivity.class).setup());
        MainActivity activity = myTab();
        activity.findViewById(R.id.commonProblem).performClick();
        assertEquals(CommonProblemActivity.class.getName(), nextStarted(activity));
        CommonProblemActivity problems = Robolectric.setupActivity(CommonProblemActivity.class);
        ExpandableListView list = (ExpandableListView) problems.findViewById(R.id.expanded_list);
        TestServer.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("多久能放款？", list.getExpandableListAdapter().getGroup(0));
        assertEquals("审核通过后最快1小时到账。", list.getExpandableListAdapter().getChild(0, 0));
    }

    @Test
    public void feedbackNeedsATypeAndIsKept() {
        MainActivity activity = myTab();
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(activity));
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        int kept = TestServer.server.feedback.size();
        feedback.findViewById(R.id.send).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        ((CheckBox) feedback.findViewById(R.id.check1)).setChecked(true);
        ((CheckBox) feedback.findViewById(R.id.check6)).setChecked(true);
        assertFalse(((CheckBox) feedback.findViewById(R.id.check1)).isChecked());
        ((CheckBox) feedback.findViewById(R.id.check2)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.content)).setText("申请太慢");
        ((EditText) feedback.findViewById(R.id.phone_number)).setText("13700000000");
        feedback.findViewById(R.id.send).performClick();
        TestServer.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(kept + 1, TestServer.server.feedback.size());
        Map<String, String> sent = TestServer.server.feedback.get(kept);
        assertEquals("流程繁琐,", sent.get("type"));
        assertEquals("申请太慢", sent.get("content"));
        assertEquals("13700000000", sent.get("phone"));

        TestServer.closedBeforeReply(true, () -> {
            ActivityController<FeedbackActivity> closed = Robolectric.buildActivity(FeedbackActivity.class).setup();
            ((CheckBox) closed.get().findViewById(R.id.check2)).setChecked(true);
            closed.get().findViewById(R.id.send).performClick();
            return closed;
        });
        assertEquals(kept + 2, TestServer.server.feedback.size());
    }

    @Test
    public void aboutShowsProductInfo() {
        TestServer.closedBeforeReply(false, () -> Robolectric.buildActivity(AboutActivity.class).setup());
        MainActivity activity = myTab();
        activity.findViewById(R.id.gywm).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(activity));
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        TestServer.waitFor(() -> "钱到".equals(text(about, R.id.appname)));
        assertEquals("一站式贷款产品导航。\n客服时间：9:00-18:00\n", text(about, R.id.about_content));
    }

    @Test
    public void businessContactCopiesAddress() {
        MainActivity activity = myTab();
        activity.findViewById(R.id.swhz).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("合作邮箱:bd@company.example", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.swhz).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_neg).performClick();
        assertFalse(again.isShowing());
    }

    /** AlertDialog runs its buttons' listeners through the main looper. */
    private static void press(android.support.v7.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private android.support.v7.app.AlertDialog checkUpdate(MainActivity activity) {
        ShadowDialog.reset();
        activity.findViewById(R.id.jcgx).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void upgradeOfferedCancelClosesAndConfirmOpensSettingsWithoutDownloadApp() {
        MainActivity activity = myTab();
        android.support.v7.app.AlertDialog dialog = checkUpdate(activity);
        assertEquals("1. 修复已知问题\n2. 优化下载体验", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        press(checkUpdate(activity), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());
    }

    @Test
    public void forcedUpgradeCancelFinishesAndConfirmEnqueues() {
        version.addProperty("lowest", 2);
        version.addProperty("latest", 3);
        MainActivity activity = myTab();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(activity.getPackageManager()).installPackage(downloads);
        press(checkUpdate(activity), DialogInterface.BUTTON_POSITIVE);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        press(checkUpdate(activity), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upToDateSaysSo() {
        version.addProperty("latest", 1);
        TestServer.closedBeforeReply(false, () -> {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.tab_my).performClick();
            main.get().findViewById(R.id.jcgx).performClick();
            return main;
        });
        MainActivity activity = myTab();
        activity.findViewById(R.id.jcgx).performClick();
        TestServer.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void certificationIsSentAndAnswered() {
        TestServer.login("13900000002");
        PersonalInformationActivity activity = Robolectric.setupActivity(PersonalInformationActivity.class);
        ((EditText) activity.findViewById(R.id.name)).setText("张三");
        ((EditText) activity.findViewById(R.id.id_card)).setText("110101199001011234");
        activity.findViewById(R.id.send).performClick();
        TestServer.waitFor(() -> "认证信息已提交".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> kept = TestServer.server.certifications.get(TestServer.server.certifications.size() - 1);
        assertEquals("张三", kept.get("name"));
        assertEquals("110101199001011234", kept.get("id_card"));
    }
}
