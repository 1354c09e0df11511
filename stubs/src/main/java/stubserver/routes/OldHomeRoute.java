/*
 * Stand-in API server (not the app's real servers): the old home screen's XML requests: the search
 * (pipi/search.xml?key=), hot search keys (m.videoapp.example/hotkeys.xml) and key suggestions
 * (ms.videoapp.example/suggest?q=), all built from the movie data file's movies that have a video (are out).
 */
package stubserver.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class OldHomeRoute implements stubserver.Route {
    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        boolean search = path.startsWith("pipi/search.xml");
        String key = search ? params.get("key") : params.get("q");
        StringBuilder xml = new StringBuilder(search ? "<movies>" : "<keys>");
        for (JsonElement e : MovieData.array("movie/movies.json")) {
            JsonObject movie = e.getAsJsonObject();
            String name = movie.get("nm").getAsString();
            if (!movie.has("videourl") || key != null && !name.contains(key)) {
                continue;
            }
            if (search) {
                xml.append("<movie id=\"").append(movie.get("id").getAsString())
                        .append("\" name=\"").append(escape(name))
                        .append("\" img=\"").append(MovieData.url(movie.get("img").getAsString()))
                        .append("\" type=\"").append(escape(movie.get("cat").getAsString()))
                        .append("\" actor=\"").append(escape(movie.get("star").getAsString()))
                        .append("\" area=\"").append(escape(movie.get("src").getAsString()))
                        .append("\" year=\"").append(movie.get("rt").getAsString(), 0, 4).append("\"/>");
            } else {
                xml.append("<key>").append(escape(name)).append("</key>");
            }
        }
        return xml.append(search ? "</movies>" : "</keys>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    @Override
    public String contentType(String path) {
        return "text/xml; charset=utf-8";
    }
}
