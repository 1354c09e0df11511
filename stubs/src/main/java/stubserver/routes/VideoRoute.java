/*
 * Stand-in API server (not the app's real servers): the short-video pages (PGC and little videos).
 * mmdb/movie/video/feed/<id>.json answers the video <id> of feed/feeds.json (or that of the feed item the feed
 * lists as <id>, channel * 1000 + item id, which a feed item opens with), under its video's id, with the movie of
 * its product from movie/movies.json, the actor of its celebrityId from actor/actors.json and the count of its
 * comments (VideoCommentRoute); mmdb/pgc/video/related.json lists the feed's other videos;
 * review/pgc/video/approve.json records a signed-in user's like of a video (POST) and takes it back (DELETE) in
 * memory. sns/common/feed/channel/type.json?position=2 names the little-video channel, whose feed lists only the
 * video items; other positions answer the data file. sns/common/content/report.json accepts the report of the
 * video (videoId) that a feed item (feedId) holds and refuses any other.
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

    /** Likes as user (the signed-in account's number)/videoId. */
    private static final Set<String> likes = ConcurrentHashMap.newKeySet();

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

    /** The signed-in user of the request (the number of its token's account), or null. */
    private static String user(Map<String, String> params) {
        return PassportRoute.TOKENS.get(String.valueOf(params.get("token")));
    }

    /** The number of users who like the video. */
    static long likes(long videoId) {
        return likes.stream().filter(key -> key.endsWith("/" + videoId)).count();
    }

    /** Whether the request's user likes the video. */
    static boolean liked(Map<String, String> params, long videoId) {
        return likes.contains(user(params) + "/" + videoId);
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
            return feed == null ? MovieData.error(404, "视频不存在") : MovieData.data(video(feed, params));
        }
        if (path.equals("mmdb/pgc/video/related.json")) {
            JsonObject shown = feed(MovieData.longParam(params, "videoId", 0));
            JsonArray list = new JsonArray();
            for (JsonElement e : videos(MovieData.array("feed/feeds.json"))) {
                JsonObject feed = e.getAsJsonObject();
                if (shown == null || videoId(feed) != videoId(shown)) {
                    JsonObject video = feed.getAsJsonObject("video");
                    JsonObject item = new JsonObject();
                    item.addProperty("id", videoId(feed));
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
            JsonObject feed = listed(MovieData.longParam(params, "feedId", 0));
            return feed != null && String.valueOf(videoId(feed)).equals(params.get("videoId"))
                    ? MovieData.success() : MovieData.error(404, "视频不存在");
        }
        if (path.equals("review/pgc/video/approve.json")) {
            if (user(params) == null) {
                return MovieData.error(401, "请先登录");
            }
            String key = user(params) + "/" + MovieData.longParam(params, "videoId", 0);
            boolean changed = "DELETE".equals(method) ? likes.remove(key) : likes.add(key);
            JsonObject data = new JsonObject();
            data.addProperty("success", changed);
            return MovieData.data(data);
        }
        return null;
    }

    private static long videoId(JsonObject feed) {
        return feed.getAsJsonObject("video").get("videoId").getAsLong();
    }

    /** The feed item whose video has the id, else the video item the feed lists under that id, or null. */
    private static JsonObject feed(long id) throws Exception {
        for (JsonElement e : videos(MovieData.array("feed/feeds.json"))) {
            if (videoId(e.getAsJsonObject()) == id) {
                return e.getAsJsonObject();
            }
        }
        return listed(id);
    }

    /** The video item that the feed lists under id (channel * 1000 + item id), or null. */
    private static JsonObject listed(long id) throws Exception {
        for (JsonElement e : videos(FeedRoute.feeds((int) (id / 1000)))) {
            if (e.getAsJsonObject().get("id").getAsLong() == id % 1000) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject video(JsonObject feed, Map<String, String> params) throws Exception {
        JsonObject video = feed.getAsJsonObject("video");
        long id = videoId(feed);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("type", 1);
        data.addProperty("videoType", 1);
        data.add("tl", feed.get("title"));
        data.addProperty("url", MovieData.url(video.get("videoUrl").getAsString()));
        data.addProperty("img", MovieData.url(video.get("imgUrl").getAsString()));
        data.add("tm", video.get("duration"));
        data.add("count", video.get("viewCount"));
        data.addProperty("approve", feed.get("upCount").getAsInt() + likes(id));
        data.addProperty("isApprove", liked(params, id));
        data.addProperty("comment", VideoCommentRoute.count(id));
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
                model.addProperty("wish", MovieRoute.wish(movie));
                model.addProperty("wishst", MovieRoute.wishst(params, movie));
                model.add("showSt", movie.get("showst"));
                // On show (showst 3, 购票): the movie is out.
                model.addProperty("globalReleased", movie.get("showst").getAsInt() == 3);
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
