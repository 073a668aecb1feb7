// Stand-in written for this project: replaces the translation library, which can't be had.
package com.googletranslationer.db.cls;

import com.googletranslationer.db.datas.TranslationEntry;

import dbquery.TranslationQuery;

public class TranslationDBMgr {
    private static final TranslationDBMgr INS = new TranslationDBMgr();

    private TranslationDBMgr() {
    }

    public static TranslationDBMgr Ins() {
        return INS;
    }

    public TranslationQuery<TranslationEntry> getTranslationEntryQuery(String a, String b) {
        return new TranslationQuery<>();
    }
}
