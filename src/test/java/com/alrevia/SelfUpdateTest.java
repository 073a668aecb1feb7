/*
 * Tests when the store offers an update of its own package. A newer entry in update.json, or its
 * own package in the catalog, shows an UpdateDialog whose OK starts the installer on the file
 * under files/update. A direct checkUpdate offers only one of several entries and nothing for an
 * unparsable answer.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alrevia.widgets.UpdateDialog;
import com.linklib.listeners.OnSimpleActListener;
import com.xxx.store.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.scanner.AppScanManager;
import stubs.StoreDevice;

/**
 * A newer version of the store's own package shows the update dialog.
 */
public class SelfUpdateTest extends StoreTest {
    /**
     * Builds one update.json entry; the version is written as a JSON number, not a string.
     */
    private static String entry(String pkg, String url, int version) {
        return String.format("{\"package_name\":\"%s\",\"update_url\":\"%s\",\"version\":%d}", pkg, url, version);
    }

    private static final String STORE_APK = "{host}/apk/com.xxx.store.apk";

    private void assertDialogInstallsUpdate(String description) {
        // Waits until the latest showing dialog is an UpdateDialog, then presses OK on it.
        StoreDevice.idleUntil(() -> StoreDevice.dialog() instanceof UpdateDialog, 10000);
        Dialog dialog = StoreDevice.dialog();
        assertEquals(description, ((TextView) dialog.findViewById(R.id.update_des_v)).getText().toString());
        device.press("DPAD_CENTER");
        assertEquals("content://com.xxx.store.fileProvider/files/update/com.xxx.store.apk",
                device.outside.get(0).getData().toString());
    }

    @Test
    public void newerVersionShowsDialogWhoseButtonStartsInstaller() throws Exception {
        device.serve(store("[" + entry("com.xxx.store", STORE_APK, 2) + "]", VIDEO)).start(30000);
        assertDialogInstallsUpdate("Version 2");
    }

    @Test
    public void catalogUpdateOfOwnPackageShowsDialog() throws Exception {
        // Found through the catalog rather than update.json, the dialog shows an empty
        // description.
        device.serve(store(NO_UPDATE, VIDEO, kind("Store", app("Store", "com.xxx.store", "2", 0)))).start(30000);
        assertDialogInstallsUpdate("");
    }

    @Test
    public void onlyANewerVersionOfOwnPackageWithUrlIsOffered() throws Exception {
        // Of these entries, the store at version 1, the other package and the store entry with an
        // empty URL are expected to be passed over, leaving version 3.
        File dir = store("[" + entry("com.xxx.store", STORE_APK, 1) + ","
                + entry("com.demo.player", "{host}/apk/com.demo.player.apk", 5) + "," + entry("com.xxx.store", "", 6) + ","
                + entry("com.xxx.store", STORE_APK, 3) + "]");
        device.serve(dir);
        List<String> offered = new CopyOnWriteArrayList<>();
        AppScanManager manager = AppScanManager.getInstance();
        // Records each description passed to onUpdate.
        manager.addActListener(new OnSimpleActListener() {
            @Override
            public void onUpdate(File f, String des) {
                offered.add(des);
            }
        });
        manager.checkUpdate(RuntimeEnvironment.getApplication());
        // idleUntil returns true only if the condition held before the 10 s ran out.
        assertTrue(StoreDevice.idleUntil(() -> !offered.isEmpty(), 10000));
        write(dir, "static/update.json", "not json");
        manager.checkUpdate(RuntimeEnvironment.getApplication());
        // Lets 1.5 s pass after checking against "not json"; the list still holds one offer, so
        // the bad answer offered nothing.
        StoreDevice.idleUntil(() -> false, 1500);
        assertEquals(List.of("Version 3"), offered);
    }
}
