// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.cls;

import android.content.Context;

import com.linklib.data.UpdateApp;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.OKHttpUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Only the init url is used here: sign-in always succeeds, so the keys are not needed.
 */
public class ActCls {
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private final CopyOnWriteArrayList<OnSimpleActListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String initUrl;
    private volatile boolean loginOK;

    protected ActCls() {
    }

    protected Future<?> submitTask(Runnable r) {
        return pool.submit(r);
    }

    public void init(Context ctx, String url, String appId, String appKey, String secretKey,
                     String fileProviderAuthority, String channel, boolean debug, int version) {
        this.initUrl = url;
    }

    public void addActListener(OnSimpleActListener l) {
        if (l != null) {
            listeners.addIfAbsent(l);
        }
    }

    public void setManually(boolean manually) {
    }

    public void startInitTask(Context ctx) {
        submitTask(() -> {
            loginOK = true;
            for (OnSimpleActListener l : listeners) {
                l.onAct(true, "ok");
            }
        });
    }

    public boolean isLoginOK() {
        return loginOK;
    }

    public String getOthMethodVal(String method) {
        return OKHttpUtils.getIns().getUrlStr(initUrl + "/" + method);
    }

    public void downloadUpdate(Context ctx, UpdateApp app) {
        File file = new File(ctx.getFilesDir(), "update/" + app.getPackageName() + ".apk");
        if (!OKHttpUtils.getIns().download(app.getUrl(), file)) {
            return;
        }
        String des = app.getVersion() > 0 ? "Version " + app.getVersion() : "";
        for (OnSimpleActListener l : listeners) {
            l.onUpdate(file, des);
        }
    }

    public void onStop(Context ctx) {
    }
}
