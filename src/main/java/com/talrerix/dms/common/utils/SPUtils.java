package com.talrerix.dms.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.domain.model.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings in one SharedPreferences file. Strings, numbers and booleans are stored as
 * themselves; any other object is stored as its JSON text.
 */
public class SPUtils {

    private static final String FILE_NAME = "dms_config";
    static final String KEY_SEARCH_HISTORY = "search_history";

    static SharedPreferences getSp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putObject(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, JSON.toJSONString(value));
        }
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when the key is missing. The type follows defaultValue: a
     * String default returns any stored value as text.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, T defaultValue) {
        Object value = getSp().getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue instanceof String && !(value instanceof String)) {
            return (T) String.valueOf(value);
        }
        if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            return defaultValue;
        }
        return (T) value;
    }

    /**
     * Goods stored under key as a JSON list; an empty list when nothing is stored.
     */
    public static List<ProductBean> getselectForYouList(String key) {
        String json = getSp().getString(key, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return JSON.parseArray(json, ProductBean.class);
    }

    /**
     * Deletes the search history kept by SearchHistoryUtils.
     */
    public static void clearSearch() {
        getSp().edit().remove(KEY_SEARCH_HISTORY).apply();
    }
}
