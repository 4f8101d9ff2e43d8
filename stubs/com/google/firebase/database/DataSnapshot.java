package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): a JSON value read from the
 * database. A missing child has the value null; children come in key order.
 */
public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    public DataSnapshot child(String path) {
        JsonElement v = value;
        String k = key;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            k = part;
            if (v != null && v.isJsonObject()) {
                v = v.getAsJsonObject().get(part);
            } else if (v != null && v.isJsonArray() && part.matches("\\d+") && Integer.parseInt(part) < v.getAsJsonArray().size()) {
                v = v.getAsJsonArray().get(Integer.parseInt(part));
            } else {
                v = null;
            }
        }
        return new DataSnapshot(k, v);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            Map<String, JsonElement> sorted = new TreeMap<>();
            // The TreeMap sorts keys as plain strings, so "10" comes before "2". Firebase puts
            // keys that are integers first, in numeric order.
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) sorted.put(e.getKey(), e.getValue());
            for (Map.Entry<String, JsonElement> e : sorted.entrySet()) children.add(new DataSnapshot(e.getKey(), e.getValue()));
        } else if (value != null && value.isJsonArray()) {
            JsonArray a = value.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) children.add(new DataSnapshot(String.valueOf(i), a.get(i)));
        }
        return children;
    }

    /** Maps the value onto the class by its field names; null when there is no value. */
    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields by name, private ones included, and needs no bean getters or setters.
        // Firebase's own mapper instead works through public fields and getter/setter pairs.
        return value == null ? null : new Gson().fromJson(value, valueType);
    }
}
