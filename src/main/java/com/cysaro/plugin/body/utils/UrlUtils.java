package com.cysaro.plugin.body.utils;

public class UrlUtils {
    /** An absolute URL stays as it is; a path gets the API server's address (setting host.server). */
    public static String getFullUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return System.getProperty("host.server", "http://127.0.0.1:8090/") + url;
    }
}
