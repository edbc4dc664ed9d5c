/*
 * Holds the server host settings and turns partial API paths into full URLs against mHost.
 */
package com.common.util;

public class MyUrlUtils {
        public static String mHost_mPort = "http://bbs.app.example";//正式环境
        public static String mHost = "https://api.app.example";//正式环境
    public static int mPortWeb = 80;
    public static String getFullURL(String url_partial) {
        String url = url_partial;
        // A null path returns the bare host.
        if (url == null){return "https://api.app.example";}
        // Strings starting with "http" (any case) pass through unchanged. "/user" and "user" both
        // become mHost + "/user".
        if (url.toLowerCase().startsWith("http")){return url;}
        else if (url.startsWith("/")) url = mHost + url;
        else url = mHost + "/" + url;
        return url;
    }
}
