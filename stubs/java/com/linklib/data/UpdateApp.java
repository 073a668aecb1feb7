// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.data;

public class UpdateApp {
    private String packageName;
    private String url;
    private int version;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
