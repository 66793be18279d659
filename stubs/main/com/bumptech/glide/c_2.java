// Stand-in for the obfuscated class com.bumptech.glide.c_2 that the billing code calls: turns a billing result into its code and message, and a purchase list into a plain list.
package com.bumptech.glide;

import billing.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class c_2 {
    public static Map<String, Object> P(ResultInfo result) {
        if (result == null) return null;
        Map<String, Object> map = new HashMap<>();
        map.put("responseCode", result.getResponseCode());
        map.put("debugMessage", result.getDebugMessage());
        return map;
    }

    public static List<Object> Q(List<?> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
