// Stand-in written for this project: replaces the store's SDK ("linklib"), which can't be had.
package com.linklib.utils;

public class HostUtil {
    private static final String DEFAULT_HOST = "https://www.store.example";
    private static final String[] KNOWN_HOSTS = {"https://api.market.example", DEFAULT_HOST};
    private static final HostUtil INS = new HostUtil();

    private HostUtil() {
    }

    public static HostUtil Ins() {
        return INS;
    }

    public String getCurDataHost() {
        String host = System.getProperty("store.host");
        return host != null && !host.isEmpty() ? host : DEFAULT_HOST;
    }

    public static String rewrite(String url) {
        String host = System.getProperty("store.host");
        if (url == null || host == null || host.isEmpty()) {
            return url;
        }
        for (String known : KNOWN_HOSTS) {
            if (url.startsWith(known)) {
                String rest = url.substring(known.length());
                if (rest.isEmpty() || rest.startsWith("/") || rest.startsWith("?")) {
                    return host + rest;
                }
            }
        }
        return url;
    }
}
