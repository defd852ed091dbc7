package com.example.cydyb;

import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cydyb.main.loan.activity.DetailsActivity;
import com.example.cydyb.main.loan.activity.ItemDetailsActivity;
import com.example.cydyb.main.loan.activity.WebViewActivity;
import com.example.cydyb.main.my.activity.AppDownloadManagerActivity;
import com.example.cydyb.main.my.activity.LoginActivity;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.util.config.SystemParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.cydyb.TestServer.layout;
import static com.example.cydyb.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    static {
        TestServer.init();
    }

    @Test
    public void categoryListPagesAndOpensProduct() {
        TestServer.closedBeforeReply(true, () -> Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("id", "1")).setup());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_loan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("贷款", text(activity, R.id.toolbar_title));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // refresh header + products + footer
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        layout(list);
        list.scrollBy(0, 5000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 14);
        layout(list);
        list.scrollBy(0, 5000);
        layout(list);
        assertEquals("已经全部为你呈现了", ((TextView) list.findViewHolderForAdapterPosition(13).itemView).getText().toString());
        assertEquals(14, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        layout(list);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("62", next.getStringExtra("id"));
        activity.findViewById(R.id.toolbar_relativeLayout).performClick();
        assertTrue(activity.isFinishing());
    }

    private ItemDetailsActivity details(String id) {
        ItemDetailsActivity activity = Robolectric.buildActivity(ItemDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestServer.waitFor(() -> "向钱贷".equals(text(activity, R.id.text_title)));
        return activity;
    }

    @Test
    public void detailsShowTheProductsValues() {
        TestServer.closedBeforeReply(false, () -> Robolectric.buildActivity(ItemDetailsActivity.class,
                new Intent().putExtra("id", "62")).setup());
        ItemDetailsActivity activity = details("62");
        assertEquals("100-3000元", text(activity, R.id.ed_fw));
        assertEquals("7天-30天", text(activity, R.id.qx_fw));
        assertEquals("0.12%/天", text(activity, R.id.llv));
        assertEquals("158人", text(activity, R.id.text_rs));
        assertEquals("身份证手机号银行卡", text(activity, R.id.sxzl));
        assertEquals("5000", text(activity, R.id.je_et));
        assertEquals(3, ((AppCompatSpinner) activity.findViewById(R.id.qx_spnner)).getAdapter().getCount());
    }

    @Test
    public void applyNeedsLoginThenOpensApplyPage() {
        ItemDetailsActivity activity = details("62");
        activity.findViewById(R.id.send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestServer.login("13800000001");
        String member = SystemParams.getInstance().getString("userID");
        activity.findViewById(R.id.send).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mk_image).getVisibility());
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CallUrls.BASE + "files/apply.html?id=62", page.getStringExtra("url"));
        assertEquals("申请已提交：向钱贷",
                TestServer.server.messages.get(member).get(0).getAsJsonObject().get("title").getAsString());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("向钱贷", text(web, R.id.toolbar_title));
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals(page.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getDownloadListener().onDownloadStart(CallUrls.BASE + "files/demo.apk", "", "", "", 0);
        Intent download = shadowOf(web).getNextStartedActivity();
        assertEquals(AppDownloadManagerActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("向钱贷", download.getStringExtra("name"));
        assertEquals(CallUrls.BASE + "files/demo.apk", download.getStringExtra("url"));
        assertEquals(page.getStringExtra("img_url"), download.getStringExtra("img_url"));
    }

    @Test
    public void loginRefusesEmptyPhoneAndWrongCode() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        int codes = TestServer.server.codes.size();
        activity.findViewById(R.id.get_code).performClick();
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(codes, TestServer.server.codes.size());

        ((EditText) activity.findViewById(R.id.phone)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.code)).setText("x");
        activity.findViewById(R.id.login_btn).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SystemParams.getInstance().isLoginiIn());
    }
}
