/*
 * Stand-in API server (not the app's real servers): the comments of a little video (sns news). Lists those of
 * comment/video_comments.json and those posted while it runs for the video (newsId), newest first, each with its
 * author (from user/users.json, or the poster's account), the comment it replies to (refId) quoted (deleted once
 * gone) and its likes, kept with the others' (CommentRoute); VideoRoute serves their count. Posting, liking,
 * deleting and reporting need a signed-in user (token) and are kept in memory; only its poster deletes a comment,
 * and a like or a report names a comment that is there.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class VideoCommentRoute implements stubserver.Route {

    private static final List<JsonObject> posted = new CopyOnWriteArrayList<>();
    private static final AtomicLong ids = new AtomicLong(87000);

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.matches("sns/news/\\d+/comments\\.json")) {
            String newsId = MovieData.segment(path, "news");
            JsonArray list = new JsonArray();
            for (JsonObject c : all()) {
                if (c.get("newsId").getAsString().equals(newsId)) {
                    list.add(shown(c, params));
                }
            }
            return MovieData.page("comments", list, params);
        }
        if (!MovieData.signedIn(params)) {
            return MovieData.error(401, "请先登录");
        }
        if (path.equals("sns/news/comment.json")) {
            String text = params.get("text");
            long refId = MovieData.longParam(params, "refId", 0);
            if (text == null || text.trim().isEmpty()) {
                return MovieData.error(400, "评论内容不能为空");
            }
            if (refId > 0 && find(refId) == null) {
                return MovieData.error(404, "评论不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", ids.incrementAndGet());
            c.addProperty("newsId", MovieData.longParam(params, "newsId", 0));
            c.addProperty("text", text);
            c.addProperty("created", System.currentTimeMillis());
            if (refId > 0) {
                c.addProperty("refId", refId);
            }
            MovieData.author(c, params);
            posted.add(0, c);
            return MovieData.data(shown(c, params));
        }
        String id = path.startsWith("sns/news/comment/") ? MovieData.segment(path, "comment")
                : path.startsWith("sns/up/") ? params.get("itemId") : params.get("targetId");
        JsonObject c = id == null || !id.matches("\\d+") ? null : find(Long.parseLong(id));
        if (c == null) {
            return MovieData.error(404, "评论不存在");
        }
        if ("DELETE".equals(method)) {
            JsonObject me = new JsonObject();
            MovieData.author(me, params);
            if (!c.get("userId").equals(me.get("userId")) || !posted.remove(c)) {
                return MovieData.error(403, "只能删除自己的评论");
            }
            return MovieData.success();
        }
        if (path.startsWith("sns/up/")) {
            String key = params.get("token") + "/news/" + id;
            boolean changed = path.equals("sns/up/remove.json") ? CommentRoute.likes.remove(key) : CommentRoute.likes.add(key);
            return MovieData.data(new JsonPrimitive(changed));
        }
        return path.equals("sns/report.json") ? MovieData.data(new JsonPrimitive("举报成功")) : null;
    }

    /** The posted comments and the data file's, newest first. */
    private static List<JsonObject> all() throws Exception {
        List<JsonObject> all = new ArrayList<>(posted);
        MovieData.array("comment/video_comments.json").forEach(e -> all.add(e.getAsJsonObject()));
        return all;
    }

    /** The number of comments listed for the video (newsId). */
    static long count(long newsId) throws Exception {
        return all().stream().filter(c -> c.get("newsId").getAsLong() == newsId).count();
    }

    private static JsonObject find(long id) throws Exception {
        return all().stream().filter(c -> c.get("id").getAsLong() == id).findFirst().orElse(null);
    }

    /** A comment as the app's VideoComment reads it. */
    private static JsonObject shown(JsonObject c, Map<String, String> params) throws Exception {
        JsonObject out = c.deepCopy();
        JsonObject user = MovieData.find("user/users.json", "id", c.get("userId").getAsString());
        JsonObject author = new JsonObject();
        author.add("id", c.get("userId"));
        author.add("nickName", user != null ? user.get("nickName") : c.get("nick"));
        if (user != null) {
            author.addProperty("avatarurl", MovieData.url(user.get("avatarurl").getAsString()));
            author.add("userLevel", user.get("userLevel"));
        }
        out.add("author", author);
        String key = "/news/" + c.get("id").getAsString();
        out.addProperty("likedByCurrentUser", CommentRoute.likes.contains(params.get("token") + key));
        out.addProperty("upCount", CommentRoute.upCount(c, key));
        if (c.has("refId")) {
            JsonObject ref = find(c.get("refId").getAsLong());
            JsonObject quoted = ref == null ? new JsonObject() : shown(ref, params);
            quoted.add("id", c.get("refId"));
            quoted.addProperty("deleted", ref == null);
            quoted.remove("refComment");
            out.add("refComment", quoted);
        }
        return out;
    }
}
