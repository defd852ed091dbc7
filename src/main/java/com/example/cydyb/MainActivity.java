/*
 * Hosts two tab fragments in one container and switches between them by hiding one and showing the
 * other; the loan tab opens a details screen instead. When the My tab is shown, a signed
 * Message.getList request is posted with what-code 1, and the static MyHandler passes the number
 * of returned messages to MyFragment. The handler reaches the activity only through a weak
 * reference, so a queued reply does not keep the activity alive.
 */
package com.example.cydyb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.cydyb.main.lettertreasure.fragment.LetterTreasureFragment;
import com.example.cydyb.main.loan.activity.DetailsActivity;
import com.example.cydyb.main.my.bean.MessageBean;
import com.example.cydyb.main.my.fragment.MyFragment;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.tab_home)
    private TextView tab_home;
    @ViewInject(R.id.tab_loan)
    private TextView tab_loan;
    @ViewInject(R.id.tab_my)
    private TextView tab_my;

    private LetterTreasureFragment letterTreasureFragment;
    private MyFragment myFragment;
    /**
     * Receives the replies to updateMsgState; it is created with the activity, so it exists before
     * any request is posted.
     */
    private Handler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mainActivity = (MainActivity) weakReference.get();
            // Only code 1 is handled, which is the code updateMsgState posts with; a null obj
            // leaves the badge unchanged.
            if (msg.what == 1 && msg.obj != null) {
                MessageBean bean = (MessageBean) msg.obj;
                if (bean.getData() != null) {
                    // The badge shows the list size as text, e.g. three messages give "3".
                    mainActivity.myFragment.updateMsg(String.valueOf(bean.getData().getList().size()));
                }
            }
        }
    }

    @Override
    protected void initView() {
        letterTreasureFragment = new LetterTreasureFragment();
        myFragment = new MyFragment();
        // Both fragments are added once and the inactive one is hidden, so switching tabs keeps
        // each fragment's views instead of recreating them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, letterTreasureFragment)
                .add(R.id.container, myFragment)
                .hide(myFragment)
                .commit();
    }

    @Override
    protected void initListener() {
        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setfragment();
            }
        });
        tab_loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loan tab does not switch fragments; it opens DetailsActivity with id "1".
                startActivity(new Intent(MainActivity.this, DetailsActivity.class)
                        .putExtra("id", "1").putExtra("title", "贷款"));
            }
        });
        tab_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().hide(letterTreasureFragment).show(myFragment).commit();
                tab_home.setTextColor(getResources().getColor(R.color.text));
                tab_my.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The count is refreshed each time the My tab is opened.
                updateMsgState();
            }
        });
    }

    /** Shows the first tab. */
    public void setfragment() {
        getSupportFragmentManager().beginTransaction().hide(myFragment).show(letterTreasureFragment).commit();
        tab_home.setTextColor(getResources().getColor(R.color.colorPrimary));
        tab_my.setTextColor(getResources().getColor(R.color.text));
    }

    /** Puts the number of the member's messages on the My tab; none when logged out. */
    public void updateMsgState() {
        // When logged out, no request is made and the badge is set to "0".
        if (!SystemParams.getInstance().isLoginiIn()) {
            myFragment.updateMsg("0");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", SystemParams.getInstance().getString("userID"));
        // Http.sign receives the map before sign is put into it, so the map then holds only
        // member_id.
        map.put("sign", Http.sign("Message.getList", map));
        Http.post(this, CallUrls.MESSAGE, map, handler, MessageBean.class, 1);
    }
}
