/*
 * SQLite helper and lazily created singleton that stores the catalog in three tables: kind,
 * ser_app with full app rows, and simple_app with the list fields. Writers use
 * insertWithOnConflict with REPLACE, so a row with an existing _id overwrites the old one, and
 * list inserts run in one transaction. Readers build fresh Kind, SerApp and SimpleApp objects from
 * each query; status is kept as the enum name text and turned back by status, and the simple_app
 * queries share one column list and row mapper.
 */
package com.alrevia.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.AppMain;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog store: the tables kind, ser_app and simple_app in one SQLite database.
 */
public class GeenDaoMgr extends SQLiteOpenHelper {
    /**
     * Table names for the clear, insert and update methods; the queries spell them out in their
     * SQL.
     */
    private static final String KIND = "kind", SER_APP = "ser_app", SIMPLE_APP = "simple_app";
    /**
     * Column order must match the indexes 0 to 8 that querySimpleApps reads.
     */
    private static final String SIMPLE_COLUMNS = "_id, name, show_name, package_name, star, img, type, status, kind_str";
    private static GeenDaoMgr instance;

    /**
     * Uses AppMain's context, so the first getInstance has to come after the Application's
     * onCreate; the file is store.db at schema version 1.
     */
    private GeenDaoMgr() {
        super(AppMain.ctx(), "store.db", null, 1);
    }

    /**
     * synchronized so two threads can't each create an instance; the database file itself opens on
     * the first get...Database call.
     */
    public static synchronized GeenDaoMgr getInstance() {
        if (instance == null) instance = new GeenDaoMgr();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when store.db doesn't exist yet.
        db.execSQL("CREATE TABLE kind (_id INTEGER PRIMARY KEY, name TEXT, show_name TEXT)");
        db.execSQL("CREATE TABLE ser_app (_id INTEGER PRIMARY KEY, name TEXT, show_name TEXT, packagename TEXT,"
                + " version TEXT, intro TEXT, img TEXT, url TEXT, type INTEGER, star REAL, status TEXT, kind_str TEXT)");
        db.execSQL("CREATE TABLE simple_app (_id INTEGER PRIMARY KEY, name TEXT, show_name TEXT, package_name TEXT,"
                + " star REAL, img TEXT, type INTEGER, status TEXT, kind_str TEXT)");
    }

    /**
     * Isn't called while the helper passes version 1, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes every row but keeps the table.
     */
    public void clearKindAll() {
        getWritableDatabase().delete(KIND, null, null);
    }

    public void clearSerAppAll() {
        getWritableDatabase().delete(SER_APP, null, null);
    }

    public void clearSimpleAppAll() {
        getWritableDatabase().delete(SIMPLE_APP, null, null);
    }

    /**
     * Rows are read from the database each time, so there is no cache to clear.
     */
    public void clearCache() {
    }

    /**
     * REPLACE lets a second insert with the same id overwrite the first; id 3 inserted twice
     * leaves one row holding the later names.
     */
    public void insertKind(Kind kind) {
        ContentValues values = new ContentValues();
        values.put("_id", kind.getId());
        values.put("name", kind.getName());
        values.put("show_name", kind.getShowName());
        getWritableDatabase().insertWithOnConflict(KIND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertSerAppList(List<SerApp> list) {
        insertAll(SER_APP, list, GeenDaoMgr::serAppValues);
    }

    public void insertSimpleAppList(List<SimpleApp> list) {
        insertAll(SIMPLE_APP, list, GeenDaoMgr::simpleAppValues);
    }

    private interface Values<T> {
        ContentValues of(T item);
    }

    /**
     * One transaction for the whole list, so rows aren't committed one by one; if the loop throws,
     * endTransaction runs without setTransactionSuccessful and every row of this call is rolled
     * back. An empty list commits nothing.
     */
    private <T> void insertAll(String table, List<T> list, Values<T> values) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (T item : list) {
                db.insertWithOnConflict(table, null, values.of(item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row whose _id matches; a null id becomes the text null and
     * matches no row.
     */
    public void updateSerApp(SerApp app) {
        getWritableDatabase().update(SER_APP, serAppValues(app), "_id = ?", new String[]{String.valueOf(app.getId())});
    }

    public void updateSimpleApp(SimpleApp app) {
        getWritableDatabase().update(SIMPLE_APP, simpleAppValues(app), "_id = ?", new String[]{String.valueOf(app.getId())});
    }

    public List<Kind> queryKindList() {
        List<Kind> list = new ArrayList<>();
        // Ordered by id, so kinds come back in id order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, show_name FROM kind ORDER BY _id", null)) {
            while (c.moveToNext()) {
                list.add(new Kind(c.getLong(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    /**
     * Returns the first row with this package name or null; the column indexes below follow the
     * SELECT list.
     */
    public SerApp querySerAppForPck(String packageName) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, show_name, packagename, version, intro, img,"
                + " url, type, star, status, kind_str FROM ser_app WHERE packagename = ? LIMIT 1", new String[]{packageName})) {
            // With no row the result is null, which H3Service turns into a download failure.
            if (!c.moveToFirst()) return null;
            SerApp app = new SerApp();
            app.setId(c.getLong(0));
            app.setName(c.getString(1));
            app.setShowName(c.getString(2));
            app.setPackagename(c.getString(3));
            app.setVersion(c.getString(4));
            app.setIntro(c.getString(5));
            app.setImg(c.getString(6));
            app.setUrl(c.getString(7));
            app.setType(c.getInt(8));
            app.setStar(c.getFloat(9));
            app.setStatus(status(c.getString(10)));
            app.setKindStr(c.getString(11));
            return app;
        }
    }

    /**
     * The LIMIT sits in the where text, which works because querySimpleApps appends that text
     * last.
     */
    public SimpleApp querySimpleAppForPck(String packageName) {
        List<SimpleApp> list = querySimpleApps("package_name = ? LIMIT 1", packageName);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every app of the kind.
     */
    public List<SimpleApp> querySimpleAppsForPck(String kind) {
        // Filters on kind_str, in id order.
        return querySimpleApps("kind_str = ? ORDER BY _id", kind);
    }

    /**
     * The apps of the kind whose type is 0.
     */
    public List<SimpleApp> querySimpleTypeAppsForKind(String kind) {
        // AppDetailsAct builds its same-kind list from this.
        return querySimpleApps("kind_str = ? AND type = 0 ORDER BY _id", kind);
    }

    /**
     * where is appended as SQL text and arg fills its one ?; every caller passes a fixed clause
     * with exactly one placeholder.
     */
    private List<SimpleApp> querySimpleApps(String where, String arg) {
        List<SimpleApp> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + SIMPLE_COLUMNS + " FROM simple_app WHERE " + where,
                new String[]{arg})) {
            while (c.moveToNext()) {
                list.add(new SimpleApp(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getFloat(4),
                        c.getString(5), c.getInt(6), status(c.getString(7)), c.getString(8)));
            }
        }
        return list;
    }

    /**
     * valueOf throws IllegalArgumentException for text other than INSTALL, UNINSTALL or UPDATE.
     */
    private static DataType status(String name) {
        return name == null ? null : DataType.valueOf(name);
    }

    /**
     * Keys must match the ser_app column names; a null status is stored as NULL so status reads it
     * back as null.
     */
    private static ContentValues serAppValues(SerApp app) {
        ContentValues values = new ContentValues();
        values.put("_id", app.getId());
        values.put("name", app.getName());
        values.put("show_name", app.getShowName());
        values.put("packagename", app.getPackagename());
        values.put("version", app.getVersion());
        values.put("intro", app.getIntro());
        values.put("img", app.getImg());
        values.put("url", app.getUrl());
        values.put("type", app.getType());
        values.put("star", app.getStar());
        values.put("status", app.getStatus() == null ? null : app.getStatus().name());
        values.put("kind_str", app.getKindStr());
        return values;
    }

    /**
     * Same mapping for simple_app, which names the package column package_name rather than
     * packagename.
     */
    private static ContentValues simpleAppValues(SimpleApp app) {
        ContentValues values = new ContentValues();
        values.put("_id", app.getId());
        values.put("name", app.getName());
        values.put("show_name", app.getShowName());
        values.put("package_name", app.getPackageName());
        values.put("star", app.getStar());
        values.put("img", app.getImg());
        values.put("type", app.getType());
        values.put("status", app.getStatus() == null ? null : app.getStatus().name());
        values.put("kind_str", app.getKindStr());
        return values;
    }
}
