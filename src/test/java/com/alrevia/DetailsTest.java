/*
 * Opens the first app's details from the grid, checks its title, version, intro and button label
 * against the catalog and the installed version, then follows the list of more apps to a second
 * details screen.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.xxx.store.R;

import org.junit.Test;

import java.util.List;

/**
 * An app's details and more apps of its kind.
 */
public class DetailsTest extends StoreTest {
    @Test
    public void detailsShowAppAndOtherAppsOfItsKind() throws Exception {
        // Version code 2 is below the catalog's "3", so the button reads Update, while the
        // uninstalled Movies reads Install.
        install("com.demo.player", 2);
        start(NO_UPDATE, kind("Video", app("Player", "com.demo.player", "3", 0),
                app("Movies", "com.demo.movies", "4", 0), app("Cinema", "com.demo.cinema", "2", 1)));
        AppDetailsAct details = openFirstApp();
        assertEquals("Player", text(details, R.id.main_title_v));
        assertEquals("Version 3", text(details, R.id.main_ver_v));
        assertEquals("About Player", text(details, R.id.main_info_v));
        assertEquals("Update", text(details, R.id.download_btn_v));
        RecyclerView more = details.findViewById(R.id.more_apps_rv);
        // Player itself and the type 1 Cinema do not appear among the kind's other apps.
        assertEquals(List.of("Movies"), texts(more));

        more.getChildAt(0).performClick();
        // settle pushes the details activity that the click started onto the device's stack.
        device.settle();
        AppDetailsAct movies = shownDetails();
        assertEquals("Movies", text(movies, R.id.main_title_v));
        assertEquals("Install", text(movies, R.id.download_btn_v));
    }
}
