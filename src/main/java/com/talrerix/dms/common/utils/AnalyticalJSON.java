package com.talrerix.dms.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns JSON text into maps and lists of strings. Every value becomes its text: numbers as written
 * ("code" 1 becomes "1"), nested objects and arrays as JSON text, null stays null.
 */
public class AnalyticalJSON {

    /**
     * Top-level fields of a JSON object. Text that is not an object gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static <V> HashMap<String, V> getHashMap(String json) {
        HashMap<String, V> map = new HashMap<>();
        JSONObject object = JSON.parseObject(json);
        if (object == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            map.put(entry.getKey(), (V) toText(entry.getValue()));
        }
        return map;
    }

    /**
     * A JSON array of objects as one map per object.
     */
    public static ArrayList<HashMap<String, String>> getList_zj(String json) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        JSONArray array = JSON.parseArray(json);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject object = array.getJSONObject(i);
            if (object != null) {
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    map.put(entry.getKey(), toText(entry.getValue()));
                }
            }
            list.add(map);
        }
        return list;
    }

    /**
     * A JSON array as the text of each element.
     */
    public static ArrayList<String> getList_string(String json) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = JSON.parseArray(json);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            list.add(toText(array.get(i)));
        }
        return list;
    }

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return JSON.toJSONString(value);
        }
        return value.toString();
    }
}
