/*
 * Dialog that shows a description and an install button for a downloaded APK. setApkF and setDes
 * have to be called before the dialog is first shown, since onCreate reads them once; the button
 * passes the file to AppInstallUtils.installApk and closes the dialog.
 */
package com.alrevia.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.xxx.store.R;

import java.io.File;

import app.image.AppInstallUtils;

/**
 * Offers the downloaded update of the store; its button starts the installer.
 */
public class UpdateDialog extends Dialog {
    private File apkF;
    private String des;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setApkF(File apkF) {
        this.apkF = apkF;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        ((TextView) findViewById(R.id.update_des_v)).setText(des);
        findViewById(R.id.update_bt_v).setOnClickListener(v -> {
            AppInstallUtils.installApk(getContext(), apkF);
            dismiss();
        });
    }
}
