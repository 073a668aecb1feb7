// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.utils;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
