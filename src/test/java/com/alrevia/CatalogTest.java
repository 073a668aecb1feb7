package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.alrevia.utils.db.GeenDaoMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import app.parser.SerAppParser;
import stubs.StoreDevice;

/**
 * Job 1: the permissions are asked for, and the catalog shows as kinds and the first kind's apps.
 */
public class CatalogTest extends StoreTest {
    @Test
    public void catalogShowsKindsAndFirstKindsApps() throws Exception {
        device.serve(store(NO_UPDATE, VIDEO, MUSIC)).start(30000);
        assertEquals(List.of("Video", "Music"), texts(kinds()));
        // the launcher app is skipped and the type 1 app left out of the kind's list
        assertAppsShow("Player");
    }

    @Test
    public void emptyCatalogAnswerEmptiesTheStoredOneAndShowsNoKinds() throws Exception {
        device.serve(store(NO_UPDATE));
        new SerAppParser().parseSerApps("{\"data\":[" + VIDEO + "]}");
        device.start(0);
        StoreDevice.idleUntil(() -> GeenDaoMgr.getInstance().queryKindList().isEmpty(), 10000);
        device.settle();
        assertEquals(List.of(), GeenDaoMgr.getInstance().queryKindList());
        assertEquals(0, kinds().getAdapter().getItemCount());
        assertEquals(0, apps().getAdapter().getItemCount());
    }

    @Test
    public void permanentlyDeniedPermissionsAreNotAskedForAgain() throws Exception {
        device.serve(store(NO_UPDATE, VIDEO));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }
}
