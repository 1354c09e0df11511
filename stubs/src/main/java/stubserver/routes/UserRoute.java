/*
 * Stand-in API server (not the app's real servers): a user's marked-movie count (from user/users.json;
 * an account of the passport stand-in without data there has marked none) and the "viewed" marks of
 * the signed-in user, kept in memory.
 */
package stubserver.routes;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UserRoute implements stubserver.Route {

    private static final Set<String> viewed = ConcurrentHashMap.newKeySet();

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.endsWith("/marked/movie/count.json")) {
            String userId = path.startsWith("review/user/") ? MovieData.segment(path, "user") : params.get("userId");
            JsonObject user = userId == null ? null : MovieData.find("user/users.json", "id", userId);
            if (user == null && !PassportRoute.known(userId)) {
                return MovieData.error(404, "用户不存在");
            }
            JsonObject count = new JsonObject();
            count.addProperty("markedCount", user == null ? 0 : user.getAsJsonArray("markedMovies").size());
            return MovieData.data(count);
        }
        if (path.startsWith("review/user/movie/") && path.endsWith("/viewed.json")) {
            if (!MovieData.signedIn(params)) {
                return MovieData.error(401, "登录已失效，请重新登录");
            }
            String key = params.get("token") + "/" + MovieData.segment(path, "movie");
            boolean success = "DELETE".equals(method) ? viewed.remove(key) : viewed.add(key);
            JsonObject result = new JsonObject();
            result.addProperty("success", success);
            return MovieData.data(result);
        }
        return null;
    }
}
