// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;

public class Utils {
    public static void changeViewFocus(View v, boolean focusable, boolean focusableInTouchMode) {
        v.setFocusable(focusable);
        v.setFocusableInTouchMode(focusableInTouchMode);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void sendMsg(Handler h, int what) {
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVerCode(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
