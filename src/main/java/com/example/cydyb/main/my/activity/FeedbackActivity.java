/*
 * Collects user feedback: six checkboxes pick problem categories, kept as labels in the set field,
 * plus free text and a phone number. onCheckedChanged keeps the sixth box ("其他") exclusive of the
 * first five. The send button joins the chosen labels and posts them with the text to the feedback
 * endpoint. The static MyHandler shows the reply's message as a toast.
 */
package com.example.cydyb.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.BaseData;
import com.example.cydyb.MyApplication;
import com.example.cydyb.R;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.toolbar_relativeLayout)
    private RelativeLayout toolbar_relativeLayout;
    @ViewInject(R.id.check1)
    private CheckBox checkBox1;
    @ViewInject(R.id.check2)
    private CheckBox checkBox2;
    @ViewInject(R.id.check3)
    private CheckBox checkBox3;
    @ViewInject(R.id.check4)
    private CheckBox checkBox4;
    @ViewInject(R.id.check5)
    private CheckBox checkBox5;
    @ViewInject(R.id.check6)
    private CheckBox checkBox6;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.phone_number)
    private EditText phone_number;
    @ViewInject(R.id.send)
    private TextView send;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;


    /**
     * Holds the chosen category labels. As a HashSet it keeps each label once, and its iteration
     * order is not fixed.
     */
    private Set<String> set = new HashSet<>();
    private Handler handler = new MyHandler(this);

    /**
     * One listener serves all six boxes, told apart by view id. Changing any of the first five
     * unchecks box six, drops "其他" and adds or removes that box's own label.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.check1:
                // If box six was checked, this fires the listener again for check6 with isChecked
                // false, and that call also removes "其他".
                checkBox6.setChecked(false);
                set.remove("其他");
                if (isChecked) {
                    set.add("审核进度");
                } else {
                    set.remove("审核进度");
                }
                break;
            case R.id.check2:
                checkBox6.setChecked(false);
                set.remove("其他");
                if (isChecked) {
                    set.add("流程繁琐");
                } else {
                    set.remove("流程繁琐");
                }
                break;
            case R.id.check3:
                checkBox6.setChecked(false);
                set.remove("其他");
                if (isChecked) {
                    set.add("APP太丑");
                } else {
                    set.remove("APP太丑");
                }
                break;
            case R.id.check4:
                checkBox6.setChecked(false);
                set.remove("其他");
                if (isChecked) {
                    set.add("产品难选");
                } else {
                    set.remove("产品难选");
                }
                break;
            case R.id.check5:
                checkBox6.setChecked(false);
                set.remove("其他");
                if (isChecked) {
                    set.add("体验不畅");
                } else {
                    set.remove("体验不畅");
                }
                break;
            case R.id.check6:
                if (isChecked) {
                    // Each of these boxes that was checked fires its own case, which calls
                    // checkBox6.setChecked(false) and so unchecks box six in the middle of this
                    // branch.
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    // Turns box six back on after that cascade. This fires the case again with
                    // true, finds boxes 1 to 5 already off and leaves only "其他". Example: with box
                    // 1 checked, checking box 6 unchecks box 1, which unchecks box 6, and this
                    // line re-checks it.
                    checkBox6.setChecked(true);
                    set.remove("有BUG");
                    set.remove("体验不畅");
                    set.remove("产品难选");
                    set.remove("APP太丑");
                    set.remove("流程繁琐");
                    set.remove("审核进度");
                    // Leaves "其他" as the only label, whatever was selected before.
                    set.add("其他");
                } else {
                    set.remove("其他");
                }
                break;
        }
    }

    @Override
    protected void initView() {
        toolbarTitle.setText("意见反馈");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkBox1.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
        checkBox5.setOnCheckedChangeListener(this);
        checkBox6.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contents = content.getText().toString().trim();
                String type = "";
                String phone_numbers = phone_number.getText().toString().trim();

                // Only a category is required. Empty content or phone are sent as empty strings.
                if (set.isEmpty()) {
                    Toast("请选择问题类型");
                } else {
                    for (String item : set) {
                        // Each label is followed by a comma, so the string ends with one. With
                        // 审核进度 and 流程繁琐 chosen it is "审核进度,流程繁琐," or the same two labels in the
                        // other order.
                        type = new StringBuffer(type).append(item + ",").toString();
                    }
                    requstData(type, contents, phone_numbers);
                }
            }
        });
    }

    //提交数据
    private void requstData(String type, String content, String phone) {
        Map<String, Object> map = new HashMap<>();
        // "0" is sent when no userID is stored.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("type", type);
        map.put("content", content);
        map.put("phone", phone);

        // Joins names and values in alphabetical name order, puts the service name where it sorts
        // and a fixed key last. The member id and product id are read again here and must match
        // the values put in the map.
        String sources = "content" + content + "member_id" + SystemParams.getInstance().getString("userID", "0") +
                "phone" + phone + "product_id" + MyApplication.getAppPackageID() + "serviceUser.feedbacktype" + type + "YOUR_SIGN_KEY";
        String sign = Http.md5_encrypt(sources);
        map.put("sign", sign);
        // The reply is parsed as BaseData, and MyHandler handles what-code 1.
        Http.post(this, CallUrls.FEEDBACK, map, handler, BaseData.class, 1);
    }

    /**
     * Holds the activity weakly, so a late reply to a closed page is dropped instead of keeping
     * the page in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedbackActivity activity = (FeedbackActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        BaseData baseData = (BaseData) msg.obj;
                        // Only the server's message is shown. No fields are cleared and the page
                        // stays open.
                        activity.Toast(baseData.getMsg());
                    }
                    break;

            }
        }
    }
}
