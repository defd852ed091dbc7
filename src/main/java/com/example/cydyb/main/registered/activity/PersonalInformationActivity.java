/*
 * When send is tapped, posts the entered name and ID-card number, together with the stored userID,
 * to the certification service. Http.post answers from a background thread through the handler,
 * which shows the reply's msg as a toast on the main thread.
 */
package com.example.cydyb.main.registered.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.BaseData;
import com.example.cydyb.R;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Identity check: name and ID-card number. */
@ContentView(R.layout.activity_personal_information)
public class PersonalInformationActivity extends BaseActivity {
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.id_card)
    private EditText id_card;
    @ViewInject(R.id.send)
    private TextView send;

    /**
     * Created as a field initializer while the activity is built on the main thread, so it is
     * bound to the main looper and handleMessage runs there.
     */
    private Handler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep a closed activity alive.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonalInformationActivity activity = (PersonalInformationActivity) weakReference.get();
            // obj is null when the request or its parsing failed, and then nothing is shown.
            if (msg.obj != null) {
                activity.Toast(((BaseData) msg.obj).getMsg());
            }
        }
    }

    @Override
    protected void initView() {
        initToolbar("身份认证");
    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("member_id", SystemParams.getInstance().getString("userID"));
                map.put("name", name.getText().toString().trim());
                map.put("id_card", id_card.getText().toString().trim());
                // The sign is computed before it is put in the map, over member_id, name, id_card
                // and the service name, which is the text Http.sign builds.
                map.put("sign", Http.sign("User.certification", map));
                Http.post(PersonalInformationActivity.this, CallUrls.CERTIFICATION, map, handler, BaseData.class, 1);
            }
        });
    }
}
