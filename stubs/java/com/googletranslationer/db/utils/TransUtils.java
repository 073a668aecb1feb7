// Stand-in written for this project: replaces the translation library, which can't be had.
package com.googletranslationer.db.utils;

import android.content.Context;

public class TransUtils {
    @SuppressWarnings("deprecation")
    public static String getDstLang(Context ctx, String def) {
        String lang = ctx.getResources().getConfiguration().locale.getLanguage();
        return lang == null || lang.isEmpty() ? def : lang;
    }
}
