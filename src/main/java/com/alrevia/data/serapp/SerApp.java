/*
 * Plain data holder for one catalog app, with a getter and setter per field and no checks on set.
 * GeenDaoMgr maps each field to a ser_app column and back, AppDetailsAct shows it, and H3Service
 * reads its url to download the package.
 */
package com.alrevia.data.serapp;

import com.alrevia.data.DataType;

/**
 * An app of the catalog, as the server sends it and as the ser_app table keeps it.
 */
public class SerApp {
    /**
     * Primary key of the ser_app row; updateSerApp finds the row by it, and querySerAppForPck
     * fills it from _id.
     */
    private Long id;
    private String name;
    private String showName;
    /**
     * Stored in the packagename column, while simple_app uses package_name; it is the key for
     * querySerAppForPck and the download queue.
     */
    private String packagename;
    private String version;
    private String intro;
    private String img;
    /**
     * Source of the APK; H3Service opens it with HttpURLConnection and fails on any non-2xx
     * response.
     */
    private String url;
    private int type;
    /**
     * Rating drawn by StarBarView, where each whole unit fills one of its five stars.
     */
    private float star;
    /**
     * Stored as the enum name text; null is kept as SQL NULL and read back as null.
     */
    private DataType status;
    /**
     * Kind name that AppDetailsAct uses to find the other apps of this kind in simple_app.
     */
    private String kindStr;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public DataType getStatus() {
        return status;
    }

    public void setStatus(DataType status) {
        this.status = status;
    }

    public String getKindStr() {
        return kindStr;
    }

    public void setKindStr(String kindStr) {
        this.kindStr = kindStr;
    }
}
