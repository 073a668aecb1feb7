/*
 * Keeps the Application in a static field in onCreate, so code without a Context, such as
 * GeenDaoMgr, can reach it and its resources.
 */
package com.alrevia.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class AppMain extends Application {
    private static AppMain instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context ctx() {
        return instance;
    }

    public static Resources res() {
        return instance.getResources();
    }
}
