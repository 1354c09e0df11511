/*
 * Stand-in API server (not the app's real servers): short comments of movies and their replies. Lists (tag 1: the
 * hot ones; level 2: the folded ones, which level 1 leaves out and counts), pages (by ts and offset, newest first)
 * and looks up the comments of comment/comments.json plus those posted while it runs; posting, editing, deleting,
 * likes and reports need a signed-in user (token) and are kept in memory.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class CommentRoute implements stubserver.Route {

    private static final List<JsonObject> posted = new CopyOnWriteArrayList<>();
    private static final Set<Long> deleted = ConcurrentHashMap.newKeySet();
    /**
     * Likes as token/commentId/replyId (an online movie comment's too, as it is one of these); MovieRoute keeps a
     * trailer comment's as token/feature/id, VideoCommentRoute a little video comment's as token/news/id.
     */
    static final Set<String> likes = ConcurrentHashMap.newKeySet();
    private static final AtomicLong ids = new AtomicLong(85000);
    /** The data file's comments, read once, so that the replies posted to them stay for the run. */
    private static List<JsonObject> data;

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        boolean write = !"GET".equals(method);
        if (write && !MovieData.signedIn(params)) {
            return MovieData.error(401, "登录已失效，请重新登录");
        }
        switch (path) {
            case "review/v2/comments.json":
                return list(params);
            case "review/v1/comments/info.json": {
                JsonObject c = find(MovieData.longParam(params, "commentId", 0));
                return c == null ? MovieData.error(404, "该短评已被删除") : MovieData.data(comment(c, params));
            }
            case "review/v1/comments/mine.json":
                return mine(params);
            case "review/v1/comments.json":
                return write(method, params);
            case "review/v1/comments/approve.json":
            case "review/v1/comments/reply/approve.json": {
                String key = params.get("token") + "/" + params.get("commentId") + "/" + params.get("replyId");
                boolean changed = "DELETE".equals(method) ? likes.remove(key) : likes.add(key);
                return MovieData.data(new com.google.gson.JsonPrimitive(changed));
            }
            case "review/v1/comments/replies.json":
                return replies(method, params);
            case "review/v1/comment/spamreport.json":
            case "review/v1/comment/reply/spamreport.json":
                return id(MovieData.longParam(params, "commentId", MovieData.longParam(params, "replyId", 0)));
            case "review/v1/comment/movie/rule/tips.json": {
                JsonObject tips = new JsonObject();
                tips.addProperty("desc", "请文明发言，不剧透");
                return MovieData.data(tips);
            }
            case "review/v2/comments/movie/tag.json":
                return tags(params);
            default:
                return null;
        }
    }

    /** All comments, the data file's and the posted ones, without deleted ones, newest first. */
    private static List<JsonObject> all() throws Exception {
        List<JsonObject> all = new ArrayList<>(posted);
        synchronized (CommentRoute.class) {
            if (data == null) {
                data = new ArrayList<>();
                MovieData.array("comment/comments.json").forEach(e -> data.add(e.getAsJsonObject()));
            }
        }
        all.addAll(data);
        all.removeIf(c -> deleted.contains(c.get("id").getAsLong()));
        all.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return all;
    }

    private static JsonObject find(long id) throws Exception {
        for (JsonObject c : all()) {
            if (c.get("id").getAsLong() == id) {
                return c;
            }
        }
        return null;
    }

    /** A comment as the app's models read it. */
    static JsonObject comment(JsonObject c, Map<String, String> params) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        if (c.has("avatarUrl")) {
            out.addProperty("avatarUrl", MovieData.url(c.get("avatarUrl").getAsString()));
        }
        out.addProperty("nickName", c.has("nick") ? c.get("nick").getAsString() : "");
        out.addProperty("replyCount", c.has("replies") ? c.getAsJsonArray("replies").size() : 0);
        String key = "/" + c.get("id").getAsString() + "/null";
        out.addProperty("likedByCurrentUser", likes.contains(params.get("token") + key));
        out.addProperty("upCount", upCount(c, key));
        return out;
    }

    private static String list(Map<String, String> params) throws Exception {
        long movieId = MovieData.longParam(params, "movieId", 0);
        long userId = MovieData.longParam(params, "userId", 0);
        long ts = MovieData.longParam(params, "ts", 0);
        long tag = MovieData.longParam(params, "tag", 0);
        boolean folded = MovieData.longParam(params, "level", 1) == 2;
        int offset = (int) Math.max(0, MovieData.longParam(params, "offset", 0));
        int limit = (int) Math.max(1, MovieData.longParam(params, "limit", 10));
        int skipped = 0;
        JsonArray comments = new JsonArray();
        JsonArray hot = new JsonArray();
        JsonObject mine = null;
        int total = 0;
        int t2total = 0;
        long last = 0;
        boolean more = false;
        for (JsonObject c : all()) {
            if (c.get("movieId").getAsLong() != movieId) {
                continue;
            }
            if (userId > 0 && c.get("userId").getAsLong() == userId && mine == null) {
                mine = comment(c, params);
            }
            if (tag == 1 && !flag(c, "hot")) {
                continue;
            }
            if (flag(c, "folded") != folded) {
                // Level 1 counts the folded ones it leaves out.
                t2total += folded ? 0 : 1;
                continue;
            }
            total++;
            if (ts <= 0 && flag(c, "hot")) {
                hot.add(comment(c, params));
            }
            if (ts > 0 && c.get("time").getAsLong() >= ts || skipped++ < offset) {
                continue;
            }
            if (comments.size() < limit) {
                comments.add(comment(c, params));
                last = c.get("time").getAsLong();
            } else {
                more = true;
            }
        }
        JsonObject data = new JsonObject();
        data.add("comments", comments);
        data.add("hotComments", hot);
        if (mine != null && "true".equals(params.get("containSelfComment"))) {
            data.add("myComment", mine);
        }
        data.addProperty("total", total);
        data.addProperty("t2total", t2total);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("paging", MovieData.paging(offset, limit, total, more));
        reply.addProperty("ts", last);
        return reply.toString();
    }

    private static String mine(Map<String, String> params) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject c : posted) {
            if (params.get("token") != null && params.get("token").equals(c.get("token").getAsString())) {
                JsonObject out = comment(c, params);
                JsonObject movie = MovieRoute.movie(c.get("movieId").getAsString());
                if (movie != null) {
                    JsonObject m = new JsonObject();
                    m.add("id", movie.get("id"));
                    m.add("name", movie.get("nm"));
                    m.add("cat", movie.get("cat"));
                    m.add("dur", movie.get("dur"));
                    m.add("src", movie.get("src"));
                    m.addProperty("img", MovieData.url(movie.get("img").getAsString()));
                    out.add("movie", m);
                }
                list.add(out);
            }
        }
        int offset = (int) Math.max(0, MovieData.longParam(params, "offset", 0));
        int limit = (int) Math.max(1, MovieData.longParam(params, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && page.size() < limit; i++) {
            page.add(list.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page);
        reply.add("paging", MovieData.paging(offset, limit, list.size(), offset + page.size() < list.size()));
        return reply.toString();
    }

    private static String write(String method, Map<String, String> params) throws Exception {
        if ("DELETE".equals(method)) {
            JsonObject c = find(MovieData.longParam(params, "commentId", 0));
            if (c == null) {
                return MovieData.error(404, "该短评已被删除");
            }
            deleted.add(c.get("id").getAsLong());
            return id(c.get("id").getAsLong());
        }
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return MovieData.error(400, "短评内容不能为空");
        }
        if ("PUT".equals(method)) {
            JsonObject c = find(MovieData.longParam(params, "commentId", 0));
            if (c == null || !posted.contains(c)) {
                return MovieData.error(404, "该短评已被删除");
            }
            c.addProperty("content", content);
            c.addProperty("score", MovieData.longParam(params, "score", 0));
            return id(c.get("id").getAsLong());
        }
        JsonObject c = new JsonObject();
        long id = ids.incrementAndGet();
        c.addProperty("id", id);
        c.addProperty("movieId", MovieData.longParam(params, "movieId", 0));
        MovieData.author(c, params);
        c.addProperty("token", params.get("token"));
        c.addProperty("content", content);
        c.addProperty("score", MovieData.longParam(params, "score", 0));
        c.addProperty("time", System.currentTimeMillis());
        c.addProperty("upCount", 0);
        posted.add(0, c);
        return id(id);
    }

    private static String replies(String method, Map<String, String> params) throws Exception {
        if ("POST".equals(method)) {
            JsonObject c = find(MovieData.longParam(params, "commentId", 0));
            String content = params.get("content");
            if (c == null) {
                return MovieData.error(404, "该短评已被删除");
            }
            if (content == null || content.trim().isEmpty()) {
                return MovieData.error(400, "回复内容不能为空");
            }
            if (!c.has("replies")) {
                c.add("replies", new JsonArray());
            }
            JsonObject r = new JsonObject();
            long id = ids.incrementAndGet();
            r.addProperty("id", id);
            MovieData.author(r, params);
            r.addProperty("content", content);
            r.addProperty("time", System.currentTimeMillis());
            if (MovieData.longParam(params, "refer", 0) > 0) {
                r.addProperty("refer", MovieData.longParam(params, "refer", 0));
            }
            c.getAsJsonArray("replies").add(r);
            return id(id);
        }
        if ("DELETE".equals(method)) {
            long replyId = MovieData.longParam(params, "replyId", 0);
            JsonObject me = new JsonObject();
            MovieData.author(me, params);
            for (JsonObject c : all()) {
                JsonArray replies = c.has("replies") ? c.getAsJsonArray("replies") : new JsonArray();
                for (int i = 0; i < replies.size(); i++) {
                    JsonObject r = replies.get(i).getAsJsonObject();
                    if (r.get("id").getAsLong() != replyId) {
                        continue;
                    }
                    if (r.get("userId").getAsLong() != me.get("userId").getAsLong()) {
                        return MovieData.error(403, "只能删除自己的回复");
                    }
                    replies.remove(i);
                    return id(replyId);
                }
            }
            return MovieData.error(404, "该回复已被删除");
        }
        long commentId = MovieData.longParam(params, "commentId", 0);
        JsonObject c = find(commentId);
        JsonArray replies = new JsonArray();
        if (c != null && c.has("replies")) {
            for (JsonElement e : c.getAsJsonArray("replies")) {
                JsonObject r = reply(e.getAsJsonObject(), c, params);
                r.addProperty("commentId", commentId);
                replies.add(r);
            }
        }
        int offset = (int) Math.max(0, MovieData.longParam(params, "offset", 0));
        int limit = (int) Math.max(1, MovieData.longParam(params, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < replies.size() && page.size() < limit; i++) {
            page.add(replies.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page);
        reply.add("paging", MovieData.paging(offset, limit, replies.size(), offset + page.size() < replies.size()));
        return reply.toString();
    }

    /** A reply as the app reads it: with its likes, and with the reply it answers quoted (deleted once gone). */
    private static JsonObject reply(JsonObject r, JsonObject c, Map<String, String> params) {
        JsonObject out = r.deepCopy();
        String key = "/null/" + r.get("id").getAsString();
        out.addProperty("likedByCurrentUser", likes.contains(params.get("token") + key));
        out.addProperty("upCount", upCount(r, key));
        if (r.has("refer")) {
            JsonObject ref = new JsonObject();
            ref.add("id", r.get("refer"));
            ref.addProperty("deleted", true);
            for (JsonElement e : c.getAsJsonArray("replies")) {
                if (e.getAsJsonObject().get("id").getAsLong() == r.get("refer").getAsLong()) {
                    ref = e.getAsJsonObject().deepCopy();
                    ref.remove("refer");
                }
            }
            out.add("ref", ref);
        }
        return out;
    }

    private static String tags(Map<String, String> params) throws Exception {
        long movieId = MovieData.longParam(params, "movieId", 0);
        int hot = 0;
        int all = 0;
        for (JsonObject c : all()) {
            if (c.get("movieId").getAsLong() == movieId && !flag(c, "folded")) {
                all++;
                if (flag(c, "hot")) {
                    hot++;
                }
            }
        }
        JsonArray tags = new JsonArray();
        tags.add(tag(movieId, 0, "全部", all));
        tags.add(tag(movieId, 1, "热门", hot));
        return MovieData.data(tags);
    }

    /** The stored count with the likes recorded for the comment or reply that the like key ends in. */
    static long upCount(JsonObject c, String key) {
        return (c.has("upCount") ? c.get("upCount").getAsInt() : 0) + likeCount(key);
    }

    /** The likes recorded for what the like key ends in. */
    static long likeCount(String key) {
        return likes.stream().filter(l -> l.endsWith(key)).count();
    }

    static boolean flag(JsonObject c, String key) {
        return c.has(key) && c.get(key).getAsBoolean();
    }

    private static JsonObject tag(long movieId, int tag, String name, int count) {
        JsonObject t = new JsonObject();
        t.addProperty("movieId", movieId);
        t.addProperty("tag", tag);
        t.addProperty("tagName", name);
        t.addProperty("count", count);
        return t;
    }

    private static String id(long id) {
        JsonObject wrap = new JsonObject();
        wrap.addProperty("id", id);
        return MovieData.data(wrap);
    }
}
