/*
 * Stand-in API server (not the app's real servers): live rooms. Gives a room's content and its count-down
 * (from live/rooms.json, start times relative to now; its movie's status from movie/movies.json), a user's
 * signature for the live-streaming service (derived from the user id; the service itself is a stand-in), that
 * service's list of the rooms on air, and takes room status changes into memory.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveRoute implements stubserver.Route {

    private static final long STARTED = System.currentTimeMillis();
    private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.endsWith("/getUserSig.json")) {
            String userId = params.get("userId");
            if (userId == null || userId.isEmpty()) {
                return MovieData.error(400, "缺少用户");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("userId", userId);
            sign.addProperty("userSig", Integer.toHexString((userId + "/live").hashCode()));
            boolean anchor = MovieData.find("live/rooms.json", "anchorUserId", userId) != null;
            sign.addProperty("userType", anchor ? 2 : 1);
            return MovieData.data(sign);
        }
        if (path.equals("liveroom/get_room_list")) {
            JsonArray onAir = new JsonArray();
            for (JsonElement room : MovieData.array("live/rooms.json")) {
                String roomId = room.getAsJsonObject().get("roomId").getAsString();
                if (statuses.getOrDefault(roomId, room.getAsJsonObject().get("roomStatus").getAsInt()) == 2) {
                    onAir.add(room);
                }
            }
            return MovieData.data(onAir);
        }
        JsonObject room = params.get("roomId") == null ? null : MovieData.find("live/rooms.json", "roomId", params.get("roomId"));
        if (room == null) {
            return MovieData.error(404, "直播间不存在");
        }
        long start = STARTED + room.get("startOffsetSeconds").getAsLong() * 1000;
        long countDown = Math.max(0, (start - System.currentTimeMillis()) / 1000);
        if (path.endsWith("/getRoomContent.json")) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"roomId", "activityId", "movieId", "roomTitle", "movieName", "userName", "forwardUrl"}) {
                info.add(key, room.get(key));
            }
            for (String key : new String[]{"roomBackgroundImgUrl", "movieImgUrl", "userImgUrl", "mediaUrl"}) {
                info.addProperty(key, MovieData.url(room.get(key).getAsString()));
            }
            info.addProperty("playStartTime", start);
            // The card's action follows the room's movie's show status (3 on sale, 4 presale).
            info.add("movieStatus", MovieData.find("movie/movies.json", "id", room.get("movieId").getAsString()).get("showst"));
            info.addProperty("roomStatus", statuses.getOrDefault(params.get("roomId"), room.get("roomStatus").getAsInt()));
            info.addProperty("countDownTime", String.valueOf(countDown));
            return MovieData.data(info);
        }
        if (path.endsWith("/getRoomCountDownTime.json")) {
            JsonObject info = new JsonObject();
            info.add("roomId", room.get("roomId"));
            info.addProperty("countDownTime", String.valueOf(countDown));
            info.addProperty("playStartTime", String.valueOf(start));
            return MovieData.data(info);
        }
        if (path.endsWith("/setRoomStatus.json")) {
            statuses.put(params.get("roomId"), (int) MovieData.longParam(params, "status", 0));
            return MovieData.data(new JsonPrimitive("ok"));
        }
        return null;
    }
}
