/*
 * Stand-in API server (not the app's real servers): the old home screen's JSON requests: the home data
 * (pipi/home.json: banner movies and the movies grouped by category, then the recommended apps as ads),
 * whether the app-recommendation button shows (pipi/adview_control.json) and a movie's play addresses by
 * source (pipi/movie/num.json?id=: its video on this server), built from the movie data file and the
 * recommended-app list; and, Base64-wrapped as the app reads them, the play sources' icons with the payment
 * types (upacl_and.dat, from data/pipi/sources.json) and the contact entrance (pipi/entrance_info.json, from
 * data/pipi/entrance.json).
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HomeRoute implements stubserver.Route {
    private static final String APPS = "m.videoapp.example/app/1_1.js";

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.startsWith("pipi/movie/num.json")) {
            JsonObject movie = MovieData.find("movie/movies.json", "id", String.valueOf(params.get("id")));
            if (movie == null) {
                return null;
            }
            JsonArray urls = new JsonArray();
            urls.add(MovieData.url(movie.get("videourl").getAsString()));
            JsonObject sources = new JsonObject();
            sources.add("pipi", urls);
            return sources.toString();
        }
        if (path.startsWith("pipi/entrance_info.json")) {
            return Base64.getEncoder().encodeToString(ApiServer.data("pipi/entrance.json"));
        }
        if (path.startsWith("upacl_and.dat")) {
            JsonObject sources = JsonParser.parseString(new String(ApiServer.data("pipi/sources.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> icon : sources.getAsJsonObject("phone_source_icon").entrySet()) {
                JsonObject source = icon.getValue().getAsJsonObject();
                source.addProperty("url", MovieData.url(source.get("url").getAsString()));
            }
            return Base64.getEncoder().encodeToString(sources.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonArray apps = JsonParser.parseString(new String(ApiServer.data(APPS), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("data");
        JsonObject reply = new JsonObject();
        if (path.startsWith("pipi/adview_control.json")) {
            reply.addProperty("show", apps.size() > 0);
            return reply.toString();
        }
        JsonArray scroll = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : MovieData.array("movie/movies.json")) {
            JsonObject movie = e.getAsJsonObject();
            if (!movie.has("videourl")) {
                continue; // not out: no video to play (pipi/movie/num.json has none to give)
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", movie.get("id").getAsString());
            item.addProperty("name", movie.get("nm").getAsString());
            item.addProperty("img", MovieData.url(movie.get("img").getAsString()));
            item.addProperty("state", movie.get("ver").getAsString());
            item.addProperty("subtitle", movie.get("desc").getAsString());
            item.addProperty("dafen_num", movie.get("sc").getAsString());
            item.addProperty("actor", movie.get("star").getAsString());
            item.addProperty("area", movie.get("src").getAsString());
            item.addProperty("year", movie.get("rt").getAsString().substring(0, 4));
            item.addProperty("type", "电影");
            scroll.add(item);
            for (String cat : movie.get("cat").getAsString().split(",")) {
                groups.computeIfAbsent(cat, k -> new JsonArray()).add(item);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            data.add(group(group.getKey(), "电影", group.getValue()));
        }
        JsonArray ads = new JsonArray();
        for (JsonElement e : apps) {
            JsonObject app = e.getAsJsonObject();
            JsonObject ad = new JsonObject();
            ad.addProperty("ad", true);
            ad.addProperty("appName", app.get("name").getAsString());
            ad.addProperty("appDescription", app.get("subtitle").getAsString());
            ad.addProperty("imageUrl", MovieData.url(app.get("img").getAsString()));
            ad.addProperty("homePageUrl", MovieData.url(app.get("url").getAsString().replaceAll("^/+", "")));
            ads.add(ad);
        }
        if (ads.size() > 0) {
            data.add(group("应用推荐", "应用", ads));
        }
        reply.add("scroll", scroll);
        reply.add("data", data);
        return reply.toString();
    }

    private static JsonObject group(String header, String type, JsonArray list) {
        JsonObject group = new JsonObject();
        group.addProperty("header", header);
        group.addProperty("type", type);
        group.add("list", list);
        return group;
    }
}
