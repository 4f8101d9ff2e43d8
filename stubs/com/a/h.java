package com.a;

/**
 * Stand-in for the configuration of the minified downloader behind com.a.* (not served), built with
 * h.f()...a(): whether a partly written file is continued (a(boolean)), and the read and connect
 * timeouts in milliseconds (a(int), b(int)).
 */
public class h {
    public final boolean resumeFiles;
    public final int readTimeout;
    public final int connectTimeout;

    private h(Builder b) {
        resumeFiles = b.resumeFiles;
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
    }

    public static Builder f() {
        return new Builder();
    }

    public static class Builder {
        private boolean resumeFiles;
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        public Builder a(boolean resumeFiles) {
            this.resumeFiles = resumeFiles;
            return this;
        }

        public Builder a(int readTimeoutMillis) {
            readTimeout = readTimeoutMillis;
            return this;
        }

        public Builder b(int connectTimeoutMillis) {
            connectTimeout = connectTimeoutMillis;
            return this;
        }

        public h a() {
            return new h(this);
        }
    }
}
