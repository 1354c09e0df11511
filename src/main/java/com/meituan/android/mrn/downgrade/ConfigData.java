/*
 * One downgrade rule parsed by Gson: a source URL, a target URL and query-key renames.
 */
package com.meituan.android.mrn.downgrade;

import java.util.Map;

public class ConfigData {

    public static class ConfigUrl {
        //原url
        public String src;
        /* 跳转目标 */
        public String target;
    }

    public ConfigUrl activity;
    //传值对应
    public Map<String, String> params;
}
