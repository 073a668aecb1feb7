// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OKHttpUtils {
    private static final OKHttpUtils INS = new OKHttpUtils();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private OKHttpUtils() {
    }

    public static OKHttpUtils getIns() {
        return INS;
    }

    /** GETs url, sent to store.host where it names one of the store's fixed servers. */
    private Response get(String url) throws IOException {
        return client.newCall(new Request.Builder().url(HostUtil.rewrite(url)).build()).execute();
    }

    public String getUrlStr(String url) {
        try {
            try (Response response = get(url)) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return "";
                }
                return body.string();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public boolean download(String url, File dest) {
        try {
            try (Response response = get(url)) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return false;
                }
                File parent = dest.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            if (dest != null) {
                dest.delete();
            }
            return false;
        }
    }
}
