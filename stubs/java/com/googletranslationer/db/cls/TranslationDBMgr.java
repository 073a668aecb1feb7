// Stand-in written for this project: replaces the translation library, which can't be had.
package com.googletranslationer.db.cls;

import com.googletranslationer.db.datas.TranslationEntry;

import org.greenrobot.greendao.query.Query;

public class TranslationDBMgr {
    private static final TranslationDBMgr INS = new TranslationDBMgr();

    private TranslationDBMgr() {
    }

    public static TranslationDBMgr Ins() {
        return INS;
    }

    /** No translations are stored here, so there is no query over them. */
    public Query<TranslationEntry> getTranslationEntryQuery(String a, String b) {
        return null;
    }
}
