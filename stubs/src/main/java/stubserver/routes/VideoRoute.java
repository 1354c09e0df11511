/*
 * Stand-in API server (not the app's real servers): the short-video pages (PGC and little videos).
 * mmdb/movie/video/feed/<id>.json answers the video of feed item <id> (channel * 1000 + item id, as the
 * feed lists it) from feed/feeds.json, with the movie of its product from movie/movies.json and the actor of
 * its celebrityId from actor/actors.json;
 * mmdb/pgc/video/related.json lists the feed's other videos; review/pgc/video/approve.json records
 * approvals (POST) and takes them back (DELETE) in memory. sns/common/feed/channel/type.json?position=2 names
 * the little-video channel, whose feed lists only the video items; other positions answer the data file.
 * sns/common/content/report.json accepts the report of the video (videoId) that a feed item (feedId) holds and
 * refuses any other.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoRoute implements stubserver.Route {

    /** The feed channel of the little videos (position 2 of the channel types). */
    static final int LITTLE_VIDEO_CHANNEL = 9;

    private static final Set<Long> approved = ConcurrentHashMap.newKeySet();

    /** The items of the feed that carry a video. */
    static JsonArray videos(JsonArray feeds) {
        JsonArray videos = new JsonArray();
        for (JsonElement e : feeds) {
            if (e.getAsJsonObject().has("video")) {
                videos.add(e);
            }
        }
        return videos;
    }

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.equals("sns/common/feed/channel/type.json")) {
            if (!"2".equals(params.get("position"))) {
                return new String(stubserver.ApiServer.data(path), java.nio.charset.StandardCharsets.UTF_8);
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("id", LITTLE_VIDEO_CHANNEL);
            channel.addProperty("name", "小视频");
            JsonArray channels = new JsonArray();
            channels.add(channel);
            return MovieData.data(channels);
        }
        if (path.startsWith("mmdb/movie/video/feed/")) {
            long id = Long.parseLong(MovieData.segment(path, "feed"));
            JsonObject feed = feed(id);
            return feed == null ? MovieData.error(404, "视频不存在") : MovieData.data(video(feed, id));
        }
        if (path.equals("mmdb/pgc/video/related.json")) {
            long id = MovieData.longParam(params, "videoId", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : MovieData.array("feed/feeds.json")) {
                JsonObject feed = e.getAsJsonObject();
                if (feed.has("video") && feed.get("id").getAsLong() != id % 1000) {
                    long relatedId = id / 1000 * 1000 + feed.get("id").getAsLong();
                    JsonObject video = feed.getAsJsonObject("video");
                    JsonObject item = new JsonObject();
                    item.addProperty("id", relatedId);
                    item.add("title", feed.get("title"));
                    item.addProperty("url", MovieData.url(video.get("videoUrl").getAsString()));
                    item.addProperty("imageUrl", MovieData.url(video.get("imgUrl").getAsString()));
                    item.add("dur", video.get("duration"));
                    item.add("source", feed.getAsJsonObject("user").get("nickName"));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("pgcList", list);
            return MovieData.data(data);
        }
        if (path.equals("sns/common/content/report.json")) {
            JsonObject feed = feed(MovieData.longParam(params, "feedId", 0));
            return feed != null && feed.getAsJsonObject("video").get("videoId").getAsString().equals(params.get("videoId"))
                    ? MovieData.success() : MovieData.error(404, "视频不存在");
        }
        if (path.equals("review/pgc/video/approve.json")) {
            long id = MovieData.longParam(params, "videoId", 0);
            boolean changed = "DELETE".equals(method) ? approved.remove(id) : approved.add(id);
            JsonObject data = new JsonObject();
            data.addProperty("success", changed);
            return MovieData.data(data);
        }
        return null;
    }

    /** The feed item with a video whose id is id's last three digits, or null. */
    private static JsonObject feed(long id) throws Exception {
        for (JsonElement e : MovieData.array("feed/feeds.json")) {
            JsonObject feed = e.getAsJsonObject();
            if (feed.has("video") && feed.get("id").getAsLong() == id % 1000) {
                return feed;
            }
        }
        return null;
    }

    private static JsonObject video(JsonObject feed, long id) throws Exception {
        JsonObject video = feed.getAsJsonObject("video");
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("type", 1);
        data.addProperty("videoType", 1);
        data.add("tl", feed.get("title"));
        data.addProperty("url", MovieData.url(video.get("videoUrl").getAsString()));
        data.addProperty("img", MovieData.url(video.get("imgUrl").getAsString()));
        data.add("tm", video.get("duration"));
        data.add("count", video.get("viewCount"));
        data.addProperty("approve", feed.get("upCount").getAsInt() + (approved.contains(id) ? 1 : 0));
        data.addProperty("isApprove", approved.contains(id));
        data.add("comment", feed.get("commentCount"));
        if (feed.has("shareInfo")) {
            JsonObject share = feed.getAsJsonObject("shareInfo");
            data.add("shareTitle", share.get("title"));
            data.add("secondTitle", share.get("content"));
            data.add("shareUrl", share.get("url"));
            data.addProperty("shareIcon", MovieData.url(video.get("imgUrl").getAsString()));
        }
        JsonObject user = feed.getAsJsonObject("user");
        JsonObject userModel = new JsonObject();
        userModel.add("id", user.get("id"));
        userModel.add("nickName", user.get("nickName"));
        userModel.add("username", user.get("nickName"));
        userModel.addProperty("avatarUrl", MovieData.url(user.get("avatarurl").getAsString()));
        data.add("userModel", userModel);
        if (feed.has("product")) {
            String movieId = feed.getAsJsonObject("product").get("productId").getAsString();
            JsonObject movie = MovieData.find("movie/movies.json", "id", movieId);
            if (movie != null) {
                data.addProperty("movieId", movie.get("id").getAsInt());
                JsonObject model = new JsonObject();
                model.add("name", movie.get("nm"));
                model.addProperty("image", MovieData.url(movie.get("img").getAsString()));
                model.add("score", movie.get("sc"));
                model.add("wish", movie.get("wish"));
                model.add("showSt", movie.get("showst"));
                model.add("ver", movie.get("ver"));
                model.addProperty("pubdesc", movie.get("rt").getAsString() + "上映");
                data.add("movie", model);
                data.add("showSt", movie.get("showst"));
                data.add("score", movie.get("sc"));
            }
        }
        JsonObject actor = feed.has("celebrityId") ? MovieData.find("actor/actors.json", "id", feed.get("celebrityId").getAsString()) : null;
        if (actor != null) {
            JsonObject celebrity = new JsonObject();
            celebrity.add("id", actor.get("id"));
            celebrity.add("cnName", actor.get("cnm"));
            celebrity.add("enName", actor.get("enm"));
            celebrity.addProperty("avatar", MovieData.url(actor.get("avatar").getAsString()));
            celebrity.add("representative", actor.get("representative"));
            data.add("celebrity", celebrity);
        }
        return data;
    }
}
