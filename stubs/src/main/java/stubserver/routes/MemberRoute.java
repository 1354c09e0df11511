/*
 * Stand-in API server (not the app's real servers): the older screens' member, sign-in and VIP services.
 * Users come from the data file pipi/users.json plus the ones registered while it runs; it serves one
 * device, so the signed-in user is the last one that logged in (until logout). The SMS code sent to a
 * mobile is its last four digits in reverse order. Each sign-in is kept as a login record (time, 127.0.0.1).
 * A VIP order is created unpaid and stays unpaid: no payment reaches this server, so a payment query
 * answers "not paid".
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;
import stubserver.Route;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MemberRoute implements Route {

    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(20000);
    private static volatile JsonObject current;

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
                JsonObject result = new JsonObject();
                result.addProperty("uid", user.get("uid").getAsString());
                result.addProperty("nextStepKey", "step-" + user.get("uid").getAsString());
                return ok(result);
            }
            case "logout":
                current = null;
                return code(0);
            case "user/profile": {
                JsonObject user = current;
                if (user == null) return code(120);
                JsonObject result = new JsonObject();
                result.addProperty("identifier", user.get("mobile").getAsString());
                result.addProperty("username", user.get("username").getAsString());
                result.addProperty("photo", "");
                result.addProperty("isVip", user.get("isVip").getAsBoolean());
                result.addProperty("vipEndDate", user.get("vipEndDate").getAsString());
                result.addProperty("sex", 2);
                return ok(result);
            }
            case "register/get_sms_code":
                if (!validMobile(mobile)) return code(100);
                return code(find(mobile) != null ? 101 : 0);
            case "password/get_sms_code":
                if (!validMobile(mobile)) return code(100);
                return code(find(mobile) == null ? 106 : 0);
            case "register/validate_sms_code":
                return code(validMobile(mobile) && smsCode(mobile).equals(params.get("sms_code")) ? 0 : 1);
            case "register/mobile": {
                if (!validMobile(mobile) || params.get("password") == null) return code(2);
                if (find(mobile) != null) return code(101);
                JsonObject user = new JsonObject();
                user.addProperty("uid", String.valueOf(ids.incrementAndGet()));
                user.addProperty("mobile", mobile);
                user.addProperty("password", params.get("password"));
                String nickname = params.get("username");
                user.addProperty("username", nickname == null || nickname.isEmpty() ? mobile : nickname);
                user.addProperty("isVip", false);
                user.addProperty("vipEndDate", "");
                users.put(mobile, user);
                current = user;
                JsonObject result = new JsonObject();
                result.addProperty("uid", user.get("uid").getAsString());
                result.addProperty("nextStepKey", "step-" + user.get("uid").getAsString());
                return ok(result);
            }
            case "password/update": {
                JsonObject user = find(mobile);
                if (user == null || params.get("password") == null) return code(2);
                user.addProperty("password", params.get("password"));
                return code(0);
            }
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

    /** The SMS code for a mobile: its last four digits, reversed. */
    public static String smsCode(String mobile) {
        return new StringBuilder(mobile.substring(mobile.length() - 4)).reverse().toString();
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

    private static String code(int retCode) {
        return "{\"retCode\":" + retCode + "}";
    }

    private static String ok(JsonObject result) {
        JsonObject out = new JsonObject();
        out.addProperty("retCode", 0);
        out.add("result", result);
        return out.toString();
    }
}
