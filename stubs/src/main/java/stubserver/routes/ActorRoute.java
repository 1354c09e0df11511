/*
 * Stand-in API server (not the app's real servers): actor pages. Builds an actor's info, works and recent
 * movies (from the movie data), news, photo types and photos, related actors, achievements, awards, big events,
 * add-info entries and counts from actor/actors.json, and the page of its big events that the app opens in its
 * web screen; following is kept in memory per token.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActorRoute implements stubserver.Route {

    private static final Set<String> follows = ConcurrentHashMap.newKeySet();

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        String id = MovieData.segment(path, path.startsWith("mmdb/user/follow/") ? "follow"
                : path.startsWith("sns/news/") ? "target" : path.startsWith("mmdb/error/correct/") ? "ugc"
                : "celebrity");
        JsonObject actor = id == null ? null : MovieData.find("actor/actors.json", "id", id);
        if (actor == null) {
            return MovieData.error(404, "影人不存在");
        }
        if (path.startsWith("mmdb/error/correct/")) {
            // The actor's add-info (type 0) and stills (type 7) entries; open while it has any.
            JsonObject ugc = new JsonObject();
            ugc.addProperty("open", actor.getAsJsonArray("ugcEntries").size() > 0);
            ugc.add("entryUrlVOs", actor.get("ugcEntries"));
            return MovieData.data(ugc);
        }
        if (path.startsWith("sns/news/")) {
            JsonArray news = new JsonArray();
            for (JsonElement e : actor.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                for (JsonElement image : n.getAsJsonArray("previewImages")) {
                    image.getAsJsonObject().addProperty("url", MovieData.url(image.getAsJsonObject().get("url").getAsString()));
                }
                news.add(n);
            }
            return MovieData.page("newsList", news, params);
        }
        if (path.startsWith("mmdb/user/follow/")) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "请先登录");
            }
            String key = params.get("token") + "/" + id;
            boolean following = follows.add(key) || !follows.remove(key);
            JsonObject state = new JsonObject();
            state.addProperty("state", following ? 1 : 0);
            return MovieData.data(state);
        }
        if (path.matches("mmdb/v6/celebrity/\\d+\\.json")) {
            return MovieData.data(info(actor, params));
        }
        if (path.endsWith("/rank/movies.json")) {
            return MovieData.page("movies", works(actor), params);
        }
        if (path.endsWith("/recentMovies.json")) {
            JsonArray recent = new JsonArray();
            String name = actor.get("cnm").getAsString();
            for (JsonElement work : actor.getAsJsonArray("works")) {
                JsonObject movie = MovieData.find("movie/movies.json", "id", work.getAsString());
                JsonObject r = new JsonObject();
                r.add("id", movie.get("id"));
                r.add("name", movie.get("nm"));
                r.add("rt", movie.get("rt"));
                r.add("showst", movie.get("showst"));
                r.addProperty("avatar", MovieData.url(movie.get("img").getAsString()));
                // The actor's part in it, as the movie's cast and director name them.
                r.addProperty("duty", Arrays.asList(movie.get("star").getAsString().split(",")).contains(name) ? "主演" : "导演");
                LocalDate release = LocalDate.parse(movie.get("rt").getAsString());
                r.addProperty("comingTitleDesc", release.getMonthValue() + "月" + release.getDayOfMonth() + "日");
                recent.add(r);
            }
            return MovieData.data(recent);
        }
        if (path.endsWith("/photos/types.json")) {
            JsonObject types = new JsonObject();
            types.add("types", actor.get("photoTypes"));
            return MovieData.data(types);
        }
        if (path.endsWith("/photos.json")) {
            // Type 0 (the actor page's own request) or none: every photo.
            long type = MovieData.longParam(params, "type", 0);
            JsonArray photos = new JsonArray();
            for (JsonElement e : actor.getAsJsonArray("photos")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (type <= 0 || p.get("type").getAsLong() == type) {
                    p.addProperty("olink", MovieData.url(p.get("olink").getAsString()));
                    p.addProperty("tlink", p.get("olink").getAsString());
                    photos.add(p);
                }
            }
            JsonObject wrap = new JsonObject();
            wrap.add("photos", photos);
            return MovieData.data(wrap);
        }
        if (path.endsWith("/relationship.json")) {
            JsonArray relations = new JsonArray();
            for (JsonElement e : actor.getAsJsonArray("relations")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                JsonObject other = MovieData.find("actor/actors.json", "id", r.get("id").getAsString());
                r.addProperty("avatar", MovieData.url(other.get("avatar").getAsString()));
                relations.add(r);
            }
            JsonObject wrap = new JsonObject();
            wrap.add("relations", relations);
            return MovieData.data(wrap);
        }
        if (path.endsWith("/achievements.json")) {
            JsonObject wrap = new JsonObject();
            wrap.add("achievements", actor.get("achievements"));
            return MovieData.data(wrap);
        }
        if (path.endsWith("/quantity.json")) {
            JsonObject quantity = actor.getAsJsonObject("quantity").deepCopy();
            quantity.add("celebrityId", actor.get("id"));
            return MovieData.data(quantity);
        }
        if (path.endsWith("/breaknews")) {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(actor.get("cnm").getAsString()).append(" 大事记</title></head><body><ul>");
            for (JsonElement e : actor.getAsJsonArray("breakNews")) {
                html.append("<li>").append(e.getAsJsonObject().get("desc").getAsString().replace("&", "&amp;")
                        .replace("<", "&lt;").replace("{{", "《").replace("}}", "》")).append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        }
        if (path.endsWith("/breakNews.json")) {
            return MovieData.page("breakNews", actor.getAsJsonArray("breakNews"), params);
        }
        if (path.endsWith("/honors.json")) {
            JsonObject honor = actor.has("honor") ? actor.getAsJsonObject("honor").deepCopy() : new JsonObject();
            honor.add("id", actor.get("id"));
            return MovieData.data(honor);
        }
        if (path.endsWith("/birthDetail.json")) {
            return MovieData.data(info(actor, params));
        }
        return null;
    }

    @Override
    public String contentType(String path) {
        return path.endsWith("/breaknews") ? "text/html; charset=utf-8" : stubserver.Route.super.contentType(path);
    }

    private static JsonObject info(JsonObject actor, Map<String, String> params) {
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonElement> e : actor.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                info.add(e.getKey(), e.getValue());
            }
        }
        info.addProperty("avatar", MovieData.url(actor.get("avatar").getAsString()));
        JsonArray titleList = new JsonArray();
        for (String title : actor.get("titles").getAsString().split(",")) {
            titleList.add(title);
        }
        info.add("titleList", titleList);
        String token = params.get("token");
        info.addProperty("followState", token != null && follows.contains(token + "/" + actor.get("id").getAsString()) ? 1 : 0);
        return info;
    }

    /** The actor's movies, newest first as listed, in the shape of ActorWork. */
    private static JsonArray works(JsonObject actor) throws Exception {
        JsonArray works = new JsonArray();
        for (JsonElement id : actor.getAsJsonArray("works")) {
            JsonObject movie = MovieData.find("movie/movies.json", "id", id.getAsString());
            JsonObject w = new JsonObject();
            w.add("id", movie.get("id"));
            w.add("name", movie.get("nm"));
            w.add("title", movie.get("nm"));
            w.add("rt", movie.get("rt"));
            w.add("sc", movie.get("sc"));
            w.add("wish", movie.get("wish"));
            w.add("desc", movie.get("desc"));
            w.addProperty("avatar", MovieData.url(movie.get("img").getAsString()));
            works.add(w);
        }
        return works;
    }
}
