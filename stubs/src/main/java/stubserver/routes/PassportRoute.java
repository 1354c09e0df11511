/*
 * Stand-in API server (not the app's real servers): the passport servers (passport.company.example
 * and open.company.example). Accounts come from the data file passport/accounts.json; a number not
 * in it signs up on its first SMS code login. SMS codes are sent and checked by the verification
 * server (VerifyRoute) under the request code given out here. Tokens are made per login and known
 * only to this run. The stand-in holds no private key for the passwords the app encrypts for the real
 * server, so it can check no password: every password login is refused.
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PassportRoute implements Route {
    public static final String PASSPORT = "passport.company.example/";
    public static final String OPEN = "open.company.example/";
    private static final Map<String, JsonObject> SIGNED_UP = new ConcurrentHashMap<>();
    /** The tokens given out and not logged out, with their numbers; the other routes' sign-in check reads it. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<String> LOGGED_OUT = new CopyOnWriteArrayList<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(20001);

    /** The tokens whose logout was reported, in order. */
    public static java.util.List<String> loggedOutTokens() {
        return LOGGED_OUT;
    }

    static JsonObject account(String mobile) throws Exception {
        if (mobile == null) {
            return null;
        }
        JsonArray accounts = JsonParser.parseString(new String(ApiServer.data("passport/accounts.json"), StandardCharsets.UTF_8))
                .getAsJsonArray();
        for (JsonElement element : accounts) {
            if (mobile.equals(element.getAsJsonObject().get("mobile").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return SIGNED_UP.get(mobile);
    }

    /** Whether an account of the data file, or one signed up in this run, has the id. */
    static boolean known(String id) throws Exception {
        return SIGNED_UP.values().stream().anyMatch(account -> account.get("id").getAsString().equals(id))
                || MovieData.find("passport/accounts.json", "id", id) != null;
    }

    private static String error(int code, String message) {
        return error(code, message, null);
    }

    private static String error(int code, String message, JsonObject data) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("type", "");
        if (data != null) {
            error.add("data", data);
        }
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply.toString();
    }

    /** The user of a login: the account with a new token. */
    private static String login(JsonObject account) {
        String token = VerifyRoute.random("tk", 24);
        String mobile = account.get("mobile").getAsString();
        TOKENS.put(token, mobile);
        JsonObject user = new JsonObject();
        user.add("id", account.get("id"));
        user.add("username", account.get("username"));
        user.add("nickName", account.get("nickName"));
        user.addProperty("mobile", mobile);
        user.add("avatarurl", account.get("avatarurl"));
        user.addProperty("token", token);
        return user.toString();
    }

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.startsWith(OPEN)) {
            return open(path.substring(OPEN.length()), params);
        }
        String api = path.substring(path.indexOf("/api/") + 5);
        switch (api) {
            case "v3/account/mobileloginapply":
                return mobileLoginApply(params);
            case "v3/account/mobilelogin":
                return mobileLogin(params);
            case "v7/account/login":
                return passwordLogin(params);
            case "v1/account/bindmobilelogincode":
                return bindMobileLoginCode(params);
            case "v1/account/bindmobilelogin":
                return bindMobileLogin(params);
            case "v1/account/refreshtoken":
                return TOKENS.containsKey(String.valueOf(params.get("token")))
                        ? "{\"token\":\"\"}" : error(401, "登录已失效，请重新登录");
            case "v1/account/logoutinfo":
                String token = params.get("token");
                if (token == null || TOKENS.remove(token) == null) {
                    return error(401, "登录已失效");
                }
                LOGGED_OUT.add(token);
                return "{\"success\":1}";
            case "v1/account/sharelogin":
            case "v1/account/ticketlogin":
            case "v1/account/ticketlogincheck":
                return error(101040, "凭证已失效，请重新登录");
            case "v1/account/resetpassword":
                return TICKETS.remove(String.valueOf(params.get("ticket"))) != null
                        ? "{\"success\":1}" : error(101040, "凭证已失效，请重新找回");
            case "v4/account/connect":
                return error(101101, "无法验证该第三方账号");
            default:
                return path.contains("/user/api/") ? error(101102, "本机号码登录不可用") : null;
        }
    }

    /** Gives out the request code of an SMS code login: login for a known number, else sign-up. */
    private static String mobileLoginApply(Map<String, String> params) throws Exception {
        String mobile = params.get("mobile");
        String countryCode = params.getOrDefault("countryCode", "86");
        if (!VerifyRoute.validMobile(countryCode, mobile)) {
            return error(101012, "请输入正确的手机号");
        }
        String action = account(mobile) != null ? "login" : "signup";
        String requestCode = VerifyRoute.create(4, action, mobile, countryCode);
        JsonObject data = new JsonObject();
        data.addProperty("type", "4");
        data.addProperty("request_code", requestCode);
        data.addProperty("action", action);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply.toString();
    }

    private static String mobileLogin(Map<String, String> params) throws Exception {
        String requestCode = params.get("requestCode");
        String mobile = VerifyRoute.verifiedMobile(requestCode, params.get("responseCode"));
        if (mobile == null || !mobile.equals(params.get("mobile"))) {
            return error(121008, "验证码已失效，请重新获取");
        }
        JsonObject account = account(mobile);
        if (account == null && "signup".equals(VerifyRoute.action(requestCode))) {
            account = new JsonObject();
            account.addProperty("id", NEXT_ID.getAndIncrement());
            account.addProperty("mobile", mobile);
            account.addProperty("username", "user_" + mobile.substring(mobile.length() - 4));
            account.addProperty("nickName", "影迷" + mobile.substring(mobile.length() - 4));
            account.addProperty("avatarurl", "");
            SIGNED_UP.put(mobile, account);
        }
        return account == null ? error(101040, "账号不存在") : login(account);
    }

    /**
     * A number with a login risk must pass that verification first (answered with 101190 and a
     * request code); after it, the password is checked, which this stand-in cannot do.
     */
    private static String passwordLogin(Map<String, String> params) throws Exception {
        String mobile = params.get("email");
        if (!VerifyRoute.validMobile(params.get("countryCode"), mobile)) {
            return error(101012, "请输入正确的手机号");
        }
        JsonObject account = account(mobile);
        int risk = account == null || !account.has("loginRisk") ? 0 : account.get("loginRisk").getAsInt();
        if (risk != 0 && VerifyRoute.verifiedMobile(params.get("requestCode"), params.get("responseCode")) == null) {
            JsonObject data = new JsonObject();
            data.addProperty("requestCode", VerifyRoute.create(risk, "login", mobile, params.get("countryCode")));
            return error(101190, "请先完成安全验证", data);
        }
        return error(101005, "账号或密码错误");
    }

    /** The request code of binding a number to the account of a bind ticket. */
    private static String bindMobileLoginCode(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (!TICKETS.containsKey(String.valueOf(params.get("ticket")))) {
            return error(101040, "绑定已失效，请重新登录");
        }
        if (!VerifyRoute.validMobile(params.get("countryCode"), mobile)) {
            return error(101012, "请输入正确的手机号");
        }
        JsonObject data = new JsonObject();
        data.addProperty("requestCode", VerifyRoute.create(4, "login", mobile, params.get("countryCode")));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply.toString();
    }

    private static String bindMobileLogin(Map<String, String> params) throws Exception {
        String ticket = params.get("ticket");
        String mobile = VerifyRoute.verifiedMobile(params.get("requestCode"), params.get("responseCode"));
        if (!TICKETS.containsKey(String.valueOf(ticket))) {
            return error(101040, "绑定已失效，请重新登录");
        }
        if (mobile == null || !mobile.equals(params.get("mobile"))) {
            return error(121008, "验证码错误，请重新输入");
        }
        JsonObject account = account(TICKETS.remove(ticket));
        if (account == null) {
            return error(101040, "账号不存在");
        }
        account = account.deepCopy();
        account.addProperty("mobile", mobile);
        return login(account);
    }

    /** Issues a bind ticket for an account, as the connect of a third-party login would. */
    public static String bindTicket(String accountMobile) {
        String ticket = VerifyRoute.random("bt", 16);
        TICKETS.put(ticket, accountMobile);
        return ticket;
    }

    private static String open(String api, Map<String, String> params) throws Exception {
        switch (api) {
            case "v1/risk/params":
                return JsonParser.parseString(new String(ApiServer.data("passport/risk.json"), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("riskParams").toString();
            case "v1/account/checkusername":
                String mobile = params.get("mobile");
                if (!VerifyRoute.validMobile(params.get("countryCode"), mobile)) {
                    return error(101012, "请输入正确的手机号");
                }
                if (account(mobile) == null) {
                    return error(101040, "该手机号未注册");
                }
                if (mobile.equals(VerifyRoute.verifiedMobile(params.get("yodaTicket"), params.get("yodaValidate")))) {
                    String ticket = VerifyRoute.random("rt", 16);
                    TICKETS.put(ticket, mobile);
                    return "{\"ticket\":\"" + ticket + "\"}";
                }
                JsonObject data = new JsonObject();
                data.addProperty("request_code", VerifyRoute.create(4, "retrieve", mobile, params.get("countryCode")));
                return error(121048, "请验证手机号", data);
            case "v1/oauth/bindinfo":
                return TOKENS.containsKey(String.valueOf(params.get("token"))) ? "{\"binds\":[]}" : error(401, "登录已失效");
            case "v1/oauth/bind":
                return error(101101, "无法验证该第三方账号");
            default:
                return null;
        }
    }
}
