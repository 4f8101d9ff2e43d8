package com.a.f;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the request builder of the minified downloader behind com.a.* (not served): adds
 * HTTP headers (a(name, value)) and builds the request (a()).
 */
public class b_2 {
    private final String url;
    private final String dir;
    private final String fileName;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public b_2(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    public b_2 a(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public a_2 a() {
        return new a_2(url, dir, fileName, headers);
    }
}
