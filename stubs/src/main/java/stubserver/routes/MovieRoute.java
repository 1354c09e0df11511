/*
 * Stand-in API server (not the app's real servers): movie detail, trailers and the online-movie page.
 * Builds the movie, its trailers, related videos and comments from movie/movies.json and
 * comment/comments.json, a trailer's comments from movie/trailer_comments.json; wishes, trailer comments and
 * online comments posted are kept in memory, a trailer comment with the comment it replies to (refId) until its
 * poster deletes it; a trailer comment's likes are kept with the replies' (CommentRoute) and counted into its
 * approve; a report or a like names a trailer comment that is there. The online comments are the movie's short
 * comments less the folded ones, liked as CommentRoute likes them.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class MovieRoute implements stubserver.Route {

    /** Wishes as user (the signed-in account's number)/movieId. */
    private static final Set<String> wishes = ConcurrentHashMap.newKeySet();
    private static final List<JsonObject> posted = new CopyOnWriteArrayList<>();
    private static final AtomicLong ids = new AtomicLong(90000);

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.matches("mmdb/movie/v5/\\d+\\.json")) {
            JsonObject movie = movie(MovieData.segment(path, "v5"));
            if (movie == null) {
                return MovieData.error(404, "影片不存在");
            }
            JsonObject wrap = new JsonObject();
            wrap.add("movie", detail(movie, params));
            return MovieData.data(wrap);
        }
        if (path.startsWith("mmdb/v1/movie/") && path.endsWith("/videos.json")) {
            JsonObject movie = movie(MovieData.segment(path, "movie"));
            if (movie == null) {
                return MovieData.error(404, "影片不存在");
            }
            return trailers(movie, params);
        }
        if (path.matches("mmdb/movie/\\d+/videos/movieInfo\\.json")) {
            JsonObject movie = movie(MovieData.segment(path, "movie"));
            if (movie == null) {
                return MovieData.error(404, "影片不存在");
            }
            JsonObject simple = new JsonObject();
            simple.addProperty("image", MovieData.url(movie.get("img").getAsString()));
            simple.add("name", movie.get("nm"));
            simple.add("score", movie.get("sc"));
            simple.add("showSt", movie.get("showst"));
            simple.addProperty("wish", wish(movie));
            simple.addProperty("wishst", wishst(params, movie));
            // On show (showst 3, 购票): the movie is out.
            simple.addProperty("globalReleased", movie.get("showst").getAsInt() == 3);
            simple.addProperty("pubdesc", movie.get("rt").getAsString() + "上映");
            return MovieData.data(simple);
        }
        if (path.equals("mmdb/v1/wish.json")) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "请先登录");
            }
            String key = PassportRoute.TOKENS.get(params.get("token")) + "/" + params.get("movieId");
            if ("DELETE".equals(method)) {
                wishes.remove(key);
            } else {
                wishes.add(key);
            }
            return MovieData.success();
        }
        if (path.startsWith("mmdb/movie/video/count/plus.json")) {
            return MovieData.success();
        }
        if (path.startsWith("mmdb/comments/feature/")) {
            return trailerComments(path, method, params);
        }
        if (path.startsWith("mmdb/comment/feature/")) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "请先登录");
            }
            if ("DELETE".equals(method)) {
                JsonObject user = new JsonObject();
                MovieData.author(user, params);
                String id = MovieData.segment(path, "feature");
                if (!posted.removeIf(c -> c.has("videoId") && c.get("id").getAsString().equals(id) && c.get("userId").equals(user.get("userId")))) {
                    return MovieData.error(404, "评论不存在");
                }
                return MovieData.success();
            }
            // spam/{id}.json reports the comment; approve/{id}.json likes it (type 0) or cancels the like (type 1).
            String id = path.replaceAll(".*/|\\.json$", "");
            if (MovieData.find("movie/trailer_comments.json", "id", id) == null
                    && posted.stream().noneMatch(c -> c.has("videoId") && c.get("id").getAsString().equals(id))) {
                return MovieData.error(404, "评论不存在");
            }
            if (path.contains("/approve/")) {
                String key = params.get("token") + "/feature/" + id;
                if ("1".equals(params.get("type"))) {
                    CommentRoute.likes.remove(key);
                } else {
                    CommentRoute.likes.add(key);
                }
            }
            return MovieData.success();
        }
        if (path.equals("mmdb/vod/video/relate.json")) {
            JsonObject movie = movie(params.get("movieId"));
            JsonArray videos = new JsonArray();
            if (movie != null) {
                for (JsonElement e : movie.getAsJsonArray("trailers")) {
                    JsonObject t = e.getAsJsonObject();
                    JsonObject v = new JsonObject();
                    v.add("id", t.get("id"));
                    v.add("count", t.get("count"));
                    v.add("time", t.get("tm"));
                    v.addProperty("url", MovieData.url(t.get("url").getAsString()));
                    v.addProperty("img", MovieData.url(t.get("img").getAsString()));
                    v.add("movieName", movie.get("nm"));
                    v.add("videoName", t.get("tl"));
                    v.add("type", t.get("type"));
                    videos.add(v);
                }
            }
            return MovieData.data(videos);
        }
        if (path.equals("mmdb/vod/video/combination.json")) {
            JsonObject movie = movie(params.get("movieId"));
            return movie == null ? MovieData.error(404, "影片不存在") : MovieData.data(combination(movie, params));
        }
        if (path.equals("mmdb/vod/video/schema.json")) {
            JsonObject schema = new JsonObject();
            schema.addProperty("appSchema", "meituanmovie://www.meituan.com/movie/onlinevideo/player?movieId=" + params.get("movieId"));
            JsonObject movie = movie(params.get("movieId"));
            if (movie != null) {
                schema.addProperty("h5Schema", MovieData.url(movie.get("videourl").getAsString()));
            }
            return MovieData.data(schema);
        }
        if (path.startsWith("mmdb/comment/vod/")) {
            return vodComments(path, params);
        }
        return null;
    }

    static JsonObject movie(String id) throws Exception {
        return id == null ? null : MovieData.find("movie/movies.json", "id", id);
    }

    private static JsonObject detail(JsonObject movie, Map<String, String> params) {
        JsonObject detail = new JsonObject();
        for (Map.Entry<String, JsonElement> e : movie.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                detail.add(e.getKey(), e.getValue());
            }
        }
        for (String key : new String[]{"img", "videourl", "videoImg"}) {
            if (movie.has(key)) { // a movie not out has no video
                detail.addProperty(key, MovieData.url(movie.get(key).getAsString()));
            }
        }
        detail.addProperty("wish", wish(movie));
        detail.addProperty("wishst", wishst(params, movie));
        return detail;
    }

    /** 1 if the request's user wishes to see the movie, else 0. */
    static int wishst(Map<String, String> params, JsonObject movie) {
        return wishes.contains(PassportRoute.TOKENS.get(String.valueOf(params.get("token"))) + "/" + movie.get("id").getAsString()) ? 1 : 0;
    }

    /** The data file's wish count and the accounts that wish to see the movie. */
    static long wish(JsonObject movie) {
        String suffix = "/" + movie.get("id").getAsString();
        return movie.get("wish").getAsLong() + wishes.stream().filter(key -> key.endsWith(suffix)).count();
    }

    /**
     * The online movie's page: its play info, description and buy button. Nothing is bought here (a
     * purchase stays unpaid), so only a free movie (price 0) is available, until its freeUntil. A movie whose
     * data holds a group purchase offers it too.
     */
    private static JsonObject combination(JsonObject movie, Map<String, String> params) throws Exception {
        JsonObject play = new JsonObject();
        play.add("movieId", movie.get("id"));
        play.add("id", movie.get("id"));
        play.add("movieName", movie.get("nm"));
        play.add("dur", movie.get("dur"));
        play.add("time", movie.get("trial"));
        play.add("pubTime", movie.get("rt"));
        play.addProperty("url", MovieData.url(movie.get("videourl").getAsString()));
        play.addProperty("img", MovieData.url(movie.get("img").getAsString()));
        JsonObject desc = new JsonObject();
        desc.add("content", movie.get("desc"));
        JsonObject buy = new JsonObject();
        buy.add("dealId", movie.get("id"));
        buy.add("originSellPrice", movie.get("price"));
        boolean free = movie.get("price").getAsDouble() == 0;
        JsonObject combination = new JsonObject();
        combination.add("playInfo", play);
        combination.add("desc", desc);
        combination.add("buyButton", buy);
        combination.addProperty("available", free);
        combination.addProperty("validUntil", free ? movie.get("freeUntil").getAsLong() : 0);
        if (movie.has("group")) {
            combination.add("groupButton", groupButton(movie.getAsJsonObject("group"), params));
        }
        return combination;
    }

    private static final long STARTED = System.currentTimeMillis();

    /**
     * The group purchase: its deal, price (in fen) and group size, and its groups that are not full, each
     * ending endOffsetSeconds after the server's start. The signed-in user's own group shows as in progress
     * (status 1, with the people it lacks and its time left); else status 0, with the others open to join.
     */
    private static JsonObject groupButton(JsonObject group, Map<String, String> params) throws Exception {
        JsonObject me = new JsonObject();
        if (MovieData.signedIn(params)) {
            MovieData.author(me, params);
        }
        JsonObject button = new JsonObject();
        button.add("activityId", group.get("activityId"));
        button.add("deal_id", group.get("dealId"));
        button.add("pay_money", group.get("price"));
        button.add("group_user_num", group.get("size"));
        button.addProperty("status", 0);
        JsonArray open = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray members = g.getAsJsonArray("members");
            int lacking = group.get("size").getAsInt() - members.size();
            long end = STARTED + g.get("endOffsetSeconds").getAsLong() * 1000;
            long left = (end - System.currentTimeMillis()) / 1000;
            if (lacking <= 0 || left <= 0) {
                continue;
            }
            if (members.contains(me.get("userId"))) {
                button.addProperty("status", 1);
                button.add("group_id", g.get("id"));
                button.addProperty("remain_user_num", lacking);
                button.addProperty("group_end_time", end);
                button.addProperty("group_surplus_time", left);
                continue;
            }
            JsonObject leader = MovieData.find("user/users.json", "id", members.get(0).getAsString());
            JsonObject item = new JsonObject();
            item.add("group_id", g.get("id"));
            item.add("username", leader.get("nickName"));
            item.addProperty("user_pic", MovieData.url(leader.get("avatarurl").getAsString()));
            item.addProperty("group_surplus_user", lacking);
            item.addProperty("group_end_time", end);
            item.addProperty("group_surplus_time", left);
            open.add(item);
        }
        button.addProperty("open_group", open.size() > 0 ? 2 : 0);
        button.addProperty("group_count", open.size());
        button.add("group_list", open);
        return button;
    }

    /** {"data": [trailers], "paging"}: the trailer given by videoId first, then the others. */
    private static String trailers(JsonObject movie, Map<String, String> params) {
        long first = MovieData.longParam(params, "videoId", 0);
        JsonArray all = new JsonArray();
        for (JsonElement e : movie.getAsJsonArray("trailers")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("img", MovieData.url(t.get("img").getAsString()));
            t.addProperty("url", MovieData.url(t.get("url").getAsString()));
            t.add("movieName", movie.get("nm"));
            t.add("score", movie.get("sc"));
            t.add("wish", movie.get("wish"));
            t.add("showSt", movie.get("showst"));
            t.addProperty("pubTime", movie.get("rt").getAsString());
            if (t.get("id").getAsLong() == first) {
                JsonArray reordered = new JsonArray();
                reordered.add(t);
                reordered.addAll(all);
                all = reordered;
            } else {
                all.add(t);
            }
        }
        int offset = (int) Math.max(0, MovieData.longParam(params, "offset", 0));
        int limit = (int) Math.max(1, MovieData.longParam(params, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page);
        reply.add("paging", MovieData.paging(offset, limit, all.size(), offset + page.size() < all.size()));
        return reply.toString();
    }

    private static String trailerComments(String path, String method, Map<String, String> params) throws Exception {
        String videoId = MovieData.segment(path, "v2") != null ? MovieData.segment(path, "v2") : MovieData.segment(path, "feature");
        if ("POST".equals(method)) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "请先登录");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", ids.incrementAndGet());
            c.addProperty("videoId", videoId);
            c.addProperty("content", params.get("content"));
            if (MovieData.longParam(params, "refId", 0) > 0) {
                c.addProperty("refId", MovieData.longParam(params, "refId", 0));
            }
            MovieData.author(c, params);
            c.add("nickName", c.remove("nick"));
            c.addProperty("time", "刚刚");
            posted.add(c);
            return MovieData.success();
        }
        JsonArray comments = new JsonArray();
        for (JsonElement e : MovieData.array("movie/trailer_comments.json")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (videoId.equals(c.get("videoId").getAsString())) {
                c.addProperty("avatarUrl", MovieData.url(c.get("avatarUrl").getAsString()));
                comments.add(c);
            }
        }
        for (JsonObject c : posted) {
            if (c.has("videoId") && videoId.equals(c.get("videoId").getAsString())) {
                comments.add(c.deepCopy());
            }
        }
        // Each comment comes with its likes; a reply quotes the comment it answers as ref; one since deleted is
        // served as deleted.
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            String key = "/feature/" + c.get("id").getAsString();
            c.addProperty("isApproved", CommentRoute.likes.contains(params.get("token") + key));
            c.addProperty("approve", (c.has("approve") ? c.get("approve").getAsLong() : 0) + CommentRoute.likeCount(key));
            if (c.has("refId")) {
                JsonObject ref = new JsonObject();
                ref.add("id", c.get("refId"));
                ref.addProperty("deleted", true);
                for (JsonElement quoted : comments) {
                    if (quoted.getAsJsonObject().get("id").getAsLong() == c.get("refId").getAsLong()) {
                        ref = quoted.getAsJsonObject().deepCopy();
                        ref.remove("ref");
                    }
                }
                c.add("ref", ref);
            }
        }
        // The app reads the comment total beside the comments.
        JsonObject reply = com.google.gson.JsonParser.parseString(MovieData.page("comments", comments, params)).getAsJsonObject();
        reply.getAsJsonObject("data").addProperty("total", comments.size());
        return reply.toString();
    }

    private static String vodComments(String path, Map<String, String> params) throws Exception {
        if (path.endsWith("/comment.json")) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "请先登录");
            }
            String content = params.get("comment");
            if (content == null || content.trim().isEmpty()) {
                return MovieData.error(400, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            long id = ids.incrementAndGet();
            c.addProperty("id", id);
            c.addProperty("movieId", MovieData.longParam(params, "movieId", 0));
            MovieData.author(c, params);
            c.addProperty("content", content);
            c.addProperty("time", System.currentTimeMillis());
            posted.add(c);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            return MovieData.data(result);
        }
        if (path.endsWith("/approve.json")) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "请先登录");
            }
            // The comments are short comments: the like (type 0) or its cancel (type 1) is kept with theirs.
            String key = params.get("token") + "/" + params.get("commentId") + "/null";
            if ("1".equals(params.get("type"))) {
                CommentRoute.likes.remove(key);
            } else {
                CommentRoute.likes.add(key);
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", MovieData.longParam(params, "commentId", 0));
            return MovieData.data(result);
        }
        long movieId = MovieData.longParam(params, "movieId", 0);
        JsonArray all = new JsonArray();
        boolean hot = path.endsWith("/hot/list.json");
        for (JsonObject c : posted) {
            if (!hot && c.has("movieId") && c.get("movieId").getAsLong() == movieId) {
                all.add(CommentRoute.comment(c, params));
            }
        }
        // The hot comments come in their own list; the plain list holds the others; neither the folded ones.
        for (JsonElement e : MovieData.array("comment/comments.json")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("movieId").getAsLong() == movieId && hot == c.get("hot").getAsBoolean() && !CommentRoute.flag(c, "folded")) {
                all.add(CommentRoute.comment(c, params));
            }
        }
        if (hot) {
            return MovieData.data(all);
        }
        int offset = (int) Math.max(0, MovieData.longParam(params, "offset", 0));
        int limit = (int) Math.max(1, MovieData.longParam(params, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page);
        reply.add("paging", MovieData.paging(offset, limit, all.size(), offset + page.size() < all.size()));
        return reply.toString();
    }
}
