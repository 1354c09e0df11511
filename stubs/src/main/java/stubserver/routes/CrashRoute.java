/*
 * Stand-in API server (not the app's real servers): the crash report server (crash-report.example). A POST
 * of perf/crash/ carries a JSON array of crash reports; each is kept for the run, in the order received.
 */
package stubserver.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.Route;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashRoute implements Route {
    private static final List<JsonObject> REPORTS = new CopyOnWriteArrayList<>();

    /** The crash reports received so far. */
    public static List<JsonObject> reports() {
        return REPORTS;
    }

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) {
        if (!"POST".equals(method)) {
            return null;
        }
        for (JsonElement report : JsonParser.parseString(body).getAsJsonArray()) {
            REPORTS.add(report.getAsJsonObject());
        }
        return "{\"status\":1}";
    }
}
