/*
 * Drives the account tab: the login state display, entries to help, feedback, about, progress and
 * download screens, a contact dialog, logout and an app update check. onResume refreshes the login
 * row from SystemParams each time the tab is shown, and logout resets the same views and stored
 * values. The update check posts a signed request through Http, which delivers an UpdataAPKBean to
 * MyHandler as message 1. MyHandler then picks a toast, an optional update dialog or a forced one
 * based on is_update. The host must be a MainActivity, because several paths cast getActivity() to
 * it.
 */
package com.example.cydyb.main.my.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cydyb.BaseFragment;
import com.example.cydyb.MainActivity;
import com.example.cydyb.MyApplication;
import com.example.cydyb.R;
import com.example.cydyb.main.my.activity.AboutActivity;
import com.example.cydyb.main.my.activity.AppDownloadManagerActivity;
import com.example.cydyb.main.my.activity.CommonProblemActivity;
import com.example.cydyb.main.my.activity.FeedbackActivity;
import com.example.cydyb.main.my.activity.LoginActivity;
import com.example.cydyb.main.my.activity.MessageActivity;
import com.example.cydyb.main.my.adapter.AlertDialog;
import com.example.cydyb.main.registered.activity.PersonalInformationActivity;
import com.example.cydyb.main.registered.bean.UpdataAPKBean;
import com.example.cydyb.net.CallUrls;
import com.example.cydyb.net.Http;
import com.example.cydyb.util.config.SystemParams;
import com.example.cydyb.util.download.DownLoadUtils;
import com.example.cydyb.util.download.DownloadApk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MyFragment extends BaseFragment {
    private RelativeLayout app_downLoad;
    private TextView login;
    private RelativeLayout commonProblem, feedBack, gywm, swhz, jcgx, shjdcx, login_out;
    private TextView msg_sum;
    private TextView tv_version_name;
    /**
     * Passed to Http.post so the update response arrives here; it refers to the fragment only
     * weakly.
     */
    private Handler handler = new MyHandler(this);

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the row reflects a login or logout made in another activity,
        // for example after returning from LoginActivity.
        if (SystemParams.getInstance().isLoginiIn()) {
            String phoneNum = SystemParams.getInstance().getString("phoneNum");
            login.setText(phoneNum);
            login.setBackground(null);
            login_out.setVisibility(View.VISIBLE);
        } else {
            login.setText("请登录");
            login.setBackgroundResource(R.drawable.button_bg_wt);
            login_out.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        app_downLoad = (RelativeLayout) view.findViewById(R.id.app_downLoad);
        login = (TextView) view.findViewById(R.id.login);
        commonProblem = (RelativeLayout) view.findViewById(R.id.commonProblem);
        feedBack = (RelativeLayout) view.findViewById(R.id.feedback);
        gywm = (RelativeLayout) view.findViewById(R.id.gywm);
        swhz = (RelativeLayout) view.findViewById(R.id.swhz);
        jcgx = (RelativeLayout) view.findViewById(R.id.jcgx);
        shjdcx = (RelativeLayout) view.findViewById(R.id.shjdcx);
        login_out = (RelativeLayout) view.findViewById(R.id.login_out);
        msg_sum = (TextView) view.findViewById(R.id.msg_sum);
        ((MainActivity) getActivity()).updateMsgState();
        tv_version_name = (TextView) view.findViewById(R.id.tv_version_name);
        tv_version_name.setText(MyApplication.getVersionName(getActivity()));
    }

    /**
     * Shows the unread badge. "0" hides it; any other value must be a decimal integer string, or
     * Integer.valueOf throws NumberFormatException, and msg must not be null. Values above 99 are
     * capped, so "150" shows 99+ while "7" shows 7.
     */
    public void updateMsg(String msg) {
        if (msg.equals("0")) {
            msg_sum.setVisibility(View.GONE);
        } else {
            msg_sum.setText(Integer.valueOf(msg) > 99 ? "99+" : msg);
            msg_sum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // While logged out, a tap opens LoginActivity; when logged in, the label shows the phone
        // number and a tap does nothing.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemParams.getInstance().isLoginiIn()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        //常见问题
        commonProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CommonProblemActivity.class));
            }
        });
        //反馈
        feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });
        //关于我们
        gywm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });
        //商务合作
        swhz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive button copies the same text the dialog shows, so the two literals
                // must change together. The negative button's listener is empty.
                new AlertDialog(getActivity()).builder().setMsg("合作邮箱:bd@company.example")
                .setPositiveButton("复制", new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(View v) {
                        // This is android.content.ClipboardManager, whose setText takes plain
                        // text.
                        ClipboardManager cbm = (ClipboardManager) (getActivity().getSystemService(Activity.CLIPBOARD_SERVICE));
                        cbm.setText("合作邮箱:bd@company.example");
                        Toast.makeText(getActivity(),"复制成功",Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        //检测更新
        jcgx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requstData();
            }
        });
        //退出登录
        login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initLoginOutDialog();
            }
        });
        //申贷进度查询
        shjdcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress lookup needs a login. Logged-out users go to LoginActivity instead;
                // otherwise MessageActivity opens with the "activity" string extra set.
                if (SystemParams.getInstance().isLoginiIn()) {
                    Intent it = new Intent(getActivity(), MessageActivity.class);
                    it.putExtra("activity", "activity");
                    startActivity(it);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //应用下载管理
        app_downLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AppDownloadManagerActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Builds the upgrade request, which sends channel_id, product_id and version plus sign. Sign
     * is Http.md5_encrypt of a string that joins each name with its value in a fixed order,
     * inserts Http.getServce2 for Product.upgrade, and ends with Http.getKey. The map is a
     * HashMap, so only the order in the sign string matters, and any change to the sent values
     * must be mirrored there. The reply reaches handler as an UpdataAPKBean with what 1.
     */
    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", MyApplication.getChannelID());
        String s="channel_id" + MyApplication.getChannelID() + "product_id" + MyApplication.getAppPackageID()+ Http.getServce2("Product.upgrade")+ "version" + MyApplication.getVersionCode() +Http.getKey();
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("version", MyApplication.getVersionCode());
        map.put("sign", Http.md5_encrypt(s));
        Http.post(getActivity(), CallUrls.UPGRADE, map, handler, UpdataAPKBean.class, 1);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. With force true, cancel finishes the
     * host activity; otherwise cancel just closes it. Confirm starts the APK download through
     * DownloadApk when DownLoadUtils reports canDownload, and otherwise calls
     * skipToDownloadManager.
     */
    private void initDialog(String updateMsg, String updateUrl, boolean force) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("版本更新");
        builder.setMessage(updateMsg);
        if (force) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().finish();
                }
            });
        } else {
            builder.setNegativeButton("取消", null);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (DownLoadUtils.getInstance(getActivity().getApplicationContext()).canDownload()) {
                    DownloadApk.downloadApk(getActivity().getApplicationContext(), updateUrl, "钱到更新", "钱到");
                } else {
                    DownLoadUtils.getInstance(getActivity().getApplicationContext()).skipToDownloadManager();
                }
            }
        });
        builder.show();
    }

    /**
     * On confirm, clears the stored user info and the isID and isMsg strings. It then hides the
     * logout row, returns the login label to the same logged-out look onResume sets, and asks
     * MainActivity to refresh its message state.
     */
    private void initLoginOutDialog() {
        new AlertDialog(getActivity()).builder().setMsg("您确定退出吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(View v) {
                        login_out.setVisibility(View.GONE);
                        SystemParams.getInstance().setUserInfo("", "");
                        SystemParams.getInstance().setString("isID", "");
                        SystemParams.getInstance().setString("isMsg", "");
                        login.setText("请登录");
                        login.setBackgroundResource(R.drawable.button_bg_wt);
                        ((MainActivity) getActivity()).updateMsgState();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Confirm fires an ACTION_CALL intent only if CALL_PHONE is already granted. Otherwise it
     * shows a toast and does not request the permission.
     */
    private void initDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("客服热线");
        builder.setMessage("是否确定拨打  021-00000000  客服热线");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400 000 0000"));
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast("需要授予拨打电话的权限");
                } else {
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }


    /**
     * Buttons depend on isRz. When true, a message is shown, confirm opens
     * PersonalInformationActivity and cancel calls MainActivity.setfragment. When false, no
     * message is set, confirm gets the alternative label and calls setfragment, and cancel only
     * closes the dialog.
     */
    private void initDialog(boolean isRz) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        String PositiveButton;
        if (!isRz) {
            PositiveButton = "试试其他途径";
        } else {
            PositiveButton = "确定";
            builder.setMessage("抱歉，您还没有完成身份认证，是否要完成认证？");
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isRz)
                    ((MainActivity) getActivity()).setfragment();
            }
        });
        builder.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isRz) {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                } else {
                    ((MainActivity) getActivity()).setfragment();
                }
            }
        });
        builder.show();
    }

    /**
     * The weak reference and the null checks below let a late network reply be ignored once the
     * fragment or its activity is gone.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyFragment fragment = (MyFragment) weakReference.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Message 1 carries the UpdataAPKBean from requstData; a reply with no obj is
                    // ignored.
                    if (msg != null && msg.obj != null) {
                        UpdataAPKBean bean = (UpdataAPKBean) msg.obj;
                        if (bean != null) {
                            //1，需要更新
                            if (bean.getData().getIs_update() == 1) {
                                // A throwaway TextView is used only to join the prompt lines. Each
                                // line is appended with a newline and trim drops the last one, so
                                // prompts a and b give a\nb.
                                TextView textView = new TextView(fragment.getActivity());
                                for (int i = 0; i < bean.getData().getPrompt().size(); i++) {
                                    textView.append(bean.getData().getPrompt().get(i) + "\n");
                                }
                                fragment.initDialog(textView.getText().toString().trim(), bean.getData().getUpdate_url(), false);
                                //2，需要强制更新 马上更新
                            } else if (bean.getData().getIs_update() == 2) {
                                // Joins the prompt lines the same way; passing force true makes
                                // cancel finish the activity.
                                TextView textView = new TextView(fragment.getActivity());
                                for (int i = 0; i < bean.getData().getPrompt().size(); i++) {
                                    textView.append(bean.getData().getPrompt().get(i) + "\n");
                                }
                                fragment.initDialog(textView.getText().toString().trim(), bean.getData().getUpdate_url(), true);

                                //0,不需要更新
                            } else if (bean.getData().getIs_update() == 0) {
                                // Values other than 0, 1 and 2 fall through with neither a dialog
                                // nor a toast.
                                fragment.Toast("已经是最新版本");

                            }
                        }
                    }
                    break;
            }
        }
    }
}
