/*
 * Logs a member in with a phone number and an SMS code. The get-code button posts a signed
 * User.sendCode request with what-code 1 and expects a BaseData reply; the login button posts
 * User.login with what-code 2 and expects a LoginBean reply. Both replies reach the static
 * MyHandler. It toasts the message, or on a successful login stores the member id and phone in
 * SystemParams and closes the screen.
 */
package com.example.cydyb.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.BaseData;
import com.example.cydyb.R;
import com.example.cydyb.main.my.bean.LoginBean;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Login by phone and SMS code. */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.code)
    private EditText code;
    @ViewInject(R.id.get_code)
    private TextView get_code;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;

    private Handler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = (LoginActivity) weakReference.get();
            // A null obj counts as a failed request, whatever code it came with.
            if (msg.obj == null) {
                activity.Toast("网络错误");
            } else if (msg.what == 1) {
                // The send-code reply is only toasted; its ret is not checked.
                activity.Toast(((BaseData) msg.obj).getMsg());
            } else if (msg.what == 2) {
                LoginBean bean = (LoginBean) msg.obj;
                // 200 is the success value; any other ret shows the server's msg.
                if (bean.getRet() == 200) {
                    // The phone is read from the field again when the reply arrives, so it is
                    // whatever is typed then, which may differ from the number that was sent.
                    SystemParams.getInstance().setUserInfo(bean.getData().getMember_id(), activity.phone.getText().toString().trim());
                    activity.finish();
                } else {
                    activity.Toast(bean.getMsg());
                }
            }
        }
    }

    @Override
    protected void initView() {
        initToolbar("登录");
    }

    @Override
    protected void initListener() {
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stop here when the phone field is empty; phoneNum has already shown
                // the toast.
                String phoneNum = phoneNum();
                if (phoneNum == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("phone", phoneNum);
                // Signed over the map while it holds only phone, before sign is added.
                map.put("sign", Http.sign("User.sendCode", map));
                Http.post(LoginActivity.this, CallUrls.SENDCODE, map, handler, BaseData.class, 1);
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneNum();
                if (phoneNum == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("phone", phoneNum);
                // The code is sent as typed, even when empty; only the phone is checked.
                map.put("code", code.getText().toString().trim());
                // Signed over phone and code, before sign is added.
                map.put("sign", Http.sign("User.login", map));
                Http.post(LoginActivity.this, CallUrls.LOGIN, map, handler, LoginBean.class, 2);
            }
        });
    }

    /** The phone number typed in, or null after a toast when there is none. */
    private String phoneNum() {
        String phoneNum = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast("请输入手机号");
            return null;
        }
        return phoneNum;
    }
}
