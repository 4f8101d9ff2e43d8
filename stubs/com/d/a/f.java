package com.d.a;

/**
 * Stand-in for one search result of the minified subtitle client com.d.a.* (not served): its id
 * (a()), file name (b()) and display name (d()).
 */
public class f {
    private final String id;
    private final String file;
    private final String name;

    f(String id, String file, String name) {
        this.id = id;
        this.file = file;
        this.name = name;
    }

    public String a() {
        return id;
    }

    public String b() {
        return file;
    }

    public String d() {
        return name;
    }
}
