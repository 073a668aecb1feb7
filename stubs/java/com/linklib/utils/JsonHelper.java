// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonHelper {
    public static String getAsString(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        try {
            return e.getAsString();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    public static int getAsInt(JsonObject o, String key) {
        if (o == null) {
            return 0;
        }
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
