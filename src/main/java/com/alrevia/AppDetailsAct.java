/*
 * Shows one catalog app. onCreate reads the package name from the intent, registers itself for the
 * lookup and asks AppScanManager for the SerApp; the reply arrives in onSerApp and is drawn by
 * showApp on the UI thread. Between onStart and onStop the activity is bound to H3Service, and
 * once connected it registers progressListener, whose callbacks move the download button's bar for
 * this package only. The button either launches the installed app or asks the bound service to
 * download it, and tapping a same-kind app in the horizontal list opens this screen again for that
 * package.
 */
package com.alrevia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.services.H3Service;
import com.alrevia.utils.db.GeenDaoMgr;
import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;
import com.xxx.store.R;

import java.util.Iterator;
import java.util.List;

import app.adapters.AppIconAdapter;
import app.databinding.AppDetailBinding;
import app.decoration.ItemOffsetDecoration;
import app.image.ImageLoader;
import app.listener.SingleAppListener;
import app.scanner.AppScanManager;

/**
 * One app of the catalog (extra "packagename"), its download button and more apps of its kind.
 */
public class AppDetailsAct extends BaseActivity implements SingleAppListener {
    private AppDetailBinding binding;
    private String packageName;
    /**
     * Stays null until showApp runs, so onDownloadClick ignores taps that come before the lookup
     * has answered.
     */
    private SerApp serApp;
    /**
     * Set when the service connects and cleared when it disconnects; while null, downloads can't
     * be queued.
     */
    private IAppService iAppService;

    /**
     * These callbacks can run off the UI thread (H3Service broadcasts from its download worker),
     * so view changes are posted with runOnUiThread. Only onProgress and onStatus act, and both
     * filter by packageName because the service reports every queued package.
     */
    private final IProgressListener progressListener = new IProgressListener.Stub() {
        @Override
        public void onUpdateCurTask(String name) {
        }

        @Override
        public void onDataTypeChange(String data) {
        }

        @Override
        public void onProgress(String name, int progress) {
            if (packageName.equals(name)) runOnUiThread(() -> binding.downloadBtnV.setProgress(progress));
        }

        @Override
        public void onUpdateTaskNum(int count) {
        }

        @Override
        public void onStatus(String apkName, boolean success, String msg) {
            // A final status, success or failure alike, resets the button to its label by passing
            // -1.
            if (packageName.equals(apkName)) runOnUiThread(() -> binding.downloadBtnV.setProgress(-1));
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iAppService = IAppService.Stub.asInterface(service);
            try {
                // From here on, progress of a download already queued for this package also
                // reaches the button.
                iAppService.registerProgressListener(progressListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iAppService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.app_detail);
        packageName = getIntent().getStringExtra("packagename");
        binding.downloadBtnV.setOnClickListener(v -> onDownloadClick());
        // Set before querySerApp so the reply has a receiver even if it comes back at once.
        AppScanManager.getInstance().setOnSingleAppListener(this);
        AppScanManager.getInstance().querySerApp(packageName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates H3Service if needed; the connection callback comes later, so
        // iAppService may still be null right after this call.
        bindService(H3Service.newIntent(this), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // If the service never connected, iAppService is null and the exception lands in this
            // catch, so unbindService still runs.
            iAppService.unregisterProgressListener(progressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbindService(serviceConnection);
    }

    @Override
    public void onSerApp(SerApp app) {
        // For a null app nothing is drawn and serApp stays null, so the button keeps doing
        // nothing.
        if (app == null) return;
        // Runs on the caller's thread, so the database read happens before the hop to the UI
        // thread; only type-0 apps of the same kind are listed.
        List<SimpleApp> others = GeenDaoMgr.getInstance().querySimpleTypeAppsForKind(app.getKindStr());
        // The iterator's remove drops the shown app from the list during the loop; for a kind with
        // a, b and c and b shown, others ends as a, c.
        for (Iterator<SimpleApp> it = others.iterator(); it.hasNext(); ) {
            if (it.next().getPackageName().equals(app.getPackagename())) it.remove();
        }
        runOnUiThread(() -> showApp(app, others));
    }

    /**
     * Sets serApp first so the button acts on this app; the label is open for INSTALL, update for
     * UPDATE, and install for UNINSTALL or a null status.
     */
    private void showApp(SerApp app, List<SimpleApp> others) {
        serApp = app;
        ImageLoader.loadImage(this, app.getImg(), binding.mainIconV);
        binding.mainTitleV.setText(app.getShowName());
        binding.mainStarV.setStarRating(app.getStar());
        binding.mainVerV.setText(getString(R.string.version, app.getVersion()));
        binding.mainInfoV.setText(app.getIntro());
        binding.downloadBtnV.setLabel(getString(app.getStatus() == DataType.INSTALL ? R.string.open
                : app.getStatus() == DataType.UPDATE ? R.string.update : R.string.install));
        // The list scrolls sideways, and tapping an item passes its package name to
        // openAppDetails.
        RecyclerView moreApps = findViewById(R.id.more_apps_rv);
        moreApps.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        moreApps.addItemDecoration(new ItemOffsetDecoration(this));
        AppIconAdapter adapter = new AppIconAdapter(moreApps, this, others);
        adapter.setOnItemClickListener(this::openAppDetails);
        moreApps.setAdapter(adapter);
    }

    /**
     * Starts this screen again for pkg with the same extra that onCreate reads.
     */
    private void openAppDetails(String pkg) {
        Intent intent = new Intent(this, AppDetailsAct.class);
        intent.putExtra("packagename", pkg);
        startActivity(intent);
    }

    /**
     * For an installed app it starts the app's launch intent, skipped when the package has none;
     * otherwise it queues the download in H3Service if connected, where a package already queued
     * is ignored.
     */
    private void onDownloadClick() {
        if (serApp == null) return;
        if (serApp.getStatus() == DataType.INSTALL) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) startActivity(launch);
        } else if (iAppService != null) {
            try {
                iAppService.downloadApp(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
