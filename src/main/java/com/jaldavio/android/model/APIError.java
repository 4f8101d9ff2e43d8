/*
 * Holds the message from a server error body. parseError turns a failed Retrofit response into an
 * instance, using a body converter for this class taken from the shared ApiClient instance.
 */
package com.jaldavio.android.model;

import com.jaldavio.android.api.ApiClient;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class APIError {

    private String message;

    public APIError() {
    }

    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter = ApiClient.getInstance()
            .responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            // An unreadable error body yields an instance whose message is null rather than an
            // exception.
            return new APIError();
        }

        return error;
    }

    public String getMessage() {
        return message;
    }
}
