/*
 * Tests of the main screen's kind list and app grid, run over a store folder that StoreTest.store
 * writes and the device serves. They check the kinds and the first kind's apps after start, that a
 * served catalog without a data array does not replace a catalog parsed before, and that denied
 * permissions are not requested a second time.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.parser.SerAppParser;
import app.scanner.AppScanManager;
import stubs.StoreDevice;

/**
 * The permissions are asked for, and the catalog shows as kinds and the first kind's apps.
 */
public class CatalogTest extends StoreTest {
    @Test
    public void catalogShowsKindsAndFirstKindsApps() throws Exception {
        // device.start waits up to 30 s for kind rows, and the disclaimer stays open because
        // StoreTest.start is not used. texts reads each row's TextViews in order, which gives one
        // name per kind.
        device.serve(store(NO_UPDATE, VIDEO, MUSIC)).start(30000);
        assertEquals(List.of("Video", "Music"), texts(kinds()));
        // the launcher app is skipped and the type 1 app left out of the kind's list
        assertAppsShow("Player");
    }

    @Test
    public void malformedCatalogAnswerKeepsTheStoredOneUntilAGoodOneComes() throws Exception {
        // The served catalog is a bare kind object with no data wrapper, so the answer fetched at
        // start is not taken as a catalog.
        File dir = store(NO_UPDATE, "{\"name\":\"Music\",\"appNum\":2,\"item\":[" + app("Radio", "com.demo.radio", "5", 0) + "]}");
        device.serve(dir);
        // Stores Video by parsing directly before MainActivity starts, so only this stored catalog
        // can show.
        new SerAppParser().parseSerApps("{\"data\":[" + VIDEO + "]}");
        device.start(10000);
        assertEquals(List.of("Video"), texts(kinds()));
        // Rewrites the served file in the wrapped form, so the next scan fetches a catalog that
        // replaces Video with Music; idleUntil polls for up to 10 s.
        write(dir, "api/app/1-1-5.json", "{\"data\":[" + MUSIC + "]}");
        AppScanManager.getInstance().scanSerApp();
        StoreDevice.idleUntil(() -> texts(kinds()).equals(List.of("Music")), 10000);
        assertEquals(List.of("Music"), texts(kinds()));
    }

    @Test
    public void permanentlyDeniedPermissionsAreNotAskedForAgain() throws Exception {
        device.serve(store(NO_UPDATE, VIDEO));
        // The activity is built without device.start, so no permissions are granted and creating
        // it makes a request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The same request object is still the last one, so denying every permission caused no new
        // request.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }
}
