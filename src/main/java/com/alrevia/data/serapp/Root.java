package com.alrevia.data.serapp;

import java.util.List;

/**
 * The catalog as the server sends it: {"data": [group, ...]}.
 */
public class Root {
    private List<SerGroup> data;

    public List<SerGroup> getData() {
        return data;
    }
}
