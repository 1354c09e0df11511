/*
 * Stand-in API server (not the app's real servers): the main feed. Pages through the feed items of the
 * data file feed/feeds.json that name the channel among their channels by offset and limit (with the
 * channel's id in front of the item ids), gives the channel's video after the given one as the
 * recommendation, answers a movie product's related card from movie/movies.json and records approvals per
 * signed-in account in memory; an item counts its approvals and marks the user's own, a video item also its
 * video's likes (VideoRoute). Image and video addresses point at this server.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import stubserver.ApiServer;
import stubserver.Route;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedRoute implements Route {

    /** Approvals as user (the signed-in account's number)/feedId/videoId. */
    private static final Set<String> approved = ConcurrentHashMap.newKeySet();

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.endsWith("/channel/list.json")) {
            return list(params);
        }
        if (path.endsWith("/channel/recommend.json")) {
            return recommend(params);
        }
        if (path.endsWith("/channel/related.json")) {
            JsonObject movie = "1".equals(params.get("type"))
                    ? MovieData.find("movie/movies.json", "id", params.get("productId")) : null;
            if (movie == null) {
                return MovieData.error(404, "没有相关卡片");
            }
            JsonObject card = new JsonObject();
            card.add("name", movie.get("nm"));
            card.addProperty("img", MovieData.url(movie.get("img").getAsString()));
            card.addProperty("upShow", true);
            card.addProperty("url", "meituanmovie://www.meituan.com/movie/onlinevideo/detail?movieId=" + movie.get("id"));
            return MovieData.data(card);
        }
        if (path.endsWith("/feed/approve.json")) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "请先登录");
            }
            String key = PassportRoute.TOKENS.get(params.get("token")) + "/" + params.get("feedId") + "/" + params.get("videoId");
            boolean up = "1".equals(params.get("approved"));
            boolean changed = up ? approved.add(key) : approved.remove(key);
            return "{\"data\":{\"success\":" + changed + "},\"success\":" + changed + "}";
        }
        return null;
    }

    private static JsonArray feeds() throws Exception {
        return JsonParser.parseString(new String(ApiServer.data("feed/feeds.json"), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** The items the channel lists: the little-video channel's are those with a video. */
    static JsonArray feeds(int channel) throws Exception {
        if (channel == VideoRoute.LITTLE_VIDEO_CHANNEL) {
            return VideoRoute.videos(feeds());
        }
        JsonArray own = new JsonArray();
        for (JsonElement e : feeds()) {
            if (e.getAsJsonObject().getAsJsonArray("channels").contains(new JsonPrimitive(channel))) {
                own.add(e);
            }
        }
        return own;
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private String list(Map<String, String> params) throws Exception {
        int channel = intParam(params, "feedChannelId", 0);
        int offset = Math.max(0, intParam(params, "offset", 0));
        int limit = Math.max(1, intParam(params, "limit", 10));
        JsonArray all = feeds(channel);
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(item(all.get(i).getAsJsonObject(), channel, params));
        }
        JsonObject data = new JsonObject();
        data.add("feeds", page);
        data.addProperty("timestamp", System.currentTimeMillis());
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", offset);
        paging.addProperty("limit", limit);
        paging.addProperty("total", all.size());
        paging.addProperty("hasMore", offset + page.size() < all.size());
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("paging", paging);
        return reply.toString();
    }

    private String recommend(Map<String, String> params) throws Exception {
        int feedId = intParam(params, "feedId", 0);
        int channel = feedId / 1000;
        JsonArray all = feeds(channel);
        boolean after = false;
        for (int round = 0; round < 2; round++) {
            for (JsonElement e : all) {
                JsonObject feed = e.getAsJsonObject();
                int id = channel * 1000 + feed.get("id").getAsInt();
                if (after && feed.has("video") && id != feedId) {
                    JsonObject reply = new JsonObject();
                    reply.add("data", item(feed, channel, params));
                    return reply.toString();
                }
                after |= id == feedId;
            }
            after = true;
        }
        return null;
    }

    /** The item as the app reads it: ids made unique per channel, addresses on this server. */
    private JsonObject item(JsonObject source, int channel, Map<String, String> params) {
        String base = System.getProperty(ApiServer.PROPERTY, "http://127.0.0.1/");
        JsonObject feed = source.deepCopy();
        int id = channel * 1000 + feed.get("id").getAsInt();
        feed.addProperty("id", id);
        if (feed.has("images")) {
            for (JsonElement image : feed.getAsJsonArray("images")) {
                JsonObject o = image.getAsJsonObject();
                o.addProperty("imageUrl", base + o.get("imageUrl").getAsString());
            }
        }
        long videoId = 0;
        if (feed.has("video")) {
            JsonObject video = feed.getAsJsonObject("video");
            video.addProperty("videoUrl", base + video.get("videoUrl").getAsString());
            video.addProperty("imgUrl", base + video.get("imgUrl").getAsString());
            videoId = video.get("videoId").getAsLong();
            feed.addProperty("alreadyUp", VideoRoute.liked(params, videoId));
            feed.addProperty("upCount", feed.get("upCount").getAsLong() + VideoRoute.likes(videoId));
        }
        if (feed.has("upCount")) {
            String item = "/" + id + "/" + videoId;
            feed.addProperty("alreadyUp", feed.has("alreadyUp") && feed.get("alreadyUp").getAsBoolean()
                    || approved.contains(PassportRoute.TOKENS.get(String.valueOf(params.get("token"))) + item));
            feed.addProperty("upCount", feed.get("upCount").getAsLong() + approved.stream().filter(key -> key.endsWith(item)).count());
        }
        if (feed.has("user")) {
            JsonObject user = feed.getAsJsonObject("user");
            String avatar = user.has("avatarurl") ? user.get("avatarurl").getAsString() : "";
            user.addProperty("avatarurl", avatar.isEmpty() ? "" : base + avatar);
        }
        return feed;
    }
}
