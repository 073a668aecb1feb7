// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

public interface OnAdapterItemListener {
    void onItemSelected(View view, int position);

    void onItemClick(View view, int position);

    void onItemKeyCode(View view, int keyCode, KeyEvent event, int position);
}
