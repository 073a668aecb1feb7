package com.alrevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.xxx.store.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StoreDevice;

/**
 * Runs the app as the start does, over a store folder that a test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected final StoreDevice device = new StoreDevice();

    @After
    public void stopServer() {
        if (device.server != null) device.server.stop();
    }

    /** A catalog app as the server sends it; its APK is served at {host}/apk/PKG.apk. */
    protected static String app(String name, String pkg, String version, int type) {
        return String.format("{\"name\":\"%s\",\"packagename\":\"%s\",\"version\":\"%s\",\"intro\":\"About %s\","
                + "\"img\":\"icons/%s.png\",\"url\":\"{host}/apk/%s.apk\",\"type\":%d}", name, pkg, version, name, pkg, pkg, type);
    }

    protected static String kind(String name, String... apps) {
        return String.format("{\"name\":\"%s\",\"appNum\":%d,\"item\":[%s]}", name, apps.length, String.join(",", apps));
    }

    /** Writes a store folder: the catalog of these kinds, update.json, and an APK per package. */
    protected File store(String updateJson, String... kinds) throws Exception {
        File dir = tmp.newFolder();
        write(dir, "api/app/1-1-5.json", kinds.length == 0 ? "" : "{\"data\":[" + String.join(",", kinds) + "]}");
        write(dir, "static/update.json", updateJson);
        for (String pkg : List.of("com.demo.player", "com.demo.radio", "com.demo.files", "com.xxx.store")) {
            write(dir, "apk/" + pkg + ".apk", "apk of " + pkg);
        }
        return dir;
    }

    protected static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /** The texts of a list's rows, in order. */
    protected static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Starts the app over a store of these kinds and closes the disclaimer with its button. */
    protected MainActivity start(String updateJson, String... kinds) throws Exception {
        device.serve(store(updateJson, kinds)).start(30000);
        device.press("DPAD_DOWN");
        device.press("DPAD_CENTER");
        return (MainActivity) device.activities.get(0);
    }

    /** The first text of the focused view. */
    protected String focused() {
        List<String> texts = new ArrayList<>();
        collect(StoreDevice.focused(device.top().getWindow().getDecorView()), texts);
        return texts.get(0);
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits, 10 s at most, until the app grid shows these apps, and checks that it does. */
    protected void assertAppsShow(String... names) {
        StoreDevice.idleUntil(() -> texts(apps()).equals(List.of(names)), 10000);
        assertEquals(List.of(names), texts(apps()));
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the first app of the grid: DPAD_RIGHT into the grid, OK on the app. */
    protected AppDetailsAct openFirstApp() {
        device.press("DPAD_RIGHT");
        device.press("DPAD_CENTER");
        return shownDetails();
    }

    /** The details on top, once they show their app. */
    protected AppDetailsAct shownDetails() {
        AppDetailsAct details = (AppDetailsAct) device.top();
        StoreDevice.idleUntil(() -> !text(details, R.id.main_title_v).isEmpty(), 10000);
        return details;
    }

    /** Installs a package with a launcher activity on the device. */
    protected static void install(String pkg, int versionCode) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER), launcher);
    }

    protected RecyclerView kinds() {
        return device.activities.get(0).findViewById(R.id.kind_rv);
    }

    protected RecyclerView apps() {
        return device.activities.get(0).findViewById(R.id.apps_rv);
    }

    protected static final String NO_UPDATE = "[]";
    protected static final String VIDEO = kind("Video", app("Player", "com.demo.player", "3", 0),
            app("Home", "com.tv.launcher.home", "1", 0), app("Cinema", "com.demo.cinema", "2", 1));
    protected static final String MUSIC = kind("Music", app("Radio", "com.demo.radio", "5", 0));
}
