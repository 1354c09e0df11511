/*
 * Stand-in API server (not the app's real servers): the older screens' member, sign-in and VIP services.
 * Users come from the data file pipi/users.json plus the ones registered (or made as guests) while it runs;
 * it serves one device, so the signed-in user is the last one that logged in (until logout). An SMS code is
 * random per send and kept in the outbox of its number (the phone's inbox, for tests); a number may register
 * or set a new password only after its last code was given back right. Each sign-in is kept as a login
 * record (time, 127.0.0.1). Profile edits, an uploaded photo (served under pipi/icon/) and a changed or bound
 * mobile are kept for the run. Third-party sign-in is refused: no QQ, WeChat or Weibo server is here to vouch
 * for a token. A VIP order is created unpaid and stays unpaid: no payment reaches this server, so a payment
 * query answers "not paid".
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;
import stubserver.Route;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MemberRoute implements Route {

    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(20000);
    private static volatile JsonObject current;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last SMS code sent to each number. */
    private static final Map<String, String> outbox = new ConcurrentHashMap<>();
    /** Numbers whose last code was given back right, not yet used to register or reset. */
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** Uploaded photos by name, served under pipi/icon/small/ and pipi/icon/big/. */
    private static final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    @Override
    public byte[] bytes(String method, String path, Map<String, String> params, String body) throws Exception {
        return path.startsWith("pipi/icon/") ? photos.get(path.substring(path.lastIndexOf('/') + 1))
                : Route.super.bytes(method, path, params, body);
    }

    @Override
    public String contentType(String path) {
        if (!path.startsWith("pipi/icon/")) return Route.super.contentType(path);
        String ext = path.substring(path.lastIndexOf('.') + 1);
        return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        load();
        String mobile = params.get("mobile");
        switch (path) {
            case "login": {
                JsonObject user = find(params.get("identifier"));
                if (user == null) return code(121);
                if (!user.get("password").getAsString().equals(params.get("password"))) return code(122);
                current = user;
                JsonObject record = new JsonObject();
                record.addProperty("loginTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                record.addProperty("clientIp", "127.0.0.1");
                record.addProperty("clientAddress", "本机");
                if (!user.has("logins")) user.add("logins", new JsonArray());
                user.getAsJsonArray("logins").add(record);
                return ok(step(user, "uid"));
            }
            case "logout":
                current = null;
                return code(0);
            case "user/profile": {
                JsonObject user = current;
                if (user == null) return code(120);
                JsonObject result = new JsonObject();
                String identifier = user.get("mobile").getAsString();
                result.addProperty("identifier", identifier.isEmpty() ? user.get("username").getAsString() : identifier);
                result.addProperty("mobile", identifier);
                for (String field : new String[]{"username", "photo", "birthday", "sign", "vipEndDate"}) {
                    result.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
                }
                result.addProperty("isVip", user.get("isVip").getAsBoolean());
                result.addProperty("sex", user.has("sex") ? user.get("sex").getAsInt() : 0);
                // No shop offer is made here, so the member centre's top ad stays hidden.
                result.addProperty("profileTopAdHidden", true);
                return ok(result);
            }
            case "register/get_sms_code":
                if (!validMobile(mobile)) return code(100);
                return find(mobile) != null ? code(101) : send(mobile);
            case "password/get_sms_code":
                if (!validMobile(mobile)) return code(100);
                return find(mobile) == null ? code(106) : send(mobile);
            case "mobile/get_sms_code": {
                if (current == null) return code(120);
                if (!validMobile(mobile)) return code(100);
                return takenByOther(mobile) ? code(101) : send(mobile);
            }
            case "register/validate_sms_code":
                if (!rightCode(mobile, params.get("sms_code"))) return code(1);
                verified.add(mobile);
                return code(0);
            case "mobile/binding":
                if (current == null) return code(120);
                if (!rightCode(mobile, params.get("sms_code"))) return code(1);
                if (takenByOther(mobile)) return code(101);
                bind(current, mobile);
                return code(0);
            case "user/edit_thirduserinfo": {
                if (current == null) return code(120);
                if (!rightCode(mobile, params.get("sms_code"))) return code(104);
                String password = params.get("password");
                if (password == null || !password.matches("[A-Za-z0-9]{6,20}")) return code(123);
                if (takenByOther(mobile)) return code(1);
                bind(current, mobile);
                current.addProperty("password", password);
                return code(0);
            }
            case "register/mobile": {
                if (!validMobile(mobile) || params.get("password") == null) return code(2);
                if (find(mobile) != null) return code(101);
                if (!verified.remove(mobile)) return code(105);
                JsonObject user = newUser(mobile, params.get("username"));
                user.addProperty("password", params.get("password"));
                edit(user, params);
                current = user;
                return ok(step(user, "uid"));
            }
            case "guest/login": {
                JsonObject user = newUser("", null);
                current = user;
                JsonObject result = step(user, "userid");
                result.addProperty("username", user.get("username").getAsString());
                return ok(result);
            }
            case "password/update": {
                JsonObject user = find(mobile);
                if (user == null || params.get("password") == null) return code(2);
                if (!verified.remove(mobile)) return code(105);
                user.addProperty("password", params.get("password"));
                return code(0);
            }
            case "user/edit_userinfo": {
                if (current == null) return code(120);
                String name = params.get("username");
                for (JsonObject other : users.values()) {
                    if (other != current && name != null && name.equals(other.get("username").getAsString())) return code(107);
                }
                edit(current, params);
                return code(0);
            }
            case "user/upload_photo": {
                if (current == null) return code(120);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"[^\"]*(\\.(png|jpe?g|gif))\"",
                        java.util.regex.Pattern.CASE_INSENSITIVE).matcher(body);
                if (!file.find()) return code(116);
                String photo = current.get("uid").getAsString() + file.group(1).toLowerCase();
                int start = body.indexOf("\r\n\r\n", file.end()) + 4;
                int end = body.indexOf("\r\n" + body.substring(0, body.indexOf("\r\n")), start);
                photos.put(photo, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
                current.addProperty("photo", photo);
                return code(0);
            }
            case "autoLogin": {
                JsonObject user = current;
                if (user == null) return code(120);
                JsonObject result = new JsonObject();
                result.addProperty("uid", user.get("uid").getAsString());
                result.addProperty("sid", "sid-" + user.get("uid").getAsString());
                result.addProperty("username", user.get("username").getAsString());
                return ok(result);
            }
            case "third_login":
                return code(1);
            case "password/change": {
                JsonObject user = current;
                if (user == null) return code(120);
                if (!user.get("password").getAsString().equals(params.get("oldPassword"))) return code(122);
                user.addProperty("password", params.get("password"));
                return code(0);
            }
            case "check_login_record": {
                JsonObject user = current;
                if (user == null) return code(120);
                JsonObject result = new JsonObject();
                result.addProperty("bindMobile", user.get("mobile").getAsString());
                result.add("result", user.has("logins") ? user.getAsJsonArray("logins") : new JsonArray());
                return ok(result);
            }
            case "vip/get_price_list": {
                JsonObject result = new JsonObject();
                result.add("vipPriceList", JsonParser.parseString(data("pipi/prices.json")));
                return ok(result);
            }
            case "vip/buy": {
                if (current == null) return code(120);
                JsonObject result = new JsonObject();
                result.addProperty("vipOrderId", ids.incrementAndGet());
                return ok(result);
            }
            case "deviceinfo/upload":
            case "upload_device_token":
                return code(0);
            default:
                if (path.startsWith("pay/app/")) {
                    // An order is never paid here: the payment query says so (code 1).
                    if (current != null && path.equals("pay/app/alipay")) {
                        // The order string the app hands to the Alipay SDK (a stand-in that answers unpaid).
                        JsonObject result = new JsonObject();
                        result.addProperty("payParams", "out_trade_no=" + params.get("orderId"));
                        return ok(result);
                    }
                    return current == null ? code(120) : code(path.endsWith("_query") ? 1 : 2);
                }
                return null;
        }
    }

    /** The last SMS code sent to the number, as its owner would read it; null when none. */
    public static String sentCode(String mobile) {
        return mobile == null ? null : outbox.get(mobile);
    }

    /** The signed-in user, or null. */
    static JsonObject signedIn() {
        return current;
    }

    private static String send(String mobile) {
        outbox.put(mobile, String.format("%04d", RANDOM.nextInt(10000)));
        verified.remove(mobile);
        return code(0);
    }

    /** Whether the code is the last one sent to the number; a right code is used up. */
    private static boolean rightCode(String mobile, String code) {
        return code != null && mobile != null && outbox.remove(mobile, code);
    }

    private static JsonObject newUser(String mobile, String nickname) {
        JsonObject user = new JsonObject();
        String uid = String.valueOf(ids.incrementAndGet());
        user.addProperty("uid", uid);
        user.addProperty("mobile", mobile);
        user.addProperty("username", nickname != null && !nickname.isEmpty() ? nickname : mobile.isEmpty() ? "游客" + uid : mobile);
        user.addProperty("isVip", false);
        user.addProperty("vipEndDate", "");
        users.put(mobile.isEmpty() ? "guest-" + uid : mobile, user);
        return user;
    }

    /** The user's profile fields given in the request. */
    private static void edit(JsonObject user, Map<String, String> params) {
        for (String field : new String[]{"username", "sex", "birthday", "sign"}) {
            String value = params.get(field);
            if (value != null && !(field.equals("username") && value.isEmpty())) user.addProperty(field, value);
        }
    }

    private static boolean takenByOther(String mobile) {
        JsonObject owner = find(mobile);
        return owner != null && owner != current;
    }

    /** Moves the user to the mobile (its own or a new one). */
    private static void bind(JsonObject user, String mobile) {
        users.values().remove(user);
        user.addProperty("mobile", mobile);
        users.put(mobile, user);
    }

    private static JsonObject step(JsonObject user, String idName) {
        JsonObject result = new JsonObject();
        result.addProperty(idName, user.get("uid").getAsString());
        result.addProperty("nextStepKey", "step-" + user.get("uid").getAsString());
        return result;
    }

    private static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private static JsonObject find(String mobile) {
        return mobile == null ? null : users.get(mobile);
    }

    private static synchronized void load() throws Exception {
        if (!users.isEmpty()) return;
        for (JsonElement e : JsonParser.parseString(data("pipi/users.json")).getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("mobile").getAsString(), user);
        }
    }

    private static String data(String file) throws Exception {
        return new String(ApiServer.data(file), StandardCharsets.UTF_8);
    }

    static String code(int retCode) {
        return "{\"retCode\":" + retCode + "}";
    }

    static String ok(JsonElement result) {
        JsonObject out = new JsonObject();
        out.addProperty("retCode", 0);
        out.add("result", result);
        return out.toString();
    }
}
