/*
 * Builds val_lab maps from alternating key/value arguments and reshapes them for output.
 * createValLab pairs up the arguments into a map. processValLab keeps keys found in a fixed set at
 * the top level and moves all other entries into a nested map stored under custom. The key set is
 * filled once in the static block, and only processValLab reads it.
 */
package com.drarevel.android.analyse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ValLabKeyUtils {

    /**
     * Keys that stay at the top level of a processed val_lab; any key not listed here ends up
     * inside custom.
     */
    private static Set<String> keySet = new HashSet<>();

    static {

        keySet.add("abtest");
        keySet.add("duration");
        keySet.add("order_id");
        keySet.add("cat_id");
        keySet.add("poi_id");
        keySet.add("deal_id");
        keySet.add("movie_id");
        keySet.add("goods_id");
        keySet.add("maiton_id");
        keySet.add("coupon_id");
        keySet.add("region_id");
        keySet.add("stid");
        keySet.add("ctpoi");
        keySet.add("traceid");
        keySet.add("keyword");
        keySet.add("activityid");
        keySet.add("cinemaid");
        keySet.add("sortid");
        keySet.add("selectid");
        keySet.add("query_id");
        keySet.add("index");
        keySet.add("ad_id");
        keySet.add("title");
        keySet.add("biz_id");
        keySet.add("sku_id");
        keySet.add("search_id");
    }

    /**
     * 将属性构建为一个键值对Map
     * @param attributeMap 要添加的Map<Key,Value>, 可变入参
     * @return val_lab的map对象
     */
    public static Map<String, Object> createValLab(Object... attributeMap) {

        Map<String, Object> map = null;

        // Null, empty or odd-length input returns null, so three arguments give null; four
        // arguments ("a", 1, "b", 2) give {a=1, b=2}.
        if (attributeMap != null && attributeMap.length != 0 && attributeMap.length % 2 == 0) {

            map = new HashMap<>(attributeMap.length / 2);

            for (int i =0; i < attributeMap.length; i = i +2) {
                // Each even position must be a String or the cast throws ClassCastException; a
                // repeated key keeps its last value.
                map.put((String) attributeMap[i], attributeMap[i + 1]);
            }
        }

        return map;
    }

    /**
     * 处理 val_lab， 将不在指定key集合中的key-value值转到custom字段中
     * @param valLab 待处理的map对象
     * @return 处理过的val_lab
     */
    static Map<String, Object> processValLab(Map<String, Object> valLab) {

        // Null or empty input returns null. Example: {poi_id=5, foo=x} becomes {poi_id=5,
        // custom={foo=x}}.
        if (valLab != null && valLab.size() >= 1) {
            // 构建val_lab的Map
            Map<String, Object> valLabMap = new HashMap<>(1);

            Map<String, Object> customMap = new HashMap<>();

            for (String key : valLab.keySet()) {
                if (keySet.contains(key)) {
                    valLabMap.put(key, valLab.get(key));
                } else {
                    // val_lab中的custom字段放入到val_lab中custom的Map中
                    customMap.put(key, valLab.get(key));
                }
            }

            // custom is added even when empty, so every non-null result contains it.
            valLabMap.put("custom", customMap);

            return valLabMap;
        }
        return null;
    }
}
