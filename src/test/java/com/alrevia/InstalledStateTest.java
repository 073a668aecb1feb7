/*
 * Tests how the stored status of catalog apps is set. Package added and removed broadcasts change
 * the status and the badge on the grid tile. SerAppParser compares each app's version with the
 * installed version code, leaves out some packages, and prefixes icon paths with the served base
 * URL.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.alrevia.data.DataType;
import com.alrevia.utils.db.GeenDaoMgr;
import com.xxx.store.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.parser.SerAppParser;
import stubs.StoreDevice;

/**
 * Package broadcasts update the stored status; the parser marks it against the device.
 */
public class InstalledStateTest extends StoreTest {
    /**
     * Reads the simple app record directly, so the package must have one.
     */
    private static DataType status(String pkg) {
        return GeenDaoMgr.getInstance().querySimpleAppForPck(pkg).getStatus();
    }

    /**
     * Gives the resource id that the flag drawable was created from, or 0 when the flag has no
     * drawable, so "no badge" compares as 0.
     */
    private int badge() {
        ImageView flag = apps().getChildAt(0).findViewById(R.id.app_flag_v);
        return flag.getDrawable() == null ? 0 : shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    /** Sends the broadcast, then the user reselects the focused kind, and the grid shows the badge. */
    private void broadcast(String action, DataType expected, int badge) {
        // Uses a package: URI, which is the form that package broadcasts carry.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:com.demo.player")));
        StoreDevice.idleUntil(() -> status("com.demo.player") == expected, 5000);
        device.press("DPAD_CENTER");
        StoreDevice.idleUntil(() -> badge() == badge, 10000);
        assertEquals(badge, badge());
    }

    @Test
    public void packageBroadcastsChangeStatusAndBadge() throws Exception {
        start(NO_UPDATE, VIDEO);
        assertAppsShow("Player");
        assertEquals(0, badge());
        // An added package moves to INSTALL in both the simple record and the catalog record,
        // shows the install badge, and its details button reads Open.
        broadcast(Intent.ACTION_PACKAGE_ADDED, DataType.INSTALL, R.drawable.essentials_tag_install);
        assertEquals(DataType.INSTALL, GeenDaoMgr.getInstance().querySerAppForPck("com.demo.player").getStatus());
        assertEquals("Open", text(openFirstApp(), R.id.download_btn_v));
        // BACK leaves the details screen and DPAD_LEFT moves focus from the grid back to the kind,
        // so the next DPAD_CENTER reselects the kind.
        device.press("BACK");
        device.press("DPAD_LEFT");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, DataType.UNINSTALL, 0);
    }

    @Test
    public void parserMarksStatusSkipsPackagesAndCompletesIconPaths() throws Exception {
        // With no kinds, the served catalog file is empty, and the parser is fed directly instead.
        device.serve(store(NO_UPDATE));
        install("com.demo.player", 3);
        install("com.demo.radio", 5);
        install("com.demo.odd", 1);
        new SerAppParser().parseSerApps("{\"data\":[" + kind("All", app("Player", "com.demo.player", "5", 0),
                app("Radio", "com.demo.radio", "5", 0), app("Odd", "com.demo.odd", "abc", 0),
                app("Files", "com.demo.files", "1", 0), app("Home", "com.tv.launcher.home", "1", 0),
                app("Other", "com.xxx.other", "1", 0), app("Store", "com.xxx.store", "1", 0)) + "]}");
        // Player's catalog version 5 is above its installed 3, so UPDATE; Radio 5 equals 5, so
        // INSTALL; Odd's "abc" still gives INSTALL because it is installed; Files is not
        // installed, so UNINSTALL.
        assertEquals(DataType.UPDATE, status("com.demo.player"));
        assertEquals(DataType.INSTALL, status("com.demo.radio"));
        assertEquals(DataType.INSTALL, status("com.demo.odd"));
        assertEquals(DataType.UNINSTALL, status("com.demo.files"));
        // The launcher package, another com.xxx package and the store's own package get no simple
        // record, and the store's package gets no catalog record either.
        for (String skipped : new String[]{"com.tv.launcher.home", "com.xxx.other", "com.xxx.store"}) {
            assertNull(GeenDaoMgr.getInstance().querySimpleAppForPck(skipped));
        }
        assertNull(GeenDaoMgr.getInstance().querySerAppForPck("com.xxx.store"));
        // The relative img path "icons/com.demo.files.png" is stored after the server's base URL
        // and a slash.
        assertEquals(device.server.baseUrl() + "/icons/com.demo.files.png",
                GeenDaoMgr.getInstance().querySimpleAppForPck("com.demo.files").getImg());
    }
}
