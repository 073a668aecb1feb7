/*
 * Tests the exit confirmation that BACK shows, the network dialog driven by connectivity
 * broadcasts, and the disclaimer shown at start. Dialogs are found through StoreDevice.dialog,
 * which returns the latest dialog that is still showing, so a dismissed dialog reads as null.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xxx.store.R;

import org.junit.Test;

import stubs.StoreDevice;

/**
 * The exit, network and disclaimer dialogs.
 */
public class DialogsTest extends StoreTest {
    @Test
    public void backAsksBeforeExitAndExitFinishes() throws Exception {
        // StoreTest.start has already closed the disclaimer, so BACK reaches the main activity.
        MainActivity main = start(NO_UPDATE, VIDEO);
        device.press("BACK");
        AlertDialog dialog = (AlertDialog) StoreDevice.dialog();
        assertEquals("Exit App Store?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.settle();
        assertNull(StoreDevice.dialog());
        assertFalse(main.isFinishing());

        device.press("BACK");
        ((AlertDialog) StoreDevice.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lostNetworkShowsDialogThatClosesTheApp() throws Exception {
        MainActivity main = start(NO_UPDATE, VIDEO);
        // Keeps the connected network info so it can be restored later.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        network(cm, null);
        // This is the platform AlertDialog, not the appcompat one that the exit question uses.
        android.app.AlertDialog dialog = (android.app.AlertDialog) StoreDevice.dialog();
        assertEquals("Network unavailable", shadowOf(dialog).getTitle().toString());
        // BACK does not dismiss this dialog.
        device.press("BACK");
        assertTrue(dialog.isShowing());
        // Restoring the network hides the dialog, and losing it again shows a new one whose
        // negative button finishes the activity.
        network(cm, connected);
        assertNull(StoreDevice.dialog());
        network(cm, null);
        ((android.app.AlertDialog) StoreDevice.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.settle();
        assertTrue(main.isFinishing());
    }

    /**
     * Sets the shadow's active network, broadcasts CONNECTIVITY_ACTION and then settles, so
     * receivers and what they post have run before the caller looks for dialogs.
     */
    private void network(ConnectivityManager cm, NetworkInfo info) {
        shadowOf(cm).setActiveNetworkInfo(info);
        main().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
    }

    private MainActivity main() {
        // The first activity the device pushed, which is the MainActivity.
        return (MainActivity) device.activities.get(0);
    }

    @Test
    public void disclaimerShowsAtStartAndItsButtonClosesIt() throws Exception {
        // device.start is used here instead of StoreTest.start so that the disclaimer is still
        // showing.
        device.serve(store(NO_UPDATE, VIDEO)).start(30000);
        ScrollView text = StoreDevice.dialog().findViewById(R.id.dis_scrollv);
        assertEquals(main().getString(R.string.disclaimer_text), ((TextView) text.getChildAt(0)).getText().toString());
        // DPAD_DOWN moves focus from the scrolling text to the button, and DPAD_CENTER presses it.
        device.press("DPAD_DOWN");
        device.press("DPAD_CENTER");
        assertNull(StoreDevice.dialog());
    }
}
