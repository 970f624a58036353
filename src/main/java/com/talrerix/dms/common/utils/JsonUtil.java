package com.talrerix.dms.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON arrays to lists of beans.
 */
public class JsonUtil {

    /**
     * Parses a JSON array into a list of the array class's element type, e.g. ArticleTopics[].class
     * gives a List of ArticleTopics. Empty text gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonToArray(String json, Class<T[]> clazz) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<T> list = JSON.parseArray(json, (Class<T>) clazz.getComponentType());
        return list == null ? new ArrayList<T>() : list;
    }
}
