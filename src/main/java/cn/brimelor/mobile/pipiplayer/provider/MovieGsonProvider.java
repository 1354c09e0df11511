/*
 * Keeps one Gson with default settings and one JsonParser in static fields for shared use. The
 * constructor builds the Gson, and both getGson and get rebuild it if the field is null. The
 * single instance comes from a holder class.
 */
package cn.brimelor.mobile.pipiplayer.provider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sankuai.model.GsonProvider;

public class MovieGsonProvider implements GsonProvider {

    private static Gson gson;

    private static JsonParser jsonParser = new JsonParser();

    private MovieGsonProvider() {
        createGson();
    }

    public static MovieGsonProvider getInstance() {
        return MovieGsonProviderHolder.INSTANCE;
    }

    /**
     * The static getter works even if getInstance was never called, because it builds the Gson
     * when the field is empty.
     */
    public static Gson getGson() {
        if (gson == null) {
            createGson();
        }
        return gson;
    }

    private static void createGson() {
        gson = new GsonBuilder()
                .create();
    }

    public static JsonParser getJsonParser() {
        return jsonParser;
    }

    @Override
    public Gson get() {
        if (gson == null) {
            createGson();
        }
        return gson;
    }

    private static final class MovieGsonProviderHolder {
        private static final MovieGsonProvider INSTANCE = new MovieGsonProvider();
    }

}
