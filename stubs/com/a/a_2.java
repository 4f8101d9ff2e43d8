package com.a;

/**
 * Stand-in for the error value of the minified downloader behind com.a.* (not served): what went
 * wrong, and the HTTP status when the server answered with one (0 otherwise).
 */
public class a_2 {
    public final String message;
    public final int responseCode;

    public a_2(String message, int responseCode) {
        this.message = message;
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "Error{message=" + message + ", responseCode=" + responseCode + "}";
    }
}
