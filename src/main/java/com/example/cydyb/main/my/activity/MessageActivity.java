/*
 * Lists the member's messages. initView posts a signed Message.getList request for the stored
 * userID, and the static MyHandler turns each returned map into a two-line row with the title on
 * top and the content and time below.
 */
package com.example.cydyb.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.R;
import com.example.cydyb.main.my.bean.MessageBean;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The member's messages: title, content and time. */
@ContentView(R.layout.activity_list)
public class MessageActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView listView;

    private Handler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageActivity activity = (MessageActivity) weakReference.get();
            // Nothing is shown if the request failed or the reply has no data, so the list stays
            // empty.
            if (msg.obj != null && ((MessageBean) msg.obj).getData() != null) {
                List<Map<String, String>> list = ((MessageBean) msg.obj).getData().getList();
                for (Map<String, String> item : list) {
                    // Adds a derived detail key to each map in place, e.g. content "Approved" and
                    // time "10:00" give "Approved\n10:00"; a missing key appears as "null".
                    item.put("detail", item.get("content") + "\n" + item.get("time"));
                }
                // The adapter is set only when the reply arrives, so the list is empty until then.
                activity.listView.setAdapter(new SimpleAdapter(activity, list, android.R.layout.simple_list_item_2,
                        new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }
    }

    @Override
    protected void initView() {
        initToolbar("申贷进度查询");
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", SystemParams.getInstance().getString("userID"));
        map.put("sign", Http.sign("Message.getList", map));
        Http.post(this, CallUrls.MESSAGE, map, handler, MessageBean.class, 1);
    }
}
