// Stand-in written for this project: replaces the translation library, which can't be had.
package com.googletranslationer.db;

import android.content.Context;

public class GoogleTranslationer {
    private static final GoogleTranslationer INS = new GoogleTranslationer();
    private volatile boolean inited;

    private GoogleTranslationer() {
    }

    public static GoogleTranslationer Ins() {
        return INS;
    }

    public void init(Context ctx, boolean a, boolean b) {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void release() {
        inited = false;
    }
}
