/*
 * Creates one ApiService from the primary endpoint's Retrofit on first use and keeps it, even if
 * that endpoint is set again later.
 */
package com.jaldavio.android.api;

/**
 * The service for calls that carry their full url (SignatureKeys.getHashKey(n) + script name).
 */
public class ApiFactory {

    private static ApiService service;

    public static synchronized ApiService getService() {
        if (service == null) service = ApiClient.getInstance().create(ApiService.class);
        return service;
    }
}
