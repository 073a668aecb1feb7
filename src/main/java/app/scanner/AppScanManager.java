/*
 * Keeps one process-wide manager that runs background jobs through the inherited submitTask:
 * package and connectivity broadcasts, local database lookups of apps and kinds, a server app
 * scan, a once-a-second download speed ticker, a remote update check and translation setup. Each
 * job is a static Runnable holding the manager and reports to the AppListener list, bounded by
 * listenerCount, or to the single SingleAppListener. Starting a load, scan, speed, init or update
 * job first cancels the Future kept from the previous one. getInstance builds the manager, which
 * registers both receivers and starts H3Service; destroy undoes this and clears the instance so
 * the next getInstance builds a fresh one.
 */
package app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.GoogleTranslationer;
import com.alrevia.MainActivity;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.services.H3Service;
import com.alrevia.utils.AppMain;
import com.alrevia.utils.db.GeenDaoMgr;
import com.linklib.cls.ActCls;
import com.linklib.data.UpdateApp;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.image.AppInstallUtils;
import app.listener.AppListener;
import app.listener.SingleAppListener;
import app.parser.SerAppParser;

public class AppScanManager extends ActCls {
    private BroadcastReceiver packageReceiver, connectivityReceiver;
    private static AppScanManager instance;

    /**
     * Every dispatch loop uses listenerCount rather than listeners.size() as its bound, so the two
     * must change together, as they do in addOnAppListener and delOnAppListener.
     */
    private List<AppListener> listeners;
    private Future<?> scanSerAppFuture;
    /**
     * scanningSerApp rejects a second scan while one is queued or running. scanSerAppOk is set
     * once a scan parses a nonempty reply, and from then on it rejects every later scan on this
     * instance.
     */
    private boolean scanningSerApp = false, scanSerAppOk;

    private int listenerCount;
    /**
     * The field is static, so the mode outlives destroy and carries into the next instance.
     * LoadAppTask reads it directly to choose between the package query and the kind query.
     */
    private static boolean pckMode;
    private TrafficSpeedTask speedMonitor;
    private Future<?> speedFuture;
    private boolean speedRunning = false;
    private Future<?> loadAppFuture;
    private Future<?> googleInitFuture;
    private GoogleInitTask googleInitTask;
    private Future<?> updateCheckFuture;
    private SingleAppListener singleAppListener;
    private boolean updateFlag;

    /**
     * Runs once per instance, from getInstance. Receivers are registered on the context from
     * AppMain.ctx(), and destroy must unregister them from that same context.
     */
    private AppScanManager() {
        listeners = new ArrayList<>();
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Package broadcasts carry a "package:<name>" URI, so the scheme-specific part is
                // the bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                // A replaced package is recorded as INSTALL, the same as a fresh install.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    submitTask(new RefreshAppStatusTask(packageName, DataType.INSTALL));
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    submitTask(new RefreshAppStatusTask(packageName, DataType.UNINSTALL));
                }
            }
        };
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Listeners get the current availability on every connectivity broadcast, not only
                // when it flips.
                boolean network = AppInstallUtils.isNetworkAvailable();
                for (int i = 0; i < listenerCount; i++) {
                    listeners.get(i).onNetworkChanged(network);
                }
            }
        };
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, and a filter with no data scheme would not match
        // them.
        packageFilter.addDataScheme("package");
        AppMain.ctx().registerReceiver(packageReceiver, packageFilter);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppMain.ctx().registerReceiver(connectivityReceiver, connectivityFilter);
        startUpdateService();
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both passed the outer test from each building a manager and registering receivers
     * twice.
     */
    public static AppScanManager getInstance() {
        if (instance == null) {
            synchronized (AppScanManager.class) {
                if (instance == null) instance = new AppScanManager();
            }
        }
        return instance;
    }

    private void cancelUpdateCheck() {
        if (updateCheckFuture != null) {
            // cancel(true) interrupts the worker, so a job blocked in Thread.sleep leaves through
            // InterruptedException into its catch.
            updateCheckFuture.cancel(true);
            updateCheckFuture = null;
        }
    }

    private void cancelGoogleInit() {
        if (googleInitFuture != null) {
            googleInitFuture.cancel(true);
            googleInitFuture = null;
        }
        if (googleInitTask != null) {
            // release clears the task's handler, so a run that gets past init afterwards finds it
            // null and posts nothing.
            googleInitTask.release();
            googleInitTask = null;
        }
    }

    private void cancelScanSerApp() {
        if (scanSerAppFuture != null) {
            scanSerAppFuture.cancel(true);
            scanSerAppFuture = null;
        }
    }

    /**
     * Null listeners, duplicates and calls after destroy, when listeners is null, are ignored, so
     * listenerCount stays equal to the list size.
     */
    public void addOnAppListener(AppListener listener) {
        if (listeners == null || listener == null) return;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listenerCount++;
        }
    }

    public void delOnAppListener(AppListener listener) {
        if (listeners == null || listener == null) return;
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            listenerCount--;
        }
    }

    /**
     * Each call cancels the running check and starts a new one, so repeated calls leave one active
     * check.
     */
    public void checkUpdate(Context context) {
        cancelUpdateCheck();
        updateCheckFuture = submitTask(new UpdateCheckTask(this, context));
    }

    public void initGoogleTranslation(Context context, Handler handler) {
        cancelGoogleInit();
        googleInitTask = new GoogleInitTask(this, context, handler);
        googleInitFuture = submitTask(googleInitTask);
    }

    public void loadApps(String kind) {
        cancelLoadApps();
        loadAppFuture = submitTask(new LoadAppTask(this, kind));
    }

    /**
     * Stops the server scan, translation init, speed ticker and app load. Update checks and the
     * one-shot queries are not cancelled here.
     */
    @Override
    public void onStop(Context context) {
        super.onStop(context);
        cancelScanSerApp();
        // a scan cancelled before it began never reaches its finally
        scanningSerApp = false;
        cancelGoogleInit();
        stopSpeedMonitor();
        cancelLoadApps();
    }

    /**
     * Tears down everything the constructor set up. The object must not be used afterwards,
     * because listeners is now null and the dispatch loops index into it.
     */
    public void destroy() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        listenerCount = 0;
        singleAppListener = null;
        stopSpeedMonitor();
        Intent intent = H3Service.newIntent(AppMain.ctx());
        AppMain.ctx().stopService(intent);
        AppMain.ctx().unregisterReceiver(packageReceiver);
        AppMain.ctx().unregisterReceiver(connectivityReceiver);
        // Both receivers were unregistered above, so dropping them here cannot leave a registered
        // receiver unreachable.
        connectivityReceiver = packageReceiver = null;
        // Clearing the singleton makes the next getInstance build a new manager, which registers
        // receivers and starts the service again.
        instance = null;
    }

    public void scanSerApp() {
        // Returns without action once a scan has succeeded; scanningSerApp is cleared in
        // ScanSerAppTask's finally or in onStop.
        if (scanningSerApp || scanSerAppOk) return;
        scanningSerApp = true;
        cancelScanSerApp();
        scanSerAppFuture = submitTask(new ScanSerAppTask(this));
    }

    public void startSpeedMonitor() {
        if (speedRunning) return;
        speedRunning = true;
        // Releases and cancels any earlier ticker before creating a new one, so only one
        // TrafficSpeedTask is tracked.
        stopSpeedMonitor();
        speedMonitor = new TrafficSpeedTask(this);
        speedFuture = submitTask(speedMonitor);
    }

    public void cancelLoadApps() {
        if (loadAppFuture != null) {
            loadAppFuture.cancel(true);
            loadAppFuture = null;
        }
    }

    public void stopSpeedMonitor() {
        speedRunning = false;
        // Setting running to false ends the loop after its current sleep, and cancel(true)
        // interrupts that sleep so the loop ends at once.
        if (speedMonitor != null) {
            speedMonitor.release();
            speedMonitor = null;
        }
        if (speedFuture != null) {
            speedFuture.cancel(true);
            speedFuture = null;
        }
    }

    private void startUpdateService() {
        AppMain.ctx().startService(H3Service.newIntent(AppMain.ctx()));
    }

    public boolean isPckMode() {
        return pckMode;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    /**
     * The result goes only to singleAppListener, not to the AppListener list.
     */
    public void querySerApp(String packageName) {
        submitTask(new SerAppQueryTask(this, packageName));
    }

    public void loadKinds() {
        submitTask(new KindListTask(this));
    }

    public void querySimpleApp(String packageName) {
        submitTask(new SimpleAppQueryTask(this, packageName));
    }

    public void setPckMode(boolean pckMode) {
        AppScanManager.pckMode = pckMode;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setOnSingleAppListener(SingleAppListener singleAppListener) {
        this.singleAppListener = singleAppListener;
    }

    /**
     * Reads one package's SimpleApp from the local database and sends it to every AppListener
     * through onSimpleApp.
     */
    private static class SimpleAppQueryTask implements Runnable {
        private final String packageName;
        private AppScanManager owner;

        public SimpleAppQueryTask(AppScanManager owner, String packageName) {
            this.owner = owner;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            GeenDaoMgr manager = GeenDaoMgr.getInstance();
            SimpleApp simpleApp = manager.querySimpleAppForPck(packageName);

            for (int i = 0; i < owner.listenerCount; i++) {
                owner.listeners.get(i).onSimpleApp(simpleApp);
            }

            release();
        }

        public void release() {
            owner = null;
        }
    }

    private static class SerAppQueryTask implements Runnable {
        /**
         * A weak reference lets a queued query finish without keeping the manager reachable. If
         * the manager was collected, run returns without querying.
         */
        private final WeakReference<AppScanManager> owner;
        private final String packageName;

        public SerAppQueryTask(AppScanManager owner, String packageName) {
            this.owner = new WeakReference<>(owner);
            this.packageName = packageName;
        }

        @Override
        public void run() {
            AppScanManager manager = owner.get();
            if (manager == null) return;

            SerApp serApp = GeenDaoMgr.getInstance().querySerAppForPck(packageName);

            if (manager.singleAppListener != null) {
                manager.singleAppListener.onSerApp(serApp);
            }

        }
    }

    /**
     * Samples the device's total received bytes each second and turns the difference into a KB/S
     * or MB/S string for every listener.
     */
    private static class TrafficSpeedTask implements Runnable {
        private boolean running;
        private AppScanManager owner;

        public TrafficSpeedTask(AppScanManager owner) {
            this.owner = owner;
        }

        public void release() {
            running = false;
            this.owner = null;
        }

        @Override
        public void run() {
            try {
                StringBuilder builder = new StringBuilder();
                long rxBytes;
                // Both start at zero, so the first pass divides all bytes received since boot by
                // the current epoch time in milliseconds, which gives a rate near zero.
                long preTime = 0, preBytes = 0;
                running = true;
                while (running) {
                    rxBytes = TrafficStats.getTotalRxBytes();
                    long curTime = System.currentTimeMillis();
                    long proc = rxBytes - preBytes;
                    long time = curTime - preTime;
                    preTime = curTime;
                    preBytes = rxBytes;
                    // When no bytes arrived in the interval, the builder stays empty and listeners
                    // receive "" for that second.
                    if (proc != 0 && time != 0) {
                        // Bytes per millisecond times 1000, then divided by 1024, gives KB/s in
                        // whole numbers. For example, 512,000 bytes over 1000 ms gives 500 and
                        // "500KB/S", while 2,048,000 bytes over 1000 ms gives 2000, which reaches
                        // 1000 and becomes 2000 / 1024.0 = "1.95MB/S".
                        long kb = proc * 1000 / time / 1024;
                        if (kb >= 1000) {
                            DecimalFormat df = new DecimalFormat("#.##");
                            builder.append(df.format(kb / 1024.0));
                            builder.append("MB/S");
                        } else {
                            builder.append(kb);
                            builder.append("KB/S");
                        }
                    }

                    for (int i = 0; i < owner.listenerCount; i++) {
                        owner.listeners.get(i).onSpeedChanged(builder.toString());
                    }
                    // Clears the text so the next tick starts from an empty string instead of
                    // appending to this one.
                    builder.setLength(0);
                    Thread.sleep(1000);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Copies an install or uninstall status onto both database records for the package. If either
     * table lacks the package, nothing is written.
     */
    private static class RefreshAppStatusTask implements Runnable {
        String packageName;
        DataType status;

        public RefreshAppStatusTask(String packageName, DataType status) {
            this.packageName = packageName;
            this.status = status;
        }

        @Override
        public void run() {
            GeenDaoMgr manager = GeenDaoMgr.getInstance();
            SimpleApp simpleApp = manager.querySimpleAppForPck(packageName);
            SerApp serApp = manager.querySerAppForPck(packageName);
            if (serApp == null || simpleApp == null) return;

            simpleApp.setStatus(status);
            serApp.setStatus(status);

            manager.updateSerApp(serApp);
            manager.updateSimpleApp(simpleApp);
        }
    }

    /**
     * Loads the SimpleApp list for a kind, or for a package when pckMode is set, and hands it to
     * every listener through onAppsLoaded.
     */
    private static class LoadAppTask implements Runnable {
        private AppScanManager owner;
        String kind;

        public LoadAppTask(AppScanManager owner, String kind) {
            this.owner = owner;
            this.kind = kind;
        }

        @Override
        public void run() {
            try {
                List<SimpleApp> list;
                if (pckMode) {
                    list = GeenDaoMgr.getInstance().querySimpleAppsForPck(kind);
                } else {
                    list = GeenDaoMgr.getInstance().querySimpleTypeAppsForKind(kind);
                }
                for (int i = 0; i < owner.listenerCount; i++) {
                    owner.listeners.get(i).onAppsLoaded(list);
                }
                // If the Future was cancelled with an interrupt, this sleep throws
                // InterruptedException, which the catch below prints.
                Thread.sleep(1);
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                release();
            }
        }

        public void release() {
            owner = null;
        }
    }

    /**
     * Reads the kind list from the database and sends it to every listener through onKindsLoaded.
     */
    private static class KindListTask implements Runnable {
        private AppScanManager owner;

        public KindListTask(AppScanManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            GeenDaoMgr manager = GeenDaoMgr.getInstance();
            List<Kind> kindList = manager.queryKindList();
            // A null list ends the task without notifying listeners.
            if (kindList == null) return;

            for (int i = 0; i < owner.listenerCount; i++) {
                owner.listeners.get(i).onKindsLoaded(kindList);
            }

            release();
        }

        public void release() {
            owner = null;
        }
    }

    /**
     * Initialises the translator on a worker thread and, if it reports itself ready, tells the
     * given handler with MainActivity.MainHandler.LOGIN_OK.
     */
    private static class GoogleInitTask implements Runnable {
        private AppScanManager owner;
        private Handler handler;
        private Context context;

        public GoogleInitTask(AppScanManager owner, Context context, Handler handler) {
            this.owner = owner;
            this.handler = handler;
            this.context = context;
        }

        public void release() {
            handler = null;
            context = null;
            owner = null;
        }

        @Override
        public void run() {
            try {
                GoogleTranslationer.Ins().init(context, true, false);
                if (GoogleTranslationer.Ins().isInited()) {
                    if (handler != null) handler.sendEmptyMessage(MainActivity.MainHandler.LOGIN_OK);
                }
                Thread.sleep(1);
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Fetches a remote JSON array of update entries and calls the inherited downloadUpdate for
     * each entry that describes a newer build of this app.
     */
    private static class UpdateCheckTask implements Runnable {
        private AppScanManager owner;
        private Context context;

        public UpdateCheckTask(AppScanManager owner, Context context) {
            this.owner = owner;
            this.context = context;
        }

        public void release() {
            this.context = null;
            this.owner = null;
        }

        @Override
        public void run() {
            try {

                String jsonStr = "";
                int tryCnt = 0;

                while (true) {
                    jsonStr = OKHttpUtils.getIns().getUrlStr("https://www.store.example/static/update.json");
                    // There is no delay between attempts. With tryCnt++ < 3, an empty reply is
                    // retried while tryCnt is 0, 1 and 2, so there are at most 4 requests before
                    // the loop gives up and goes on with an empty string.
                    if (TextUtils.isEmpty(jsonStr) && tryCnt++ < 3) {
                        continue;
                    }
                    break;
                }

                // A reply that is not a JSON array makes getAsJsonArray throw, and the outer catch
                // prints the exception.
                final JsonArray jsonArray = JsonParser.parseString(jsonStr).getAsJsonArray();
                if (jsonArray == null) return;
                final String CUR_PACKAGE_NAME = AppMain.ctx().getPackageName();
                final int CUR_VERSION = Utils.getVerCode(AppMain.ctx(), CUR_PACKAGE_NAME);
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    JsonObject proObj = jsonArray.get(i).getAsJsonObject();
                    String packageName = JsonHelper.getAsString(proObj, "package_name");
                    String updateUrl = JsonHelper.getAsString(proObj, "update_url");
                    int version = JsonHelper.getAsInt(proObj, "version");
                    // An entry counts only if its package matches this app exactly, its URL is
                    // nonempty and its version code is strictly greater than the installed one.
                    // With 12 installed, an entry with version 13 downloads and one with version
                    // 12 does not.
                    if (!TextUtils.isEmpty(updateUrl) && !TextUtils.isEmpty(packageName) && packageName.equals(CUR_PACKAGE_NAME) && version > CUR_VERSION) {
                        // Each entry has its own try, so one failing download does not skip the
                        // entries after it.
                        try {
                            UpdateApp app = new UpdateApp();
                            app.setPackageName(packageName.trim());
                            app.setUrl(updateUrl.trim());
                            app.setVersion(version);
                            owner.downloadUpdate(AppMain.ctx(), app);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
                Thread.sleep(1);
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Fetches the server app list through the inherited getOthMethodVal, parses it, refreshes the
     * kinds and starts a self-update when the stored record for this app says UPDATE.
     */
    private static class ScanSerAppTask implements Runnable {
        private AppScanManager owner;

        public ScanSerAppTask(AppScanManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            try {
                String kindNum = "1-1-5";
                String apps = "";
                int tryCount = 0;
                while (true) {
                    apps = owner.getOthMethodVal(kindNum);
                    // Uses the same retry rule as UpdateCheckTask: up to 4 back-to-back calls
                    // while the reply stays empty.
                    if (TextUtils.isEmpty(apps) && tryCount++ < 3) {
                        continue;
                    }
                    break;
                }
                MLog.d("ExActCls", String.format("ScanSerAppTask valStr = %s", apps));

                SerAppParser serAppParser = new SerAppParser();
                boolean parsed = serAppParser.parseSerApps(apps);
                serAppParser.cleanup();
                // Success needs both a parse that returns true and a nonempty reply. Once this is
                // true, scanSerApp refuses every later scan.
                owner.scanSerAppOk = parsed && !TextUtils.isEmpty(apps);

                // Queued after the parse, so the kinds that listeners receive are read after the
                // new app data is handled.
                owner.loadKinds();
                GeenDaoMgr dbManager = GeenDaoMgr.getInstance();
                // 检查更新
                SerApp appMain = dbManager.querySerAppForPck(AppMain.ctx().getPackageName());
                // The update is driven by this app's own database record. Only the stored package
                // name and URL are passed on, and no version is set here.
                boolean needUpdate = appMain != null && appMain.getStatus() == DataType.UPDATE;
                if (needUpdate) {
                    UpdateApp app = new UpdateApp();
                    app.setPackageName(appMain.getPackagename());
                    app.setUrl(appMain.getUrl());
                    owner.downloadUpdate(AppMain.ctx(), app);
                }

                Thread.sleep(1);
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                // Clearing the flag in finally lets scanSerApp start again after a failed scan.
                // After a successful scan, scanSerAppOk still blocks it.
                owner.scanningSerApp = false;
                release();
            }
        }

        public void release() {
            owner = null;
        }
    }
}
