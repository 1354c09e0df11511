/*
 * Stand-in API server (not the app's real servers): the older screens' member data. The signed-in member's
 * saved movies (collection/*) and play records (record/*) are kept per user for the run, newest first; the VIP
 * area (vip/video) pages through the movie data file, a movie with "vip" true marked as a VIP video; the
 * system messages (message) come from pipi/messages.json with the read and deleted marks of this device;
 * feedback categories come from pipi/feedback.json and each feedback sent is kept.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MemberDataRoute implements Route {

    /** "uid/collection" or "uid/record" -> video id -> entry, oldest first. */
    private static final Map<String, Map<String, JsonObject>> lists = new ConcurrentHashMap<>();
    private static final Set<String> readMessages = ConcurrentHashMap.newKeySet();
    private static final Set<String> deletedMessages = ConcurrentHashMap.newKeySet();
    private static final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        switch (path) {
            case "vip/video": {
                JsonArray videos = new JsonArray();
                for (JsonElement e : MovieData.array("movie/movies.json")) {
                    JsonObject movie = e.getAsJsonObject();
                    if (!movie.has("videourl")) {
                        continue; // not out: no video to play
                    }
                    JsonObject video = new JsonObject();
                    video.addProperty("vid", movie.get("id").getAsLong());
                    video.addProperty("name", movie.get("nm").getAsString());
                    video.addProperty("title", movie.get("desc").getAsString());
                    video.addProperty("image", MovieData.url(movie.get("img").getAsString()));
                    video.addProperty("isVip", vip(movie.get("id").getAsString()));
                    video.addProperty("offline", 1);
                    videos.add(video);
                }
                JsonObject result = new JsonObject();
                result.addProperty("vipIcon", MovieData.url("images/vip/icon.png"));
                result.addProperty("noPlayPhoto", MovieData.url("images/vip/nosource.png"));
                result.add("videos", page(videos, params, "size"));
                return MemberRoute.ok(result);
            }
            case "feedback/get_category":
                return MemberRoute.ok(MovieData.array("pipi/feedback.json"));
            case "feedback/add": {
                String content = params.get("content"), contact = params.get("contact");
                if (empty(content) || empty(contact) || empty(params.get("feedbackCategoryId"))) return MemberRoute.code(2);
                if (MovieData.find("pipi/feedback.json", "id", params.get("feedbackCategoryId")) == null) return MemberRoute.code(1);
                JsonObject feedback = new JsonObject();
                params.forEach(feedback::addProperty);
                feedbacks.add(feedback);
                return MemberRoute.code(0);
            }
            case "message": {
                JsonArray messages = new JsonArray();
                for (JsonElement e : MovieData.array("pipi/messages.json")) {
                    JsonObject message = e.getAsJsonObject().deepCopy();
                    String id = message.get("id").getAsString();
                    if (deletedMessages.contains(id)) continue;
                    message.addProperty("read", readMessages.contains(id) ? 1 : 0);
                    messages.add(message);
                }
                JsonObject result = new JsonObject();
                result.add("messages", messages);
                return MemberRoute.ok(result);
            }
            default:
                break;
        }
        JsonObject user = MemberRoute.signedIn();
        if (user == null) return MemberRoute.code(120);
        String uid = user.get("uid").getAsString();
        Map<String, JsonObject> saved = list(uid + "/collection"), played = list(uid + "/record");
        switch (path) {
            case "update_message_read":
            case "delete_message": {
                String ids = params.getOrDefault("messageIds", params.get("messageId"));
                if (empty(ids)) return MemberRoute.code(2);
                (path.equals("delete_message") ? deletedMessages : readMessages).addAll(Arrays.asList(ids.split(",")));
                return MemberRoute.code(0);
            }
            case "collection/add": {
                if (empty(params.get("videoId"))) return MemberRoute.code(2);
                JsonObject entry = new JsonObject();
                entry.addProperty("videoid", params.get("videoId"));
                entry.addProperty("videoname", params.get("videoName"));
                entry.addProperty("videoimage", params.get("videoImage"));
                entry.addProperty("videoscore", params.getOrDefault("videoScore", "0"));
                put(saved, entry);
                return MemberRoute.code(0);
            }
            case "collection/add_list":
            case "record/add": {
                String list = params.get(path.equals("record/add") ? "recordlist" : "collectionList");
                if (empty(list)) return MemberRoute.code(2);
                for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                    put(path.equals("record/add") ? played : saved, e.getAsJsonObject());
                }
                return MemberRoute.code(0);
            }
            case "collection/find":
            case "record/find": {
                JsonArray entries = new JsonArray();
                List<JsonObject> newestFirst = new ArrayList<>((path.startsWith("record") ? played : saved).values());
                for (int i = newestFirst.size() - 1; i >= 0; i--) {
                    JsonObject entry = newestFirst.get(i).deepCopy();
                    entry.addProperty("isVip", vip(entry.get("videoid").getAsString()));
                    entries.add(entry);
                }
                JsonObject result = new JsonObject();
                result.addProperty("count", entries.size());
                result.add("result", page(entries, params, "pagelen"));
                return MemberRoute.ok(result);
            }
            case "collection/delete":
            case "record/delete":
                if (params.get("videoids") == null) return MemberRoute.code(2);
                (path.startsWith("record") ? played : saved).keySet().removeAll(Arrays.asList(params.get("videoids").split(",")));
                return MemberRoute.code(0);
            case "collection/clear":
                saved.clear();
                return MemberRoute.code(0);
            case "record/clear":
                played.clear();
                return MemberRoute.code(0);
            case "collection/get_recrod_playtime": {
                String id = params.get("videoId");
                JsonObject result = new JsonObject();
                result.addProperty("isCollection", id != null && saved.containsKey(id));
                JsonObject record = id == null ? null : played.get(id);
                result.addProperty("isRecord", record != null);
                if (record != null) {
                    result.add("playTime", record.get("playtime"));
                    result.add("videoEpisode", record.get("videoEpisode"));
                }
                return MemberRoute.ok(result);
            }
            default:
                return null;
        }
    }

    private static Map<String, JsonObject> list(String key) {
        return lists.computeIfAbsent(key, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** Adds or moves the entry to the newest place. */
    private static void put(Map<String, JsonObject> list, JsonObject entry) {
        String id = entry.get("videoid").getAsString();
        list.remove(id);
        list.put(id, entry);
    }

    /** 1 for a VIP movie of the movie data, else 2. */
    private static int vip(String id) throws Exception {
        JsonObject movie = MovieData.find("movie/movies.json", "id", id);
        return movie != null && movie.has("vip") && movie.get("vip").getAsBoolean() ? 1 : 2;
    }

    /** The page (1-based "page") of the given size parameter. */
    private static JsonArray page(JsonArray items, Map<String, String> params, String sizeName) {
        int size = (int) Math.max(1, MovieData.longParam(params, sizeName, 20));
        int from = (int) (Math.max(1, MovieData.longParam(params, "page", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
