/*
 * Exercises the home list and its linked screens under Robolectric against TestServer: article
 * taps, pull-to-refresh with new and with failed replies, the end of load more, the four tiles,
 * and the bank and rate lists. pullDown fakes a drag gesture, layout makes holders findable, and
 * waitFor polls for replies that arrive asynchronously. Most tests begin with startList, which
 * waits for the first full list of six items.
 */
package com.example.cydyb;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cydyb.main.information.activity.ItemDetailsActivitys;
import com.example.cydyb.main.lettertreasure.activity.BankTelActivity;
import com.example.cydyb.main.lettertreasure.activity.CreditCardActivity;
import com.example.cydyb.main.lettertreasure.activity.LendingRatesActivity;
import com.example.cydyb.main.lettertreasure.activity.PurchaseActivity;
import com.example.cydyb.net.CallUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.cydyb.TestServer.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LetterTreasureTest {
    static {
        TestServer.init();
    }

    /** refresh header, tiles, the articles, footer */
    private RecyclerView startList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        // Polls because the list data arrives from the server asynchronously.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        return list;
    }

    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // DOWN at y 10, moves to 60, 300 and 600 in 20 ms steps, then UP at 600 at 100 ms, all at
        // x 100: a 590 px drag downward.
        float[] ys = {10, 60, 300, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void articleTapOpensItsPage() {
        TestServer.closedBeforeReply(true, () -> Robolectric.buildActivity(MainActivity.class).setup());
        RecyclerView list = startList();
        layout(list);
        // Adapter position 3 is expected to be the article whose url carries id=2 under
        // CallUrls.BASE.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ItemDetailsActivitys.class.getName(), next.getComponent().getClassName());
        assertEquals(CallUrls.BASE + "files/article.html?id=2", next.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(ItemDetailsActivitys.class, next).setup().get();
        // The details screen must load exactly the url it was handed.
        assertEquals(next.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // a tap that comes after the refreshed list, before its next layout, opens nothing
        list.scrollToPosition(0);
        // Laid out at the top so holder 3 exists and the drag starts where a pull refreshes.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        pullDown(list);
        TestServer.answersQueued();
        // post puts the click behind the main-looper messages already waiting, so idle runs them
        // first and the click lands on a row the refresh has just replaced.
        row.post(row::performClick);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void pullRefreshShowsNewListAndLoadMoreEnds() {
        RecyclerView list = startList();
        // Adds a fourth article to the data TestServer serves, and finally removes it even on
        // failure so other tests see the original list.
        JsonArray articles = TestServer.server.data.getAsJsonArray("articles");
        JsonObject added = new JsonObject();
        added.addProperty("thumb", "files/thumb1.png");
        added.addProperty("url", "files/article.html?id=4");
        articles.add(added);
        try {
            layout(list);
            pullDown(list);
            // One more article makes 7 items, so the footer moves to position 6.
            TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
        } finally {
            articles.remove(added);
        }
        layout(list);
        // Scrolling well past the end brings the list to its last item, the footer checked below.
        list.scrollBy(0, 5000);
        layout(list);
        View footer = list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("没有更多了", ((TextView) footer).getText().toString());
    }

    @Test
    public void unreachableServerKeepsList() throws Exception {
        RecyclerView list = startList();
        // With the server stopped the refresh fails; the header must return to its idle text and
        // the six items must remain.
        TestServer.server.stop();
        try {
            layout(list);
            // startList leaves the list at the top, so child 0 is the refresh header.
            TextView header = (TextView) list.getChildAt(0);
            pullDown(list);
            TestServer.answersQueued();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("下拉刷新", header.getText().toString());
            assertEquals(6, list.getAdapter().getItemCount());
        } finally {
            // Restarted on the same port so later tests still reach it at CallUrls.BASE.
            TestServer.server.start(TestServer.port);
        }
    }

    @Test
    public void tilesOpenTheirScreens() {
        RecyclerView list = startList();
        // Parallel arrays in which tile i must open screen i. getNextStartedActivity consumes each
        // intent, so every click is checked against a fresh one.
        int[] tiles = {R.id.banktel, R.id.lendingrates, R.id.creditcard, R.id.purchase};
        Class<?>[] screens = {BankTelActivity.class, LendingRatesActivity.class, CreditCardActivity.class, PurchaseActivity.class};
        Activity activity = (Activity) list.getContext();
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Entry i belongs to screens[2 + i], the credit card and purchase screens, and gives the
        // page url each loads and its toolbar title.
        String[][] pages = {{CallUrls.CREDITCARD, "信用卡"}, {CallUrls.PURCHASE, "购物分期"}};
        for (int i = 0; i < pages.length; i++) {
            Activity page = Robolectric.setupActivity(screens[2 + i].asSubclass(Activity.class));
            assertEquals(pages[i][0], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(pages[i][1], ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
            // Tapping the toolbar's back area must finish the screen.
            page.findViewById(R.id.toolbar_relativeLayout).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void bankListDialsAndRatesShow() {
        BankTelActivity banks = Robolectric.setupActivity(BankTelActivity.class);
        ListView list = (ListView) banks.findViewById(R.id.list);
        assertEquals(31, list.getAdapter().getCount());
        // Position and id 1 are passed with no view; the second bank must open the dialer with its
        // number rather than place the call.
        list.performItemClick(null, 1, 1);
        Intent dial = shadowOf(banks).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95533", dial.getDataString());

        LendingRatesActivity rates = Robolectric.setupActivity(LendingRatesActivity.class);
        // The rates list's first item is its full label text, rate included.
        assertEquals("一年以内（含一年）    4.35%",
                ((ListView) rates.findViewById(R.id.list)).getAdapter().getItem(0));
    }
}
