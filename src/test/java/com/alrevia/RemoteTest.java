/*
 * Tests remote-control behaviour: focus moving between the kind list and the app grid, digit codes
 * typed on the main screen that set AppScanManager's update flag and package mode, and the two
 * list adapters on their own, covering selection bounds, key forwarding and the kind list's bottom
 * gap. device.press sends each key to the showing dialog or the top activity and moves focus
 * itself when an arrow key is not handled.
 */
package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SimpleApp;
import com.linklib.listeners.OnSimpleAdapterItemListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.adapters.AppListAdapter;
import app.adapters.KindListAdapter;
import app.decoration.BottomOffsetDecoration;
import app.scanner.AppScanManager;
import stubs.StoreDevice;

/**
 * Browsing with the remote and the secret codes.
 */
public class RemoteTest extends StoreTest {
    private void type(String digits) {
        // Presses each character as its KEYCODE_ name, so only digits are meaningful here.
        for (char digit : digits.toCharArray()) device.press(String.valueOf(digit));
    }

    @Test
    public void remoteMovesFocusBetweenKindsAndApps() throws Exception {
        // The third kind holds only a type 1 app, so its grid stays empty.
        start(NO_UPDATE, VIDEO, MUSIC, kind("Empty", app("Cinema", "com.demo.cinema", "2", 1)));
        assertEquals("Video", focused());
        // Moving focus to another kind makes the grid show that kind's apps.
        device.press("DPAD_DOWN");
        assertEquals("Music", focused());
        assertAppsShow("Radio");
        device.press("DPAD_RIGHT");
        assertEquals("Radio", focused());
        device.press("DPAD_LEFT");
        assertEquals("Music", focused());
        device.press("DPAD_RIGHT");
        // Clicking the third kind row while focus is in the grid selects that kind and brings
        // focus back to it.
        kinds().getChildAt(2).performClick();
        device.settle();
        assertAppsShow();
        assertEquals("Empty", focused());
    }

    @Test
    public void secretCodesSetUpdateFlagAndPackageMode() throws Exception {
        start(NO_UPDATE, VIDEO);
        AppScanManager manager = AppScanManager.getInstance();
        type("18");
        // Six seconds of looper time pass between pairs, and the test then expects the flag to
        // stay off after the next pair and to come on only with the third pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        type("18");
        assertFalse(manager.isUpdateFlag());
        type("18");
        assertTrue(manager.isUpdateFlag());
        assertAppsShow("Player");
        // Package mode lets the type 1 Cinema show next to Player.
        type("6666");
        assertTrue(manager.isPckMode());
        assertAppsShow("Player", "Cinema");
        type("1");
        // The buffer is read by reflection and is empty after one more digit following the code.
        assertEquals("", StoreDevice.getStatic(MainActivity.class, "keyBuffer").toString());
    }

    @Test
    public void adaptersKeepSelectionInRangeForwardTheirKeysAndSpaceTheKinds() {
        // Hosts two 300 by 600 lists in a plain activity, so the adapters run without
        // MainActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        RecyclerView appList = new RecyclerView(activity), kindList = new RecyclerView(activity);
        for (RecyclerView list : new RecyclerView[]{appList, kindList}) {
            list.setLayoutManager(new LinearLayoutManager(activity));
            content.addView(list, new LinearLayout.LayoutParams(300, 600));
        }
        activity.setContentView(content);
        List<String> keys = new ArrayList<>();
        OnSimpleAdapterItemListener recorder = new OnSimpleAdapterItemListener() {
            @Override
            public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
                keys.add(keyCode + "@" + position);
            }
        };
        AppListAdapter apps = new AppListAdapter(appList);
        apps.setApps(List.of(new SimpleApp(0L, "A", "A", "a", 4, null, 0, null, "K"),
                new SimpleApp(1L, "B", "B", "b", 4, null, 0, null, "K")));
        KindListAdapter kinds = new KindListAdapter(activity, kindList);
        kinds.addAdapterItemListener(recorder);
        kindList.setAdapter(kinds);
        kindList.addItemDecoration(new BottomOffsetDecoration(activity));
        // The second argument is the selected position, here the first kind.
        kinds.setKinds(List.of(new Kind(0L, "A", "A"), new Kind(1L, "B", "B")), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // a key on an app before any listener is added
        pressKeys(appList.getChildAt(0));
        apps.addAdapterItemListener(recorder);

        // With two apps, position 1 is kept while 2 and -1 are ignored; for two kinds, 2 is
        // ignored and 0 stays.
        apps.setSelectedPosition(1);
        apps.setSelectedPosition(2);
        apps.setSelectedPosition(-1);
        kinds.setSelectedPosition(2);
        assertEquals(1, apps.getSelectedPosition());
        assertEquals(0, kinds.getSelectedPosition());
        pressKeys(appList.getChildAt(1));
        // The key pressed before the listener was added is not recorded, and an app row forwards
        // only DPAD_LEFT, tagged with its position.
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_LEFT + "@1"), keys);
        keys.clear();
        pressKeys(kindList.getChildAt(1));
        // A kind row forwards both DPAD_LEFT and DPAD_RIGHT.
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_LEFT + "@1", KeyEvent.KEYCODE_DPAD_RIGHT + "@1"), keys);

        List<Kind> many = new ArrayList<>();
        // Twenty kinds are more than fit in 600 px, so the list lays out fewer children than there
        // are kinds.
        for (long i = 0; i < 20; i++) many.add(new Kind(i, "K" + i, "K" + i));
        kinds.setKinds(many, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kindList.getChildCount() < many.size());
        kindList.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // scrolled to the end of more kinds than show: the last kind has no gap below
        assertEquals(0, kindList.getLayoutManager().getBottomDecorationHeight(kindList.getLayoutManager().findViewByPosition(19)));
    }

    /**
     * Requests focus before each key and dispatches down and up straight to the view, so
     * device.press and its focus movement are not involved.
     */
    private static void pressKeys(View view) {
        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            view.requestFocus();
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }
}
