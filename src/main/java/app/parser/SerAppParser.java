/*
 * Rebuilds the local store of server apps, kinds and simple app entries from a JSON response.
 * parseSerApps opens a transaction, empties the three tables, scans installed launcher apps into a
 * package-to-version map, then walks the groups twice. The first pass calls translate on every
 * name and intro. The second builds Kind rows and assigns ids, stars, install status and absolute
 * image URLs, collecting SimpleApp rows as it goes. translate returns its input, so show names
 * equal the source names.
 */
package app.parser;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.googletranslationer.db.utils.TransUtils;
import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.Root;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SerGroup;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.AppMain;
import com.alrevia.utils.db.GeenDaoMgr;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.xxx.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class SerAppParser {

    private List<StringBuilder> pendingAppName = new ArrayList<>(0);
    private List<StringBuilder> pendingAppIntro = new ArrayList<>(0);
    private StringBuilder sbAppName = new StringBuilder();
    private StringBuilder sbAppIntro = new StringBuilder();
    private TranslationDBMgr translationMgr = TranslationDBMgr.Ins();
    private Query<TranslationEntry> translationQuery = translationMgr.getTranslationEntryQuery("", "");
    private String dstLang = TransUtils.getDstLang(AppMain.ctx(), "");

    public SerAppParser() {
        MLog.d("AlreVia", "dstLang=" + dstLang);
    }

    /**
     * Maps each package that has a launcher activity to a SerApp marked INSTALL whose version is
     * the package's versionCode as text; a package with several launcher activities is put again
     * under the same key, so it appears once.
     */
    private HashMap<String, SerApp> scanLocalApps() {
        PackageManager pm = AppMain.ctx().getPackageManager();
        Intent resolveIntent = new Intent();
        resolveIntent.setAction("android.intent.action.MAIN");
        resolveIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        int size = apps.size();
        HashMap<String, SerApp> appMap = new HashMap<>(size);
        SerApp serApp;
        ResolveInfo app;
        String pkgName;
        for (int i = 0; i < size; i++) {
            serApp = new SerApp();
            serApp.setStatus(DataType.INSTALL);
            app = apps.get(i);
            pkgName = app.activityInfo.packageName;
            serApp.setPackagename(pkgName);
            try {
                PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
                serApp.setVersion(String.valueOf(pkgInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                // the version stays unset
            }
            appMap.put(pkgName, serApp);
        }
        return appMap;
    }

    /**
     * Replaces the stored server apps, kinds and simple apps with the contents of jsonString,
     * marking each app UNINSTALL, UPDATE or INSTALL against the installed packages. Returns false,
     * and keeps the stored ones, when jsonString can't be parsed.
     */
    public boolean parseSerApps(String jsonString) {
        // This app's own package, used to keep its entry while other market packages are dropped.
        String pkgName = AppMain.ctx().getPackageName();
        SerApp serApp;
        // Star ratings are chosen by group index, not per app: the group at index 7 gets
        // star_arr[7 % 6] = 3.5.
        float[] star_arr = new float[]{4.5F, 3.5F, 4.0F, 3.0F, 5.0F, 3.5F};
        List<SerGroup> data;
        // All three tables are emptied first, in a transaction that a failed parse rolls back.
        boolean parsed = false;
        SQLiteDatabase db = GeenDaoMgr.getInstance().getWritableDatabase();
        db.beginTransaction();
        GeenDaoMgr.getInstance().clearSerAppAll();
        GeenDaoMgr.getInstance().clearKindAll();
        GeenDaoMgr.getInstance().clearSimpleAppAll();
        // 先查询出本地已安装的APP
        HashMap<String, SerApp> localAppMap = scanLocalApps();
        String kindName;
        Kind kind;
        SerApp localApp;
        List<SimpleApp> simpleAppList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String serApp_launcher = AppMain.res().getString(R.string.launcher_packagename_prefix);
            String serApp_market = AppMain.res().getString(R.string.market_packagename_prefix);
            // A malformed string throws from Gson, and a null data list throws at size(); either
            // way control reaches the catch with parsed still false.
            data = gson.fromJson(jsonString, Root.class).getData();
            int total_serGroupNum = data.size();
            int x = 0;

            SerGroup serGroup;
            List<SerApp> serapp_list;
            int total_sernum;
            // First pass: calls translate with cache set for every group name, app name and
            // non-empty intro, before any of them is read back.
            for (x = 0; x < total_serGroupNum; ++x) {
                serGroup = data.get(x);
                kindName = serGroup.getName();
                translate(kindName, true);
                serapp_list = serGroup.getItem();
                total_sernum = serGroup.getAppNum();

                // The bound is the group's declared app count rather than the list size; a count
                // above the list size makes get throw and fails the whole parse.
                for (int y = 0; y < total_sernum; ++y) {
                    serApp = serapp_list.get(y);
                    translate(serApp.getName(), true);
                    String intro = serApp.getIntro();
                    if (!TextUtils.isEmpty(intro)) {
                        translate(intro, true);
                    }
                }
            }

            // id numbers the kept apps across all groups, so skipped apps take no number;
            // removeIndex records where this app itself sits in the current group.
            int id = 0;
            int removeIndex = -1;

            for (x = 0; x < total_serGroupNum; ++x) {
                serGroup = data.get(x);
                kindName = serGroup.getName();
                // A kind's id is its group's position in the response.
                kind = new Kind((long) x, kindName, "");
                kind.setShowName(translate(kindName, false));
                serapp_list = serGroup.getItem();
                total_sernum = serGroup.getAppNum();
                removeIndex = -1;

                for (int i = 0; i < total_sernum; ++i) {
                    serApp = serapp_list.get(i);
                    serApp.setShowName(translate(serApp.getName(), false));
                    serApp.setIntro(translate(serApp.getIntro(), false));
                    String key = serApp.getPackagename();
                    // launcher apps and other market apps are skipped
                    if (key.startsWith(serApp_launcher) || (key.startsWith(serApp_market) && !key.equals(pkgName))) {
                        continue;
                    }

                    // Only apps reaching this point get an id, kind and star; skipped ones stay in
                    // serapp_list untouched.
                    serApp.setId((long) (id++));
                    serApp.setKindStr(kindName);
                    serApp.setStar(star_arr[x % star_arr.length]);

                    // A missing package means UNINSTALL. Installed apps compare integer versions,
                    // with an unparsable one counting as 0, so server "12" against local "10"
                    // gives UPDATE and "10" against "10" gives INSTALL.
                    localApp = localAppMap.get(serApp.getPackagename());
                    if (localApp == null) {
                        serApp.setStatus(DataType.UNINSTALL);
                    } else {
                        int serverVersion = 0, localVersion = 0;
                        try {
                            serverVersion = Integer.parseInt(serApp.getVersion());
                        } catch (Exception ex) {
                            serverVersion = 0;
                        }

                        try {
                            localVersion = Integer.parseInt(localApp.getVersion());
                        } catch (Exception ex) {
                            localVersion = 0;
                        }

                        if (serverVersion > localVersion) {
                            serApp.setStatus(DataType.UPDATE);
                        } else {
                            serApp.setStatus(DataType.INSTALL);
                            // this market itself is removed from the group's list
                            if (pkgName.equals(serApp.getPackagename())) {
                                // If the package occurs twice in a group the last index wins;
                                // continue also leaves it out of the SimpleApp list.
                                removeIndex = i;
                                continue;
                            }
                        }
                    }

                    // Relative image paths are joined to the current data host: with host h, both
                    // "/a.png" and "a.png" become "h/a.png"; absolute http(s) URLs and empty
                    // values pass through.
                    String img = serApp.getImg();
                    if (!TextUtils.isEmpty(img) && !img.startsWith("http://") && !img.startsWith("https://")) {
                        String host = HostUtil.Ins().getCurDataHost();
                        if (img.startsWith("/")) {
                            img = String.format("%s%s", host, img);
                        } else {
                            img = String.format("%s/%s", host, img);
                        }
                    }
                    serApp.setImg(img);
                    SimpleApp app = new SimpleApp(serApp.getId(), serApp.getName(), serApp.getShowName(), serApp.getPackagename(), serApp.getStar(), serApp.getImg(), serApp.getType(), serApp.getStatus(), serApp.getKindStr());
                    // contains uses SimpleApp.equals, so an app listed in several groups is added
                    // once only if equals treats the copies as equal.
                    if (!simpleAppList.contains(app)) {
                        simpleAppList.add(app);
                    }
                }

                GeenDaoMgr.getInstance().insertKind(kind);
                // Removal waits until the loop ends so the indices passed to get stay valid while
                // iterating.
                if (removeIndex >= 0) {
                    serapp_list.remove(removeIndex);
                }

                // Inserts the group's SerApp objects as modified above, minus this app when it was
                // removed.
                if (serapp_list != null && serapp_list.size() > 0) {
                    GeenDaoMgr.getInstance().insertSerAppList(serapp_list);
                }

                GeenDaoMgr.getInstance().clearCache();
            }

            // Drops the parsed groups once stored; parsed is set only after every group has been
            // written.
            data.clear();
            parsed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed; the rollback then drops it with the rest.
        GeenDaoMgr.getInstance().insertSimpleAppList(simpleAppList);
        // endTransaction commits only after setTransactionSuccessful; the cache is cleared
        // afterwards so later reads see the committed or restored rows.
        if (parsed) db.setTransactionSuccessful();
        db.endTransaction();
        GeenDaoMgr.getInstance().clearCache();
        localAppMap.clear();
        return parsed;
    }

    /**
     * Returns src unchanged whatever cache is, so both passes leave names and intros as received,
     * and a null intro stays null.
     */
    private String translate(String src, boolean cache) {
        return src;
    }

    public void cleanup() {
    }
}
