/*
 * The device's stand-in for the start: Robolectric plays Android. It serves a store folder
 * (-Dstore.dir, default stubs/store), points store.host at it, grants the permissions (the
 * user's yes), hands H3Service's binder to bindService (the system's part), starts MainActivity
 * and prints the screen, then presses each key of -Dkeys (KeyEvent names without KEYCODE_). It plays
 * the activity lifecycle as Android does and reports the bytes this machine receives to TrafficStats.
 * Run it with: mvn -q test -Dtest=StoreDevice [-Dstore.dir=DIR] [-Dkeys="DPAD_RIGHT DPAD_CENTER"]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.MainActivity;
import com.alrevia.services.H3Service;
import com.alrevia.utils.db.GeenDaoMgr;
import com.googletranslationer.db.GoogleTranslationer;
import com.xxx.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.scanner.AppScanManager;

@RunWith(RobolectricTestRunner.class)
public class StoreDevice {
    /** The activities of this app, the top one last, and their controllers. */
    public final List<Activity> activities = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The bytes received when the device started (reset). */
    private static long rxAtStart;
    /** The intents started for other apps (installer, launched apps). */
    public final List<Intent> outside = new ArrayList<>();
    public H3Service service;
    public StoreServer server;

    /** Serves dir and points store.host at it. */
    public StoreDevice serve(File dir) throws Exception {
        reset();
        server = new StoreServer(dir);
        System.setProperty("store.host", server.baseUrl());
        return this;
    }

    /** Forgets the singletons of an earlier run in this JVM, as a new process would. */
    public static void reset() throws Exception {
        setStatic(AppScanManager.class, "instance", null);
        setStatic(AppScanManager.class, "pckMode", false);
        setStatic(GeenDaoMgr.class, "instance", null);
        GoogleTranslationer.Ins().release();
        ((java.util.Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        ((StringBuffer) getStatic(MainActivity.class, "keyBuffer")).setLength(0);
        rxAtStart = receivedBytes();
    }

    /** The bytes this machine's interfaces received: the receive column of /proc/net/dev. */
    private static long receivedBytes() {
        long sum = 0;
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
                String[] columns = line.split(":");
                if (columns.length == 2) sum += Long.parseLong(columns[1].trim().split("\\s+")[0]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return sum;
    }

    /** Starts MainActivity as the device does and waits until the kinds show, ms at most. */
    public MainActivity start(long ms) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO");
        service = Robolectric.setupService(H3Service.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, H3Service.class),
                service.onBind(null));
        push(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = (MainActivity) top();
        RecyclerView kinds = main.findViewById(R.id.kind_rv);
        idleUntil(() -> kinds.getChildCount() > 0, ms);
        settle();
        return main;
    }

    /**
     * Runs the main looper until done() holds or ms pass; background threads go on meanwhile, and
     * the looper's clock keeps pace with them, as TrafficStats does with the bytes received.
     */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            ShadowTrafficStats.setTotalRxBytes((int) (receivedBytes() - rxAtStart));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets background work and what it posts finish. */
    public void settle() {
        idleUntil(() -> false, 1000);
        followStartedActivities();
    }

    public Activity top() {
        return activities.get(activities.size() - 1);
    }

    /** The showing dialog, the latest first, or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** Presses a key (KeyEvent name without KEYCODE_) on the showing dialog or else the top activity. */
    public void press(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        Dialog dialog = dialog();
        View decor = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
        boolean handled = dialog != null ? dialog.dispatchKeyEvent(down) : top().dispatchKeyEvent(down);
        if (!handled) moveFocus(decor, code);
        if (dialog != null) dialog.dispatchKeyEvent(up);
        else top().dispatchKeyEvent(up);
        settle();
    }

    /** What the window does with an unhandled arrow key: focus moves to the next view that way. */
    private static void moveFocus(View decor, int code) {
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT
                ? View.FOCUS_RIGHT : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        if (direction == 0) return;
        View focused = focused(decor);
        if (focused == null) {
            decor.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null) next.requestFocus(direction);
    }

    /** The focused view under view, or null. */
    public static View focused(View view) {
        if (view.isFocused()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View focused = focused(((ViewGroup) view).getChildAt(i));
                if (focused != null) return focused;
            }
        }
        return null;
    }

    private void push(ActivityController<? extends Activity> controller) {
        controllers.add(controller);
        activities.add(controller.get());
    }

    /**
     * Starts the activities of this app that were started over the top one, which is paused and
     * stopped; keeps the other intents. A finished top one is destroyed and the one below restarted.
     */
    private void followStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals("com.xxx.store")) {
                try {
                    Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
                    below.pause();
                    push(Robolectric.buildActivity(cls, intent).setup());
                    below.stop();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                outside.add(intent);
                System.out.println("started: " + intent.getAction() + " " + intent.getData());
            }
        }
        while (activities.size() > 1 && top().isFinishing()) {
            activities.remove(activities.size() - 1);
            controllers.remove(controllers.size() - 1).pause().stop().destroy();
            controllers.get(controllers.size() - 1).restart().resume();
            idleUntil(() -> false, 200);
        }
    }

    /** The texts of the showing dialog or else the top activity; "> " marks the focused view. */
    public String screen() {
        Dialog dialog = dialog();
        StringBuilder out = new StringBuilder(dialog != null ? "[dialog]\n"
                : "[" + top().getClass().getSimpleName() + (top().isFinishing() ? ", finished]\n" : "]\n"));
        texts(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), false, out);
        return out.toString();
    }

    private static void texts(View view, boolean focused, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        focused |= view.isFocused();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(focused ? "> " : "  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), focused, out);
            }
        }
    }

    public static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void run() throws Exception {
        serve(new File(System.getProperty("store.dir", "stubs/store")));
        start(30000);
        System.out.println(screen());
        String keys = System.getProperty("keys", "").trim();
        for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
            press(key);
            System.out.println("key " + key + ":\n" + screen());
            if (top() instanceof MainActivity && top().isFinishing()) break;
        }
        server.stop();
    }
}
