package com.example.cydyb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.example.cydyb.main.lettertreasure.fragment.LetterTreasureFragment;
import com.example.cydyb.main.my.fragment.MyFragment;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        TestServer.init();
    }

    @Test
    public void startsWithBothTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof LetterTreasureFragment);
        assertTrue(fragments.get(1) instanceof MyFragment);
        assertFalse(fragments.get(0).isHidden());
        assertTrue(fragments.get(1).isHidden());
        // the articles' call, signed as the fragment signs it, is accepted: rows beside the two headers and footer
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 3);
        activity.findViewById(R.id.tab_my).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(fragments.get(0).isHidden());
        assertFalse(fragments.get(1).isHidden());
    }

    private final Message[] reply = new Message[1];
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reply[0] = Message.obtain(msg);
        }
    };

    @Test
    public void wrongSignIsRefused() {
        Map<String, Object> map = new HashMap<>();
        map.put("sign", Http.md5_encrypt(Http.getServce("Raiders.getList") + "x"));
        Http.post(null, CallUrls.RAIDERS, map, handler, BaseData.class, 7);
        TestServer.waitFor(() -> reply[0] != null);
        assertEquals(7, reply[0].what);
        assertEquals(406, ((BaseData) reply[0].obj).getRet());
        assertEquals("sign error", ((BaseData) reply[0].obj).getMsg());
    }

    @Test
    public void unreachableServerGivesNull() throws Exception {
        TestServer.server.stop();
        try {
            Http.post(null, CallUrls.RAIDERS, new HashMap<String, Object>(), handler, BaseData.class, 3);
            TestServer.waitFor(() -> reply[0] != null);
            assertEquals(3, reply[0].what);
            assertNull(reply[0].obj);
        } finally {
            TestServer.server.start(TestServer.port);
        }
    }
}
