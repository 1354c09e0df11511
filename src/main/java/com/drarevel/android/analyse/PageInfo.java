/*
 * Collects page data into a map: each public field is read by reflection, then any pairs added
 * through appendInfo. Appended pairs are put last, so a key matching a field name, such as
 * "page_id", replaces that field's value. page_id goes in boxed as an Integer.
 */
package com.drarevel.android.analyse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class PageInfo {
    public String page_name;
    public int page_id;
    private Map<String, String> appendData;

    /**
     * The map is created on the first call, so getInfo skips it when nothing was appended.
     */
    public void appendInfo(String k, String v) {
        if (appendData == null) {
            appendData = new HashMap<>();
        }
        appendData.put(k, v);
    }

    public Map<String, Object> getInfo() {
        Map<String, Object> values = new HashMap<>();
        Class cla = this.getClass();
        // getFields covers the public fields of the runtime class and its superclasses, so a
        // subclass keeps page_name and page_id.
        Field[] fileds = cla.getFields();
        if (fileds != null) {
            for (Field f : fileds) {
                if (Modifier.isPublic(f.getModifiers())) {
                    try {
                        values.put(f.getName(), f.get(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (appendData != null) {
            values.putAll(appendData);
        }

        return values;
    }
}
