package com.alrevia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/**
 * Job 1: the catalog shows as kinds and the first kind's apps.
 */
public class CatalogTest extends StoreTest {
    @Test
    public void catalogShowsKindsAndFirstKindsApps() throws Exception {
        device.serve(store(NO_UPDATE, VIDEO, MUSIC)).start(30000);
        assertEquals(List.of("Video", "Music"), texts(kinds()));
        // the launcher app is skipped and the type 1 app left out of the kind's list
        assertEquals(List.of("Player"), texts(apps()));
    }

    @Test
    public void emptyCatalogLeavesNoKinds() throws Exception {
        device.serve(store(NO_UPDATE)).start(3000);
        assertEquals(0, kinds().getAdapter().getItemCount());
        assertEquals(0, apps().getAdapter().getItemCount());
    }
}
