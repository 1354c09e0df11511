/*
 * Keeps one ordered list of from-to string mappings used to rewrite request URLs. At construction
 * the list is read from the JSON stored in SharedPreferences, and then API-server entries from a
 * system property are appended. Add and delete calls change only the in-memory list until save()
 * writes it back as JSON. mapUrl applies the first matching entry, so list order decides which
 * mapping wins.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brimelor.mobile.pipiplayer.PipiApp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ServerHostMapping {

    public static final String HOST_MAPPING_KEY = "hostMappings";

    /**
     * Setting (system property) naming the server, e.g. http://127.0.0.1:8080/, that the app's API
     * host is mapped to (its other hosts to a folder of it named as the host), after the stored
     * mappings.
     */
    public static final String API_SERVER_SETTING = "pipi.api.server";

    /**
     * Created when the class loads, so PipiApp.getContext() must already return a context.
     */
    private static final ServerHostMapping instance = new ServerHostMapping(PipiApp.getContext());

    protected SharedPreferences dataStore;

    /**
     * Null until data is loaded or a mapping is added, which is why every reader checks it first.
     */
    private List<HostMapping> mappingList;

    private ServerHostMapping(Context context) {
        dataStore = context.getSharedPreferences("dataStore", Context.MODE_PRIVATE);
        init();
    }

    public static ServerHostMapping getInstance() {
        return instance;
    }

    /**
     * Returns the live list, or null, so changes a caller makes to it alter mapping directly.
     */
    public List<HostMapping> getMappingList() {
        return mappingList;
    }

    /**
     * If nothing is stored, the current list is kept and the API entries are appended again, so
     * calling init twice gives duplicates. Stored data instead replaces the in-memory list.
     */
    public ServerHostMapping init() {
        String data = dataStore.getString(HOST_MAPPING_KEY, null);

        if (data == null) {
            return addApiServerSetting();
        }

        Gson gson = new Gson();

        Type type = new TypeToken<List<HostMapping>>() {
        }.getType();

        mappingList = gson.fromJson(data, type);

        return addApiServerSetting();
    }

    private ServerHostMapping addApiServerSetting() {
        String server = System.getProperty(API_SERVER_SETTING);
        if (server != null && !server.isEmpty()) {
            String base = server.endsWith("/") ? server : server + "/";
            // These entries follow any stored ones, so a stored mapping that matches the same URL
            // takes precedence. Calling save() persists them as well, and the next init appends
            // them once more.
            add("api server", "https://api.drarevel.com/", base);
            add("api server", "https://m.drarevel.com/", base + "m.drarevel.com/");
            add("api server", "http://m.drarevel.com/", base + "m.drarevel.com/");
            add("api server", "https://ad.example/", base + "ad.example/");
        }
        return this;
    }

    /**
     * A null list leaves the stored value untouched, while an empty list writes "[]". apply()
     * writes asynchronously.
     */
    public void save() {
        if (mappingList == null) {
            return;
        }

        String data = new Gson().toJson(mappingList, new TypeToken<List<HostMapping>>() {
        }.getType());
        dataStore.edit().putString(HOST_MAPPING_KEY, data).apply();
    }

    public ServerHostMapping add(HostMapping mapping) {
        if (mappingList == null) {
            mappingList = new ArrayList<>();
        }

        // There is no duplicate check, so repeated adds create repeated entries.
        mappingList.add(mapping);

        return this;
    }

    public ServerHostMapping add(String from, String to) {
        HostMapping mapping = new HostMapping();
        mapping.setMapping(from, to);

        add(mapping);

        return this;
    }

    public ServerHostMapping add(String name, String from, String to) {
        HostMapping mapping = new HostMapping();
        mapping.setName(name);
        mapping.setMapping(from, to);

        add(mapping);

        return this;
    }

    public ServerHostMapping delete(HostMapping mapping) {
        if (mappingList == null) {
            return this;
        }

        // contains and remove rely on HostMapping's equals, and remove drops only the first equal
        // entry.
        if (mappingList.contains(mapping)) {
            mappingList.remove(mapping);
        }

        return this;
    }

    public ServerHostMapping deleteAll() {
        if (mappingList != null) {
            mappingList.clear();
        }

        return this;
    }

    /**
     * Exact string match on from, and the first match wins. With no match, or a null list, from
     * itself is returned.
     */
    public String getFirstMappingTo(String from) {
        if (mappingList == null) {
            return from;
        }

        String to = from;

        for (HostMapping mapping : mappingList) {
            if (mapping.getFrom().equals(from)) {
                to = mapping.getTo();
                break;
            }
        }

        return to;
    }

    /**
     * Substring matching: the first mapping whose from appears, plainly or slash-escaped, is
     * applied, and later mappings are skipped.
     */
    public String mapUrl(String originalUrl) {
        if (mappingList == null) {
            return originalUrl;
        }

        String tempUrl = originalUrl;
        for (HostMapping mapping : getMappingList()) {
            if (tempUrl.contains(mapping.getFrom())) {
                tempUrl = tempUrl.replace(mapping.getFrom(), mapping.getTo());
                break;
            } else {
                // 特殊处理，当URL中真实域名后带有"/"时，"/"会被进行encode转义为"\/",所以替换不成功
                String escapeFrom = mapping.getFrom().replace("/", "\\/");
                String escapeTo = mapping.getTo().replace("/", "\\/");
                if (tempUrl.contains(escapeFrom)) {
                    tempUrl = tempUrl.replace(escapeFrom, escapeTo);
                    break;
                }
            }
        }

        return tempUrl;
    }

    /**
     * Unlike mapUrl there is no break, so every matching mapping is reversed in turn. Matches are
     * tested against the input but replaced in the accumulating result, so an earlier replacement
     * can be rewritten again by a later mapping.
     */
    public String mapUrlBack(String mappedUrl) {
        if (mappingList == null) {
            return mappedUrl;
        }

        String originalUrl = mappedUrl;
        for (HostMapping mapping : getMappingList()) {
            if (mappedUrl.contains(mapping.getTo())) {
                originalUrl = originalUrl.replace(mapping.getTo(), mapping.getFrom());
            }
            // 特殊处理，当URL中真实域名后带有"/"时，"/"会被进行encode转义为"\/",所以替换不成功
            String escapeTo = mapping.getTo().replace("/", "\\/");
            String escapeFrom = mapping.getFrom().replace("/", "\\/");
            // The escaped form is tried for every mapping, even after a plain match on that same
            // mapping.
            if (mappedUrl.contains(escapeTo)) {
                originalUrl = originalUrl.replace(escapeTo, escapeFrom);
            }
        }

        return originalUrl;
    }

    public boolean hasMapping(HostMapping mapping) {
        if (mappingList == null) {
            return false;
        }

        return mappingList.contains(mapping);
    }

    public boolean hasMapping(String from) {
        if (mappingList == null) {
            return false;
        }

        HostMapping mapping = new HostMapping();
        // Only from is set, so whether this finds an entry depends on how HostMapping's equals
        // treats the unset fields.
        mapping.setFrom(from);

        return mappingList.contains(mapping);
    }

}
