/*
 * Carries one stream label and url, plus its request headers and play mode, and flattens into a
 * Parcel so it can travel in an Intent or a Bundle. The parcel constructor must read the fields in
 * exactly the order writeToParcel writes them: key, value, header map, play type. Changing the
 * order on only one side mixes up the values.
 */
package com.jaldavio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A playable stream: key is its label (e.g. "720p"), value its url. playType: 0 in-app player,
 * 1 web player, 2 web player on Google-WebView-only devices, -1 not playable here.
 */
public class VideoModel implements Parcelable {
    private final String key;
    private final String value;
    /**
     * Starts empty rather than null, so a fresh model writes an empty map.
     */
    private HashMap<String, String> headerMap = new HashMap<>();
    /**
     * Starts at 0, the in-app player, until setPlayType changes it.
     */
    private int playType;

    public VideoModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected VideoModel(Parcel in) {
        key = in.readString();
        value = in.readString();
        // The map comes back through readSerializable, to match writeSerializable in
        // writeToParcel.
        headerMap = (HashMap<String, String>) in.readSerializable();
        playType = in.readInt();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeSerializable(headerMap);
        dest.writeInt(playType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
