/*
 * Carries an HTTP response's headers, as a map from each name to its list of values, and its body
 * text. Being Parcelable, it can be passed between Android components.
 */
package com.jaldavio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderBodyResponse implements Parcelable {
    public static final Creator<HeaderBodyResponse> CREATOR = new Creator<HeaderBodyResponse>() {
        @Override
        public HeaderBodyResponse createFromParcel(Parcel in) {
            return new HeaderBodyResponse(in);
        }

        @Override
        public HeaderBodyResponse[] newArray(int size) {
            return new HeaderBodyResponse[size];
        }
    };

    public Map<String, List<String>> headerMap = new HashMap<>();
    public String body = "";

    /**
     * headerMap's initializer runs before this body, so readMap fills an empty HashMap. The map is
     * read before the string, matching the order writeToParcel writes them; changing one order
     * without the other would break unparcelling.
     */
    protected HeaderBodyResponse(Parcel in) {
        in.readMap(headerMap, String.class.getClassLoader());
        body = in.readString();
    }

    public HeaderBodyResponse(Map<String, List<String>> header, String body) {
        this.headerMap = header;
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(headerMap);
        dest.writeString(body);
    }
}
