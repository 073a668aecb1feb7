/*
 * List entry for a catalog app; GeenDaoMgr builds it from a simple_app row through the
 * constructor, whose arguments follow the column order, and writes it back with updateSimpleApp,
 * which matches on id. Only the status can change after construction.
 */
package com.alrevia.data.serapp;

import com.alrevia.data.DataType;

/**
 * The part of a catalog app that the lists show, as the simple_app table keeps it.
 */
public class SimpleApp {
    private Long id;
    private String name;
    private String showName;
    /**
     * Stored in package_name; AppDetailsAct compares it with SerApp.getPackagename to drop the
     * shown app from the same-kind list.
     */
    private String packageName;
    private float star;
    private String img;
    /**
     * querySimpleTypeAppsForKind returns only entries whose type is 0.
     */
    private int type;
    /**
     * The one field with a setter, so an entry's install state can be changed and stored again
     * with updateSimpleApp.
     */
    private DataType status;
    private String kindStr;

    public SimpleApp(Long id, String name, String showName, String packageName, float star, String img,
                     int type, DataType status, String kindStr) {
        this.id = id;
        this.name = name;
        this.showName = showName;
        this.packageName = packageName;
        this.star = star;
        this.img = img;
        this.type = type;
        this.status = status;
        this.kindStr = kindStr;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public String getPackageName() {
        return packageName;
    }

    public float getStar() {
        return star;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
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
}
