/*
 * Drives the main screen: a vertical list of kinds beside a three-column grid of apps, plus a
 * download overview fed by a bound service. onCreate configures the AppScanManager singleton,
 * builds both lists and asks for permissions, and loading begins in startInitTasks only once all
 * permissions are held. Results come back through AppScanListener callbacks, which post to the UI
 * thread, fill the adapters and chain further loads, such as kinds leading to the apps of the
 * first kind. D-pad keys move focus between the two lists, and onStart and onStop pair listener
 * registration with binding and unbinding the service.
 */
package com.alrevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppListAdapter;
import app.adapters.KindListAdapter;
import app.databinding.DisclaimerBinding;
import app.databinding.KindBinding;
import app.decoration.BottomOffsetDecoration;
import image.ImageCacheManager;
import app.image.ImageLoader;
import app.scanner.AppScanManager;
import app.listener.AppListener;

import com.googletranslationer.db.GoogleTranslationer;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.services.H3Service;
import com.alrevia.utils.AppMain;
import com.alrevia.widgets.UpdateDialog;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.listeners.OnSimpleAdapterItemListener;
import com.linklib.utils.Utils;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;
import com.xxx.store.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the grant and denial results
 * forwarded from onRequestPermissionsResult.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int PERMISSIONS_CODE = 10086;
    private static final String TAG = "MainActivity";
    private KindBinding root;
    private MainActivity.AppItemListener appAdapterItemListener;
    public static final int NEED_UPDATE_CODE = 0;
    private MainActivity.UpdateActListener mOnActListener;
    private KindItemListener kindAdapterItemListener;
    private Dialog actDialog;
    private GridLayoutManager appLayoutMgr;
    private LinearLayoutManager kindLayoutMgr;
    private AppListAdapter mAppAdapter;
    private KindListAdapter mKindAdapter;
    private MainActivity.MainHandler mHandler;
    /**
     * Static, so it is not tied to one activity instance; digits typed on the remote pile up here
     * until a KEY_EXIT message to MainHandler clears it.
     */
    private static StringBuffer keyBuffer = new StringBuffer();
    private Dialog netDialog;
    private AppScanListener mOnAppListener;
    public AppScanManager exActCls;
    /**
     * True only once every permission is held; startInitTasks does nothing while it is false.
     */
    private AtomicBoolean isPermissionOK;

    /**
     * onPermissionsGranted compares the granted count against this array's length of three.
     */
    private static final String[] perms =
            {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                    "android.permission.RECORD_AUDIO"};
    private IAppService iAppService;
    /**
     * Bound in onStart and unbound in onStop, so the connection lasts only while the activity is
     * started.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iAppService = IAppService.Stub.asInterface(service);
            try {
                iAppService.registerProgressListener(iProgressListener);
                // After registering for progress, replays the first entry of the current task list
                // through the listener, so the overview shows the running download at once instead
                // of waiting for the next callback.
                List<String> list = iAppService.getCurTaskList();
                if (list != null && !list.isEmpty()) {
                    iProgressListener.onUpdateCurTask(list.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 只有服务异常终止才会调用
        }
    };
    /**
     * The service calls these methods, and UI changes are posted with runOnUiThread;
     * onUpdateCurTask calls straight into exActCls without posting.
     */
    private IProgressListener iProgressListener = new IProgressListener.Stub() {

        @Override
        public void onUpdateCurTask(String name) {
            exActCls.querySimpleApp(name);
            exActCls.startSpeedMonitor();
        }

        @Override
        public void onDataTypeChange(String data) throws RemoteException {
        }

        @Override
        public void onProgress(String name, int progress) throws RemoteException {
            runOnUiThread(() -> showProgress(progress));
        }

        private void showProgress(int progress) {
            root.overviewProgress.setText(String.format("%d%%", progress));
        }

        @Override
        public void onUpdateTaskNum(int count) throws RemoteException {
            runOnUiThread(() -> showTaskCount(count));
        }

        private void showTaskCount(int count) {
            // Swaps the tip text for the progress overview whenever a task count arrives.
            if (root.taskTipsV.isShown()) {
                root.taskTipsV.setVisibility(View.GONE);
            }
            if (!root.progressOverviewV.isShown()) {
                root.progressOverviewV.setVisibility(View.VISIBLE);
            }
            // Shows count minus one, so a report of 3 tasks displays 2.
            root.overviewTotalProgress.setText(String.valueOf(count - 1));
        }

        @Override
        public void onStatus(String apkName, boolean success, String msg) throws RemoteException {
            // The finished state is reached when the task list holds at most one entry: one entry
            // gives size 0 and none gives -1, and both stop the speed monitor and restore the tip.
            List<String> list = iAppService.getCurTaskList();
            if (list != null) {
                int size = list.size() - 1;
                if (size <= 0) {
                    exActCls.stopSpeedMonitor();
                    runOnUiThread(() -> showDownloadFinish());
                }
            }
        }

        // Reverses showTaskCount: the tip comes back with the finish message and the overview
        // hides.
        private void showDownloadFinish() {
            root.taskTipsV.setVisibility(View.VISIBLE);
            root.progressOverviewV.setVisibility(View.GONE);
            root.taskTipsV.setText(AppMain.res().getString(R.string.download_finish_tips));
        }
    };

    private void showExitDialog() {
        String tip;
        // The wording depends on whether the progress overview is visible, which marks an
        // unfinished download.
        if (root.progressOverviewV.isShown()) {
            tip = AppMain.res().getString(R.string.download_noend_exit_tips, AppMain.res().getString(R.string.app_name));
        } else {
            tip = AppMain.res().getString(R.string.exit_tips, AppMain.res().getString(R.string.app_name));
        }
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(tip)
                .setCancelable(true)
                .setPositiveButton(AppMain.res().getString(R.string.exit), (dialog, which) -> {
                    onExitConfirmed(dialog, which);
                })
                .setNegativeButton(AppMain.res().getString(R.string.no_exit), (dialog, which) -> {
                    onExitCancelled(dialog, which);
                }).create().show();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @AfterPermissionGranted(PERMISSIONS_CODE)
    private void requirePermissions() {
        // When permissions are missing the request goes out; once all are granted, the annotation
        // makes EasyPermissions call this method again, which then takes the else branch and
        // starts the init tasks.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            isPermissionOK.set(false);
            EasyPermissions.requestPermissions(this, "", PERMISSIONS_CODE, perms);
        } else {
            isPermissionOK.set(true);
            startInitTasks();
        }
    }

    private void focusAppList(boolean focus) {
        if (focus) {
            // Focus is enabled on both the container and the RecyclerView before descendants are
            // unblocked; the reselect is posted so it runs after the view tree has taken the
            // change.
            Utils.changeViewFocus(root.appsRootV, focus, false);
            Utils.changeViewFocus(root.appsRv, focus, false);
            root.appsRootV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            root.appsRootV.post(() -> reselectApp());
        } else {
            Utils.changeViewFocus(root.appsRootV, focus, false);
            Utils.changeViewFocus(root.appsRv, focus, false);
            root.appsRootV.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    private void focusKindList(boolean focus) {
        if (focus) {
            Utils.changeViewFocus(root.kindRootV, focus, false);
            Utils.changeViewFocus(root.kindRv, focus, false);
            // Unlike the app grid, this list's descendants are unblocked inside the posted
            // reselectKind rather than here.
            root.kindRootV.post(() -> reselectKind());
        } else {
            Utils.changeViewFocus(root.kindRootV, focus, false);
            Utils.changeViewFocus(root.kindRv, focus, false);
            root.kindRootV.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    private void startInitTasks() {
        // Guarded by the permission flag, so an early call does nothing; the init task itself is
        // skipped when no network is available.
        if (isPermissionOK != null && isPermissionOK.get()) {
            // onCreate turned manual mode on before init; it is switched off here before the
            // automatic init work starts.
            AppScanManager.getInstance().setManually(false);
            AppScanManager.getInstance().initGoogleTranslation(this, mHandler);
            if (Utils.isNetAvailable(MainActivity.this)) {
                AppScanManager.getInstance().startInitTask(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPermissionOK = new AtomicBoolean(false);
        mOnActListener = new MainActivity.UpdateActListener(this);
        exActCls = AppScanManager.getInstance();
        exActCls.setManually(true);
        // Configures the shared manager before any listener is added or any load is requested.
        exActCls.init(AppMain.ctx(), "https://api.market.example/api/app", "YOUR_APP_ID", "YOUR_APP_KEY",
                "YOUR_SECRET_KEY", "com.xxx.store.fileProvider",
                "market", true, 17177171);
        exActCls.addActListener(mOnActListener);
        mHandler = new MainActivity.MainHandler(this);
        // The binding has to exist before the lists below are wired, since they all reach into
        // root.
        root = DataBindingUtil.setContentView(this, R.layout.activity_main);
        DisclaimerBinding disclaimer = DataBindingUtil.inflate(getLayoutInflater(), R.layout.disclaimer, null, false);
        actDialog = new Dialog(this);
        actDialog.setContentView(disclaimer.getRoot());
        disclaimer.disBt.setOnClickListener(v -> actDialog.dismiss());
        // The disclaimer dialog is shown on every creation; its button dismisses it.
        actDialog.show();
        mOnAppListener = new AppScanListener(this);
        kindLayoutMgr = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Three columns; AppItemListener reads this span count to find the left edge of the grid.
        appLayoutMgr = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        root.kindRv.setLayoutManager(kindLayoutMgr);
        root.kindRv.addItemDecoration(new BottomOffsetDecoration(this));
        mKindAdapter = new KindListAdapter(this, root.kindRv);
        root.kindRv.setAdapter(mKindAdapter);
        root.appsRv.setLayoutManager(appLayoutMgr);
        mAppAdapter = new AppListAdapter(root.appsRv);
        root.appsRv.setAdapter(mAppAdapter);
        kindAdapterItemListener = new KindItemListener(this);
        appAdapterItemListener = new MainActivity.AppItemListener(this);
        mKindAdapter.addAdapterItemListener(kindAdapterItemListener);
        mAppAdapter.addAdapterItemListener(appAdapterItemListener);
        // Runs last: the permission state decides whether loading starts now or after the grant.
        requirePermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iAppService = null;
        exActCls.destroy();
        exActCls = null;
        GoogleTranslationer.Ins().release();
        ImageCacheManager.getInstance().clear();
        // Releases the manager, the translator and the image cache, then ends the whole process,
        // so static state such as keyBuffer starts empty on the next launch.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the confirmation dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showExitDialog();
            return true;
        }
        if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit capture stops only once both the update flag and package mode are on.
            if (!(exActCls.isUpdateFlag() && exActCls.isPckMode())) {
                int keyNum = keyCode - KeyEvent.KEYCODE_0;
                keyBuffer.append(keyNum);
                mHandler.removeMessages(MainHandler.KEY_EXIT);
                // Each digit restarts a five-second timer, and a longer pause clears the buffer.
                // Matching uses the whole buffer, so typing 2 then 1818 within the window gives
                // 21818, which matches neither code until a pause resets it.
                mHandler.sendEmptyMessageDelayed(MainHandler.KEY_EXIT, 5000); // 5秒后重置
                // On a match the pending reset is replaced by an immediate one, the mode is
                // switched on and the kinds reload under it.
                if (keyBuffer.toString().equals("1818")) {
                    mHandler.removeMessages(MainHandler.KEY_EXIT);
                    mHandler.sendEmptyMessage(MainHandler.KEY_EXIT);
                    exActCls.setUpdateFlag(true);
                    exActCls.loadKinds();
                } else if (keyBuffer.toString().equals("6666")) {
                    mHandler.removeMessages(MainHandler.KEY_EXIT);
                    mHandler.sendEmptyMessage(MainHandler.KEY_EXIT);
                    exActCls.setPckMode(true);
                    exActCls.loadKinds();
                }
            }
        }
        // Digits still fall through to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // a permanent denial would be answered at once, again and again
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            requirePermissions();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a grant covering all three permissions sets the flag; the init tasks are started by
        // the annotated method, not here.
        if (perms != null) {
            if (perms.size() == MainActivity.perms.length) {
                isPermissionOK.set(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted, onPermissionsDenied and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The app listener is added here and removed in onStop, so list callbacks reach the
        // activity only while it is started.
        exActCls.checkUpdate(this);
        exActCls.addOnAppListener(mOnAppListener);
        bindH3Service();
    }

    @Override
    protected void onStop() {
        super.onStop();
        exActCls.delOnAppListener(mOnAppListener);
        try {
            // The catch also covers the case where the service never connected and iAppService is
            // still null.
            iAppService.unregisterProgressListener(iProgressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbindService(serviceConnection);
    }

    private void bindH3Service() {
        Intent intent = H3Service.newIntent(this);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void reselectApp() {
        // Reapplying the current position makes the adapter select it again after focus returns to
        // the grid.
        mAppAdapter.setSelectedPosition(mAppAdapter.getSelectedPosition());
    }

    private void reselectKind() {
        mKindAdapter.setSelectedPosition(mKindAdapter.getSelectedPosition());
        root.kindRootV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Opens the detail screen for one package under the extra key packagename; the result comes
     * back with request code 0 and gets only the default handling.
     */
    public void openAppDetails(String appPackage) {
        Intent intent = new Intent(this, AppDetailsAct.class);
        intent.putExtra("packagename", appPackage);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Selecting and clicking a kind do the same thing: mark it and load its apps by the kind's
     * name.
     */
    private static class KindItemListener extends OnSimpleAdapterItemListener {
        private MainActivity activity;

        public KindItemListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(View view, int position) {
            if (activity != null) {
                selectKindAt(view, position);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (activity != null) {
                selectKindAt(view, position);
            }
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if (activity == null) {
                return;
            }
            // Right moves focus from the kind list into the app grid.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                activity.focusAppList(true);
                activity.focusKindList(false);
            }
        }

        public void selectKindAt(View view, int position) {
            activity.mKindAdapter.setSelectedPosition(position);
            Kind kind = activity.mKindAdapter.getKind(position);
            // 加载应用列表
            AppScanManager.getInstance().loadApps(kind.getName());
        }
    }

    private static class AppItemListener extends OnSimpleAdapterItemListener {
        private MainActivity activity;

        public AppItemListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(View view, int position) {
            if (activity != null)
                activity.mAppAdapter.setSelectedPosition(position);
        }

        @Override
        public void onItemClick(View view, int position) {
            if (activity != null) {
                openAppAt(view, position);
            }
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if (activity == null) {
                return;
            }
            // Left leaves the grid only from the first column: with three columns, positions 0, 3
            // and 6 hand focus to the kind list, while position 4 stays in the grid.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % activity.appLayoutMgr.getSpanCount() == 0) {
                activity.focusAppList(false);
                activity.focusKindList(true);
            }
        }

        /**
         * Looks up the app at the position and opens its details by package name.
         */
        public void openAppAt(View view, int position) {
            SimpleApp app = activity.mAppAdapter.getApp(position);
            activity.openAppDetails(app.getPackageName());
        }
    }

    /**
     * Most callbacks post their UI work with runOnUiThread; onNetworkChanged builds its dialog
     * directly.
     */
    private static class AppScanListener implements AppListener {
        private MainActivity activity;

        public AppScanListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onKindsLoaded(List<Kind> list) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> updateKindList(list));
        }

        private void updateKindList(List<Kind> list) {
            if (activity.mKindAdapter != null) {
                // The kind list is reset with position 0 selected, which matches the first kind,
                // whose apps are loaded next.
                activity.mKindAdapter.setKinds(list, 0);
            }
            if (activity.exActCls != null) {
                if (list != null && !list.isEmpty()) {
                    activity.exActCls.loadApps(list.get(0).getName()); // 默认加载第一个类型
                }
            }
        }

        @Override
        public void onAppsLoaded(List<SimpleApp> list) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> updateAppList(list));
        }

        private void updateAppList(List<SimpleApp> list) {
            if (activity.mAppAdapter != null) {
                activity.mAppAdapter.setApps(list);
                // A null or empty app list sends focus back to the kind list, since the grid has
                // nothing to focus.
                if (list == null || list.isEmpty()) {
                    activity.focusAppList(false);
                    activity.focusKindList(true);
                }
            }
        }

        @Override
        public void onNetworkChanged(boolean state) {
            if (activity == null) {
                return;
            }
            // Any earlier network dialog is dismissed first, so at most one is showing; a restored
            // connection only clears it.
            if (activity.netDialog != null) {
                activity.netDialog.dismiss();
                activity.netDialog = null;
            }
            if (!state) {
                AlertDialog.Builder db = new AlertDialog.Builder(activity);
                db.setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(AppMain.res().getString(R.string.network_unavailable_dialog_title))
                        .setMessage(AppMain.res().getString(R.string.network_unavailable_dialog_msg))
                        .setCancelable(false)
                        .setNegativeButton(AppMain.res().getString(R.string.network_unavailable_dialog_cancel),
                                (dialog, which) -> onNetDialogCancel(dialog, which));
                // The dialog cannot be cancelled, and its only button finishes the activity.
                activity.netDialog = db.create();
                activity.netDialog.show();
            }
        }

        private void onNetDialogCancel(DialogInterface dialog, int which) {
            activity.finish();
        }

        @Override
        public void onSpeedChanged(String text) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> showSpeed(text));
        }

        private void showSpeed(String text) {
            activity.root.netSpeedValv.setText(text);
        }

        @Override
        public void onSimpleApp(SimpleApp app) {
            // A null app is ignored before anything is posted.
            if (app == null) {
                return;
            }
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> showAppInfo(app));
        }

        private void showAppInfo(SimpleApp app) {
            // Fills the download overview's icon and name for the app the service reports as
            // current.
            ImageLoader.loadImage(activity, app.getImg(), activity.root.overviewAppIcon);
            activity.root.overviewAppName.setText(app.getName());
        }
    }

    /**
     * Messages come from onKeyDown and from UpdateActListener.onAct.
     */
    public static class MainHandler extends Handler {

        public static final int KEY_EXIT = 4;
        public static final int LOGIN_OK = 5;

        WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_EXIT:
                    // Clears the digit buffer after a timeout or a matched code.
                    keyBuffer.setLength(0); // 重置缓冲区
                    break;
                case LOGIN_OK:
                    // Scanning waits until both login and translation setup are done; onAct sends
                    // this message whatever its result, so the check is made here.
                    if (AppScanManager.getInstance().isLoginOK()
                            && GoogleTranslationer.Ins().isInited()) {
                        AppScanManager.getInstance().scanSerApp();
                    }
                    break;
            }
        }
    }

    private static class UpdateActListener extends OnSimpleActListener {
        private MainActivity activity;

        public UpdateActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUpdate(File f, String des) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> showUpdateDialog(f, des));
        }

        private void showUpdateDialog(File f, String des) {
            // Not cancellable, so the user has to act on the update through the dialog's own
            // controls.
            UpdateDialog dialog = new UpdateDialog(activity, R.style.updatewindow);
            dialog.setCancelable(false);
            dialog.setApkF(f);
            dialog.setDes(des);
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            // The window size is set after show(), from dimension resources.
            dialogWindow.setLayout((int) AppMain.res().getDimension(R.dimen.update_dialog_width),
                    (int) AppMain.res().getDimension(R.dimen.update_dialog_height));
        }

        @Override
        public void onAct(boolean res, String msg) {
            if (activity == null) {
                return;
            }
            // Every call posts LOGIN_OK, whatever res and msg hold; MainHandler then checks the
            // login state itself.
            Utils.sendMsg(activity.mHandler, MainHandler.LOGIN_OK);
        }
    }
}
