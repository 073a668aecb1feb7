/*
 * Tests downloads from the details button through H3Service to the installer intent. One test
 * serves the APK from an HTTP server whose handler blocks on a latch, so the download stays open
 * while the main screen shows its overview and the exit warning; counting down the latch lets the
 * three-byte body through. The other deletes the served APK and records the service's progress
 * callbacks through its binder.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.services.aidl.IAppService;
import com.services.aidl.IProgressListener;
import com.sun.net.httpserver.HttpServer;
import com.xxx.store.R;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stubs.StoreDevice;

/**
 * The download button queues the app; H3Service downloads it, the main screen follows it, and
 * the installer starts.
 */
public class DownloadTest extends StoreTest {
    @Test
    public void returningDuringDownloadShowsOverviewThenFinishAndStartsInstaller() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which the catalog URL reads back.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            try {
                // Holds the request open until the test counts down, so the download cannot finish
                // before the overview is checked.
                answer.await();
                // The length 3 matches the three bytes of "apk".
                exchange.sendResponseHeaders(200, 3);
                exchange.getResponseBody().write("apk".getBytes());
            } catch (InterruptedException ignored) {
            }
            // Closes the exchange even when the wait was interrupted.
            exchange.close();
        });
        held.start();
        try {
            // Points Player's APK URL at the held server instead of the store server.
            MainActivity main = start(NO_UPDATE, VIDEO.replace("{host}", "http://127.0.0.1:" + held.getAddress().getPort()));
            openFirstApp();
            device.press("DPAD_CENTER");
            device.press("BACK");
            // After returning to the main screen, the overview names the running download; its
            // progress stays "0" because no byte has arrived yet.
            StoreDevice.idleUntil(() -> text(main, R.id.overview_app_name).equals("Player"), 10000);
            assertEquals("Player", text(main, R.id.overview_app_name));
            assertEquals("0", text(main, R.id.overview_total_progress));
            device.press("BACK");
            assertEquals("Downloads are still running. Exit App Store anyway?", message((AlertDialog) StoreDevice.dialog()));
            device.press("BACK");

            // Releases the body, then waits until an intent for another app has been recorded in
            // device.outside.
            answer.countDown();
            StoreDevice.idleUntil(() -> !device.outside.isEmpty(), 10000);
            device.settle();
            assertEquals("Download finished", text(main, R.id.task_tips_v));
            Intent installer = device.outside.get(0);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            // The installer receives a file provider content URI for the APK under files/apk.
            assertEquals("content://com.xxx.store.fileProvider/files/apk/com.demo.player.apk", installer.getData().toString());
        } finally {
            // Counting down again frees the handler thread if an assertion failed before the
            // release; stop(0) closes the server at once.
            answer.countDown();
            held.stop(0);
        }
    }

    @Test
    public void missingApkReportsFailureAndStartsNoInstaller() throws Exception {
        File dir = store(NO_UPDATE, VIDEO);
        // Removes Player's APK from the folder, so the server has no file for that URL.
        new File(dir, "apk/com.demo.player.apk").delete();
        device.serve(dir).start(30000);
        List<String> events = new CopyOnWriteArrayList<>();
        // Wraps the service's binder the same way a bound client would receive it.
        IAppService service = IAppService.Stub.asInterface(device.service.onBind(null));
        service.registerProgressListener(new IProgressListener.Stub() {
            public void onUpdateCurTask(String name) { events.add("task " + name); }
            public void onDataTypeChange(String data) { }
            public void onProgress(String name, int progress) { events.add("progress " + progress); }
            public void onUpdateTaskNum(int count) { events.add("tasks " + count); }
            public void onStatus(String name, boolean success, String msg) { events.add("status " + name + " " + success); }
        });
        service.downloadApp("com.demo.player");
        // Waits for four events; the expected list has no progress entry, only task counts, the
        // current task and a failed status.
        StoreDevice.idleUntil(() -> events.size() == 4, 10000);
        device.settle();
        assertEquals(List.of("tasks 1", "task com.demo.player", "tasks 1", "status com.demo.player false"), events);
        // A failed download records no installer intent and leaves the task list empty.
        assertTrue(device.outside.isEmpty() && service.getCurTaskList().isEmpty());
    }
}
