/*
 * Stand-in API server (not the app's real servers): questions and answers about a movie. Pages the
 * questions of qa/questions.json plus those asked while it runs (each with its first answer), searches
 * them by keyword, and keeps new questions, answers and answer edits from a signed-in user in memory.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class QARoute implements stubserver.Route {

    private static final List<JsonObject> asked = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> given = new ArrayList<>();
    private static final AtomicLong ids = new AtomicLong(65000);

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.equals("review/question/list.json")) {
            return list(params);
        }
        if (path.equals("review/question/search.json")) {
            return search(params);
        }
        if (!MovieData.signedIn(params)) {
            return MovieData.error(401, "登录已失效，请重新登录");
        }
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return MovieData.error(400, "内容不能为空");
        }
        if (path.equals("review/question/info.json")) {
            JsonObject q = new JsonObject();
            q.addProperty("id", ids.incrementAndGet());
            q.addProperty("movieId", MovieData.longParam(params, "movieId", 0));
            MovieData.author(q, params);
            q.addProperty("content", content);
            q.addProperty("time", "刚刚");
            q.add("answers", new JsonArray());
            asked.add(0, q);
            JsonObject result = new JsonObject();
            result.add("id", q.get("id"));
            result.add("movieId", q.get("movieId"));
            result.add("userId", q.get("userId"));
            result.addProperty("content", content);
            return MovieData.data(result);
        }
        if (path.equals("review/answer/info.json")) {
            // A new answer (POST) names its question; an edit (PUT) names only the answer.
            boolean edit = "PUT".equals(method);
            JsonObject question = null;
            JsonObject stored = null;
            for (JsonObject q : all()) {
                if (!edit && q.get("id").getAsLong() == MovieData.longParam(params, "questionId", -1)) {
                    question = q;
                }
                for (JsonElement a : q.getAsJsonArray("answers")) {
                    if (edit && a.getAsJsonObject().get("id").getAsLong() == MovieData.longParam(params, "answerId", -1)) {
                        question = q;
                        stored = a.getAsJsonObject();
                    }
                }
            }
            if (question == null) {
                return MovieData.error(404, edit ? "回答不存在" : "问题不存在");
            }
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("id", ids.incrementAndGet());
                MovieData.author(stored, params);
                stored.addProperty("time", "刚刚");
                question.getAsJsonArray("answers").add(stored);
            }
            stored.addProperty("content", content);
            JsonObject answer = stored.deepCopy();
            answer.add("questionId", question.get("id"));
            answer.add("movieId", question.get("movieId"));
            return MovieData.data(answer);
        }
        return null;
    }

    /** The questions asked while it runs, newest first, then those of the data file, read once so that their answers stay. */
    private static synchronized List<JsonObject> all() throws Exception {
        if (given.isEmpty()) {
            for (JsonElement e : MovieData.array("qa/questions.json")) {
                given.add(e.getAsJsonObject());
            }
        }
        List<JsonObject> all = new ArrayList<>(asked);
        all.addAll(given);
        return all;
    }

    private static JsonObject user(JsonObject item) throws Exception {
        JsonObject user = new JsonObject();
        user.add("id", item.get("userId"));
        JsonObject known = MovieData.find("user/users.json", "id", item.get("userId").getAsString());
        user.addProperty("nickName", item.has("nick") ? item.get("nick").getAsString()
                : known != null ? known.get("nickName").getAsString() : "");
        user.addProperty("avatarurl", known != null ? MovieData.url(known.get("avatarurl").getAsString()) : "");
        return user;
    }

    private static String list(Map<String, String> params) throws Exception {
        long movieId = MovieData.longParam(params, "movieId", 0);
        JsonArray questions = new JsonArray();
        for (JsonObject q : all()) {
            if (q.get("movieId").getAsLong() != movieId) {
                continue;
            }
            JsonObject question = new JsonObject();
            question.add("id", q.get("id"));
            question.add("movieId", q.get("movieId"));
            question.add("content", q.get("content"));
            question.add("time", q.get("time"));
            question.addProperty("answerCnt", q.getAsJsonArray("answers").size());
            question.add("user", user(q));
            JsonObject item = new JsonObject();
            item.add("question", question);
            if (q.getAsJsonArray("answers").size() > 0) {
                JsonObject a = q.getAsJsonArray("answers").get(0).getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.add("id", a.get("id"));
                answer.add("content", a.get("content"));
                answer.addProperty("approve", a.has("approve") ? a.get("approve").getAsInt() : 0);
                answer.add("time", a.get("time"));
                answer.add("user", user(a));
                item.add("answer", answer);
            }
            JsonObject movie = MovieRoute.movie(String.valueOf(movieId));
            item.addProperty("movieName", movie == null ? "" : movie.get("nm").getAsString());
            questions.add(item);
        }
        int offset = (int) Math.max(0, MovieData.longParam(params, "offset", 0));
        int limit = (int) Math.max(1, MovieData.longParam(params, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < questions.size() && page.size() < limit; i++) {
            page.add(questions.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("questions", page);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("paging", MovieData.paging(offset, limit, questions.size(), offset + page.size() < questions.size()));
        return reply.toString();
    }

    private static String search(Map<String, String> params) throws Exception {
        long movieId = MovieData.longParam(params, "movieId", 0);
        String keyword = params.get("keyword") == null ? "" : params.get("keyword");
        JsonArray found = new JsonArray();
        for (JsonObject q : all()) {
            if (q.get("movieId").getAsLong() == movieId && q.get("content").getAsString().contains(keyword)) {
                JsonObject s = new JsonObject();
                s.add("id", q.get("id"));
                s.add("movieId", q.get("movieId"));
                s.add("content", q.get("content"));
                s.addProperty("answerCnt", q.getAsJsonArray("answers").size());
                found.add(s);
            }
        }
        int offset = (int) Math.max(0, MovieData.longParam(params, "offset", 0));
        int limit = (int) Math.max(1, MovieData.longParam(params, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && page.size() < limit; i++) {
            page.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page);
        reply.add("paging", MovieData.paging(offset, limit, found.size(), offset + page.size() < found.size()));
        return reply.toString();
    }
}
