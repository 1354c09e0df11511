/*
 * Stand-in API server (not the app's real servers): the HTTPDNS server. query?name=<host> answers the
 * records of that host from the data file httpdns/hosts.json (an unknown host gets no records).
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class DnsRoute implements stubserver.Route {

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        String name = params.get("name");
        JsonArray records = new JsonArray();
        JsonObject host = name == null ? null : MovieData.find("httpdns/hosts.json", "name", name);
        if (host != null) {
            for (JsonElement address : host.getAsJsonArray("addresses")) {
                JsonObject record = new JsonObject();
                record.addProperty("name", name);
                record.addProperty("address", address.getAsString());
                record.add("ttl", host.get("ttl"));
                records.add(record);
            }
        }
        JsonObject result = new JsonObject();
        result.add("dnsrecords", records);
        return result.toString();
    }
}
