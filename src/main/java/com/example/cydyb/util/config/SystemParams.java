/*
 * Keeps app settings in the private system_params preferences file behind a lazily created
 * singleton, fetching that file on every call. The user counts as logged in while userID is
 * non-empty; setUserInfo stores it together with the phone number.
 */
package com.example.cydyb.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.cydyb.MyApplication;

/** The app's stored settings and the logged-in user. */
public class SystemParams {
    private static SystemParams instance;

    public static synchronized SystemParams getInstance() {
        if (instance == null) {
            instance = new SystemParams();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("system_params", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isLoginiIn() {
        return !TextUtils.isEmpty(getString("userID"));
    }

    public void setUserInfo(String userID, String phoneNum) {
        setString("userID", userID);
        setString("phoneNum", phoneNum);
    }
}
