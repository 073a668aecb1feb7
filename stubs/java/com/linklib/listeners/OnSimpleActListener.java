// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.listeners;

import java.io.File;

public abstract class OnSimpleActListener {
    public void onUpdate(File f, String des) {
    }

    public void onAct(boolean res, String msg) {
    }
}
