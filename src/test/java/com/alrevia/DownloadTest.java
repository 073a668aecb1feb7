package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;
import com.xxx.store.R;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StoreDevice;

/**
 * Job 4: the download button queues the app; H3Service downloads it and starts the installer.
 */
public class DownloadTest extends StoreTest {
    @Test
    public void downloadShowsOverviewThenFinishAndStartsInstaller() throws Exception {
        start(NO_UPDATE, VIDEO);
        openFirstApp();
        device.press("DPAD_CENTER");
        StoreDevice.idleUntil(() -> !device.outside.isEmpty(), 10000);
        device.settle();
        Intent installer = device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.xxx.store.fileProvider/files/apk/com.demo.player.apk", installer.getData().toString());
        MainActivity main = (MainActivity) device.activities.get(0);
        assertEquals("Player", text(main, R.id.overview_app_name));
        assertEquals("100%", text(main, R.id.overview_progress));
        assertEquals("Download finished", text(main, R.id.task_tips_v));
    }

    @Test
    public void missingApkReportsFailureAndStartsNoInstaller() throws Exception {
        File dir = store(NO_UPDATE, VIDEO);
        new File(dir, "apk/com.demo.player.apk").delete();
        device.serve(dir).start(30000);
        List<String> events = new CopyOnWriteArrayList<>();
        IAppService service = IAppService.Stub.asInterface(device.service.onBind(null));
        service.registerProgressListener(new IProgressListener.Stub() {
            public void onUpdateCurTask(String name) { events.add("task " + name); }
            public void onDataTypeChange(String data) { }
            public void onProgress(String name, int progress) { events.add("progress " + progress); }
            public void onUpdateTaskNum(int count) { events.add("tasks " + count); }
            public void onStatus(String name, boolean success, String msg) { events.add("status " + name + " " + success); }
        });
        service.downloadApp("com.demo.player");
        StoreDevice.idleUntil(() -> events.size() == 4, 10000);
        device.settle();
        assertEquals(List.of("tasks 1", "task com.demo.player", "tasks 1", "status com.demo.player false"), events);
        assertTrue(device.outside.isEmpty() && service.getCurTaskList().isEmpty());
    }
}
