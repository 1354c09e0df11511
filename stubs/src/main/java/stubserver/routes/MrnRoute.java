/*
 * Stand-in API server (not the app's real servers): the MRN bundle update service. checkUpdateV3 answers,
 * for each bundle the request names (its installed version, or "" when not installed), the newest version
 * this server has (data file mrn/bundles.json), with the address of its zip; bundle/<name>_<version>.zip
 * zips that version's files (data folder mrn/<name>_<version>/, files listed in bundles.json).
 */
package stubserver.routes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;
import stubserver.Route;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MrnRoute implements Route {
    static final String PREFIX = "appupdate/mrn/";
    private static final String BUNDLE_PREFIX = PREFIX + "bundle/";

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (!path.equals(PREFIX + "checkUpdateV3")) {
            return null;
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonArray bundles = new JsonArray();
        if (request.has("bundles") && request.get("bundles").isJsonArray()) {
            for (JsonElement requested : request.getAsJsonArray("bundles")) {
                String name = requested.getAsJsonObject().get("id").getAsString();
                JsonObject served = newest(name);
                if (served != null) {
                    bundles.add(served);
                }
            }
        }
        JsonObject responseBody = new JsonObject();
        responseBody.add("bundles", bundles);
        responseBody.add("bundlesToDel", new JsonArray());
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.add("body", responseBody);
        return new Gson().toJson(response);
    }

    private static JsonArray index() throws Exception {
        byte[] data = ApiServer.data("mrn/bundles.json");
        return data == null ? new JsonArray() : JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** The entry of bundles.json for name and version, or null. */
    private static JsonObject find(String name, String version) throws Exception {
        for (JsonElement element : index()) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("name").getAsString().equals(name) && (version == null || entry.get("version").getAsString().equals(version))) {
                return entry;
            }
        }
        return null;
    }

    private static JsonObject newest(String name) throws Exception {
        JsonObject entry = find(name, null);
        if (entry == null) {
            return null;
        }
        String version = entry.get("version").getAsString();
        JsonObject bundle = new JsonObject();
        bundle.addProperty("bundleName", name);
        bundle.addProperty("bundleVersion", version);
        bundle.addProperty("version", version);
        bundle.addProperty("url", System.getProperty(ApiServer.PROPERTY, "http://127.0.0.1/") + BUNDLE_PREFIX + name + "_" + version + ".zip");
        bundle.addProperty("md5", md5(zip(entry)));
        return bundle;
    }

    private static byte[] zip(JsonObject entry) throws Exception {
        return zip("mrn/" + entry.get("name").getAsString() + "_" + entry.get("version").getAsString() + "/",
                entry.getAsJsonArray("files"));
    }

    /** A zip of the listed data files of the folder, stored under their names. */
    static byte[] zip(String folder, JsonArray files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JsonElement file : files) {
                byte[] data = ApiServer.data(folder + file.getAsString());
                if (data == null) {
                    throw new IllegalStateException("missing " + folder + file.getAsString());
                }
                ZipEntry zipEntry = new ZipEntry(file.getAsString());
                zipEntry.setTime(0);
                zip.putNextEntry(zipEntry);
                zip.write(data);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public String contentType(String path) {
        return path.endsWith(".zip") ? "application/zip" : "application/json; charset=utf-8";
    }

    @Override
    public byte[] bytes(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.startsWith(BUNDLE_PREFIX) && path.endsWith(".zip")) {
            String file = path.substring(BUNDLE_PREFIX.length(), path.length() - ".zip".length());
            int separator = file.lastIndexOf('_');
            JsonObject entry = separator < 0 ? null : find(file.substring(0, separator), file.substring(separator + 1));
            return entry == null ? null : zip(entry);
        }
        String text = handle(method, path, params, body);
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
