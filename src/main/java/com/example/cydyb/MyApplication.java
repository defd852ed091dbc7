/*
 * Application class: onCreate stores the instance in a static field and starts xUtils, so
 * getInstance and getVersionCode depend on onCreate having run. Static helpers return fixed app
 * and channel ids, the version name or code, and keep a shared set of activities.
 */
package com.example.cydyb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import org.xutils.x;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * A HashSet, so adding the same activity twice keeps only one entry.
     */
    private static Set<Activity> activitySet = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The id this app is known by on the server. */
    public static String getAppPackageID() {
        return "1";
    }

    /** The channel this build is published through. */
    public static String getChannelID() {
        return "1";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty name instead of an exception.
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            // Reads through the stored instance, so it needs no Context argument; a missing
            // package gives 0.
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void addActivitySet(Activity activity) {
        activitySet.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activitySet.remove(activity);
    }
}
