/*
 * Bound service that downloads catalog APKs. Clients call downloadApp through the IAppService
 * binder, which appends the package to tasks and hands it to a single worker thread, so downloads
 * run one after another in order. For each, download looks up the url in GeenDaoMgr, fetch streams
 * it to apk/<package>.apk under the files dir while reporting percent steps, and download then
 * reports the outcome, drops the package from tasks and starts the installer on success. Every
 * registered IProgressListener is reached through broadcast, which is synchronized because a
 * RemoteCallbackList runs one broadcast at a time.
 */
package com.alrevia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alrevia.data.serapp.SerApp;
import com.alrevia.utils.db.GeenDaoMgr;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.image.AppInstallUtils;

/**
 * Downloads the queued packages one at a time and hands each APK to the installer.
 */
public class H3Service extends Service {
    /**
     * Packages queued or downloading; binder threads add and check while the worker removes, hence
     * a CopyOnWriteArrayList. An entry stays until its download ends, which lets downloadApp drop
     * duplicates.
     */
    private final List<String> tasks = new CopyOnWriteArrayList<>();
    /**
     * RemoteCallbackList drops listeners whose process has died.
     */
    private final RemoteCallbackList<IProgressListener> listeners = new RemoteCallbackList<>();
    /**
     * One thread, so queued downloads never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final IAppService.Stub binder = new IAppService.Stub() {
        @Override
        public void registerProgressListener(IProgressListener listener) throws RemoteException {
            listeners.register(listener);
            // A new listener learns the queue length at once when work is pending, instead of
            // waiting for the next change.
            if (!tasks.isEmpty()) listener.onUpdateTaskNum(tasks.size());
        }

        @Override
        public void unregisterProgressListener(IProgressListener listener) {
            listeners.unregister(listener);
        }

        @Override
        public List<String> getCurTaskList() {
            // Returns a copy, so the caller's list doesn't change as tasks finish.
            return new ArrayList<>(tasks);
        }

        @Override
        public void downloadApp(String packageName) {
            // A package already queued or downloading is ignored, so repeat taps start only one
            // download.
            if (tasks.contains(packageName)) return;
            tasks.add(packageName);
            // Listeners see the new count, e.g. 2 when one download runs and this one waits.
            broadcast(l -> l.onUpdateTaskNum(tasks.size()));
            worker.execute(() -> download(packageName));
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, H3Service.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts the worker and drops queued downloads, and kill unregisters every
        // listener.
        worker.shutdownNow();
        listeners.kill();
        super.onDestroy();
    }

    /**
     * Runs on the worker thread; the count sent at the start still includes this package, since it
     * is removed only after the status goes out.
     */
    private void download(String packageName) {
        broadcast(l -> l.onUpdateCurTask(packageName));
        broadcast(l -> l.onUpdateTaskNum(tasks.size()));
        // Each package has a fixed file name, so a new download of it overwrites the earlier APK.
        File file = new File(getFilesDir(), "apk/" + packageName + ".apk");
        String error = null;
        try {
            SerApp app = GeenDaoMgr.getInstance().querySerAppForPck(packageName);
            // A package missing from ser_app becomes an ordinary failure with this message.
            if (app == null) throw new IOException("not in the catalog");
            fetch(app.getUrl(), file, packageName);
        } catch (Exception e) {
            // Any failure deletes the partial file, so a broken APK is neither kept nor installed.
            file.delete();
            // String.valueOf turns a null message into the text null, so listeners always get a
            // non-null msg.
            error = String.valueOf(e.getMessage());
        }
        boolean ok = error == null;
        // On success msg carries the APK path, on failure the error text.
        String msg = ok ? file.getPath() : error;
        broadcast(l -> l.onStatus(packageName, ok, msg));
        // Removed only after the status is sent, so a downloadApp for the same package during the
        // download is still refused.
        tasks.remove(packageName);
        if (ok) AppInstallUtils.installApk(this, file);
    }

    private void fetch(String url, File file, String packageName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status outside 200-299 fails; for 404, 404 / 100 is 4 and the message is HTTP
            // 404.
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            // getContentLength gives -1 when the length is unknown; total then stays -1 and every
            // percent is 0.
            long total = connection.getContentLength(), done = 0;
            // Creates the apk directory on first use.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n, last = -1;
                // read returns -1 at end of stream, so the loop stops there after the last chunk
                // is written.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Multiplies before dividing in long so the percent isn't lost to integer
                    // division or int overflow; 4096 of 16384 bytes gives 409600 / 16384 = 25.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only a changed percent is broadcast, so a large file sends about a hundred
                    // updates rather than one per 8 KB chunk.
                    if (percent != last) {
                        last = percent;
                        broadcast(l -> l.onProgress(packageName, percent));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Lets broadcast take lambdas that throw RemoteException.
     */
    private interface ListenerCall {
        void call(IProgressListener listener) throws RemoteException;
    }

    /**
     * synchronized because beginBroadcast can't run twice at once, and finishBroadcast in finally
     * pairs with it; a RemoteException from one listener is logged and the others still get the
     * call.
     */
    private synchronized void broadcast(ListenerCall call) {
        int n = listeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    call.call(listeners.getBroadcastItem(i));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            listeners.finishBroadcast();
        }
    }
}
