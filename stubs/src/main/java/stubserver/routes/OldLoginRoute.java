/*
 * Stand-in API server (not the app's real servers): the first-generation login, register and record sync
 * (pipi/*.action). Accounts are the member accounts of pipi/users.json (user name or mobile) plus the ones
 * registered here. Passwords arrive as md5(password + psd key) and requests are signed with md5(... + pp key);
 * both keys come from the system properties pipi.psd.key / pipi.pp.key, and without them every signed request
 * is refused. Answers are [{"errcode":...}] as the old screens read them; a successful login answers the user id.
 * Uploaded favourites and play records are kept per user and given back by the query calls.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;
import stubserver.Route;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OldLoginRoute implements Route {

    /** name -> {uid, psd} for the users registered here. */
    private static final Map<String, String[]> registered = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(30000);
    /** "user_id/table" -> mov_id -> record. */
    private static final Map<String, Map<String, JsonObject>> records = new ConcurrentHashMap<>();

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        String psdKey = System.getProperty("pipi.psd.key");
        String ppKey = System.getProperty("pipi.pp.key");
        switch (path) {
            case "pipi/login.action": {
                String user = params.get("login_user"), psd = params.get("login_psd");
                if (empty(user) || empty(psd)) return code("0");
                if (ppKey == null || psdKey == null || !md5(user + psd + ppKey).equals(params.get("sign"))) return code("5");
                String[] account = find(user, psdKey);
                return account == null || !account[1].equals(psd) ? code("2") : code(account[0]);
            }
            case "pipi/existname.action": {
                String user = params.get("login_user");
                if (empty(user)) return code("2");
                if (ppKey == null || !md5(user + ppKey).equals(params.get("sign"))) return code("3");
                return code(psdKey != null && find(user, psdKey) != null || registered.containsKey(user) ? "1" : "0");
            }
            case "pipi/register.action": {
                String user = params.get("username"), psd = params.get("password");
                if (empty(user) || empty(psd)) return code("0");
                if (empty(params.get("re_email"))) return code("5");
                if (ppKey == null || psdKey == null || !md5(user + psd + ppKey).equals(params.get("sign"))) return code("6");
                if (find(user, psdKey) != null) return code("2");
                String uid = String.valueOf(ids.incrementAndGet());
                registered.put(user, new String[]{uid, psd});
                return code(uid);
            }
            case "pipi/retrievepassword.action":
                return code(!empty(params.get("username")) && psdKey != null && find(params.get("username"), psdKey) != null ? "0" : "1");
            case "pipi/logout.action":
                return code("0");
            case "pipi/querycollection.action":
            case "pipi/queryrecord.action": {
                Map<String, JsonObject> rows = records.get(params.get("user_id") + path);
                if (rows == null || rows.isEmpty()) return code("1");
                JsonArray out = new JsonArray();
                rows.values().forEach(out::add);
                return out.toString();
            }
            case "pipi/ppcollection.action":
            case "pipi/movrecord.action": {
                String table = path.equals("pipi/ppcollection.action") ? "pipi/querycollection.action" : "pipi/queryrecord.action";
                for (JsonElement e : JsonParser.parseString(params.get("data")).getAsJsonArray()) {
                    JsonObject row = e.getAsJsonObject();
                    records.computeIfAbsent(row.get("user_id").getAsString() + table, k -> new ConcurrentHashMap<>())
                            .put(row.get("mov_id").getAsString(), row);
                }
                return code("0");
            }
            default:
                return null;
        }
    }

    /** {uid, md5(password + psd key)} of the account with this user name or mobile, or null. */
    private static String[] find(String user, String psdKey) throws Exception {
        if (registered.containsKey(user)) return registered.get(user);
        for (JsonElement e : JsonParser.parseString(new String(ApiServer.data("pipi/users.json"), StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (user.equals(u.get("username").getAsString()) || user.equals(u.get("mobile").getAsString())) {
                return new String[]{u.get("uid").getAsString(), md5(u.get("password").getAsString() + psdKey)};
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static String code(String errcode) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }
}
