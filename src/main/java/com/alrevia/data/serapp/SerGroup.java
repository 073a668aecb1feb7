package com.alrevia.data.serapp;

import java.util.List;

/**
 * One kind of the catalog with its apps.
 */
public class SerGroup {
    private String name;
    private int appNum;
    private List<SerApp> item;

    public String getName() {
        return name;
    }

    public int getAppNum() {
        return appNum;
    }

    public List<SerApp> getItem() {
        return item;
    }
}
