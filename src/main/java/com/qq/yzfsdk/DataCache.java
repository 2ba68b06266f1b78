package com.qq.yzfsdk;

import com.qq.yzfsdk.bean.BaseInfo;

import java.util.HashMap;

/**
 * FAQ data of the SDK language, shared by the index and the FAQ screens.
 */
public class DataCache {
    private static HashMap<String, Object> localBaseInfo;

    /**
     * Replaces the cache; a null info empties it.
     */
    public static void create(BaseInfo info, String lang) {
        HashMap<String, Object> cache = null;
        if (info != null) {
            cache = new HashMap<String, Object>();
            cache.put("hotfaqs", info.hotfaqs);
            cache.put("groups", info.groups);
            cache.put("faqs", info.faqs);
        }
        localBaseInfo = cache;
    }

    public static HashMap<String, Object> getLocalBaseInfo() {
        return localBaseInfo;
    }
}
