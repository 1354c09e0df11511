/*
 * Stand-in API server route (not the app's real servers): the Picasso JS query. For each page named in the
 * form field picassolist it answers the page's JS from the data file picasso/<name>.js, in the archive form
 * the app's mapi client reads (unencrypted, as the stand-in protocol sends it).
 */
package stubserver.routes;

import com.dianping.archive.DPObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import stubserver.Route;

public class PicassoRoute implements Route {

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) {
        return null;
    }

    @Override
    public byte[] bytes(String method, String path, Map<String, String> params, String body) throws Exception {
        JsonArray query = new JsonParser().parse(params.containsKey("picassolist") ? params.get("picassolist") : "[]").getAsJsonArray();
        List<DPObject> js = new ArrayList<>();
        for (JsonElement param : query) {
            JsonArray list = param.getAsJsonObject().getAsJsonArray("jslist");
            for (int j = 0; list != null && j < list.size(); j++) {
                String name = list.get(j).getAsJsonObject().get("name").getAsString();
                byte[] content = ApiServer.data("picasso/" + name + ".js");
                if (content != null) {
                    js.add(new DPObject("PicassoJS").edit().putString("name", name)
                            .putString("hashcode", Integer.toHexString(java.util.Arrays.hashCode(content)))
                            .putString("content", new String(content, StandardCharsets.UTF_8)).generate());
                }
            }
        }
        return new DPObject("PicassoCdnDo").edit().putString("delListKey", String.valueOf(System.currentTimeMillis()))
                .putArray("js", js.toArray(new DPObject[0])).generate().toByteArray();
    }

    @Override
    public String contentType(String path) {
        return "application/octet-stream";
    }
}
