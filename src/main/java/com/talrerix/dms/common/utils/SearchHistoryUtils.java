package com.talrerix.dms.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The search words the user entered, oldest first (HistoryView shows them newest first), kept
 * through SPUtils.
 */
public class SearchHistoryUtils {

    private static final int MAX_SIZE = 10;

    /**
     * Puts the word last. A word already in the list moves to the end; beyond ten words the
     * oldest is dropped.
     */
    public static void saveHistory(String word) {
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
            return;
        }
        word = word.trim();
        List<String> list = getSearchList();
        list.remove(word);
        list.add(word);
        while (list.size() > MAX_SIZE) {
            list.remove(0);
        }
        SPUtils.putObject(SPUtils.KEY_SEARCH_HISTORY, JSON.toJSONString(list));
    }

    public static List<String> getSearchList() {
        String json = SPUtils.getObject(SPUtils.KEY_SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(JSON.parseArray(json, String.class));
    }
}
