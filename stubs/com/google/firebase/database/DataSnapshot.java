// Stand-in for Firebase Realtime Database (no server here): reads the tree from a local JSON file.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Children in Firebase key order: integer keys numerically first, then the others. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            List<String> keys = new ArrayList<>(((Map<String, Object>) value).keySet());
            keys.sort(DataSnapshot::compareKeys);
            for (String key : keys) {
                children.add(new DataSnapshot(((Map<String, Object>) value).get(key)));
            }
        } else if (value instanceof List) {
            // List entries that were JSON null still become children with a null value, whereas
            // Firebase lists only children that exist.
            for (Object child : (List<Object>) value) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Package-private and takes one key only, unlike Firebase's public child, which accepts a
     * slash-separated path.
     */
    DataSnapshot child(String key) {
        if (value instanceof Map) {
            return new DataSnapshot(((Map<String, Object>) value).get(key));
        }
        Integer index = asInt(key);
        boolean inList = value instanceof List && index != null && index >= 0 && index < ((List<Object>) value).size();
        return new DataSnapshot(inList ? ((List<Object>) value).get(index) : null);
    }

    /** Turns parsed JSON into the values Firebase gives: HashMap, ArrayList, String, Long, Double, Boolean. */
    static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                String key = it.next();
                Object child = fromJson(((JSONObject) json).opt(key));
                if (child != null) {
                    map.put(key, child);
                }
            }
            return map;
        }
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).opt(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static int compareKeys(String a, String b) {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return Integer.compare(x, y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
