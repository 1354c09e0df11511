/*
 * Stand-in API server (not the app's real servers): the verification server (verify.company.example).
 * A request code names one challenge: an SMS code sent to a number (type 4), a slider (71) or an
 * image code (1). page_data tells its type; <action>/info sends the SMS code; <action>/verify checks
 * what the user gave and answers a response code. Codes are random per challenge; a sent SMS code is
 * kept in the outbox of its number (the phone's inbox, for tests). Numbers listed under "sms" in the
 * data file passport/risk.json must first pass the verification named there before a code is sent.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;
import stubserver.Route;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class VerifyRoute implements Route {
    public static final String HOST = "verify.company.example/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Challenge> CHALLENGES = new ConcurrentHashMap<>();
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();

    /** One verification the server asked for. */
    static final class Challenge {
        final String requestCode;
        final int type;
        final String action;
        final String mobile;
        final String countryCode;
        volatile String answer;
        volatile String responseCode;
        volatile boolean riskCleared;
        volatile Challenge parent;

        Challenge(String requestCode, int type, String action, String mobile, String countryCode) {
            this.requestCode = requestCode;
            this.type = type;
            this.action = action;
            this.mobile = mobile;
            this.countryCode = countryCode;
        }
    }

    static String random(String prefix, int length) {
        StringBuilder builder = new StringBuilder(prefix);
        for (int i = 0; i < length; i++) {
            builder.append("0123456789abcdefghijkmnpqrstuvwxyz".charAt(RANDOM.nextInt(34)));
        }
        return builder.toString();
    }

    /** A new challenge of the type for the number; its request code. */
    static String create(int type, String action, String mobile, String countryCode) {
        Challenge challenge = new Challenge(random("rc", 16), type, action, mobile, countryCode);
        CHALLENGES.put(challenge.requestCode, challenge);
        return challenge.requestCode;
    }

    /** The number a challenge passed with this response code was for, or null. */
    static String verifiedMobile(String requestCode, String responseCode) {
        Challenge challenge = requestCode == null ? null : CHALLENGES.get(requestCode);
        if (challenge == null || challenge.responseCode == null || !challenge.responseCode.equals(responseCode)) {
            return null;
        }
        return challenge.mobile;
    }

    /** The action (login or signup) of a challenge, or null. */
    static String action(String requestCode) {
        Challenge challenge = requestCode == null ? null : CHALLENGES.get(requestCode);
        return challenge == null ? null : challenge.action;
    }

    /** The last SMS code sent to the number, as its owner would read it; null when none. */
    public static String sentCode(String mobile) {
        return OUTBOX.get(mobile);
    }

    /** The text of the image code of a request code; what its owner reads off the image. */
    public static String imageCode(String requestCode) {
        Challenge challenge = requestCode == null ? null : CHALLENGES.get(requestCode);
        return challenge == null ? null : challenge.answer;
    }

    static boolean validMobile(String countryCode, String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return false;
        }
        return "86".equals(countryCode == null || countryCode.isEmpty() ? "86" : countryCode.replace("+", ""))
                ? mobile.matches("^1\\d{10}$") : mobile.matches("^\\d{5,15}$");
    }

    static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("error", error);
        return reply.toString();
    }

    private static String ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", data);
        return reply.toString();
    }

    private static String param(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        String api = path.substring(HOST.length());
        if (api.startsWith("v2/ext_api/notify")) {
            return ok(new JsonObject());
        }
        Challenge challenge = CHALLENGES.get(String.valueOf(param(params, "request_code", "requestCode")));
        if (challenge == null) {
            return error(121002, "验证已失效，请重新操作");
        }
        if (api.equals("v2/ext_api/page_data")) {
            return pageData(challenge);
        }
        if (api.startsWith("v2/ext_api/") && api.endsWith("/info")) {
            return info(challenge, params);
        }
        if (api.startsWith("v2/ext_api/") && api.endsWith("/verify")) {
            return verify(challenge, params);
        }
        return null;
    }

    private static String pageData(Challenge challenge) {
        JsonObject data = new JsonObject();
        data.addProperty("type", String.valueOf(challenge.type));
        data.addProperty("action", challenge.action);
        data.addProperty("request_code", challenge.requestCode);
        if (challenge.type == 4 && challenge.mobile != null) {
            data.addProperty("mobile", challenge.mobile.length() == 11
                    ? challenge.mobile.substring(0, 3) + "****" + challenge.mobile.substring(7) : challenge.mobile);
            data.addProperty("mobileInterCode", challenge.countryCode == null ? "86" : challenge.countryCode);
        }
        return ok(data);
    }

    /** Sends the SMS code of the challenge, after the verification the number first needs. */
    private static String info(Challenge challenge, Map<String, String> params) throws Exception {
        if (challenge.type != 4) {
            return ok(new JsonObject());
        }
        String typed = param(params, "mobile");
        String mobile = challenge.mobile != null ? challenge.mobile : typed;
        if (typed != null && challenge.mobile != null && !typed.equals(challenge.mobile)) {
            return error(121011, "手机号与账号不一致");
        }
        String countryCode = param(params, "mobileInterCode", "countryCode");
        if (!validMobile(countryCode == null ? challenge.countryCode : countryCode, mobile)) {
            return error(121010, "请输入正确的手机号");
        }
        JsonObject risk = JsonParser.parseString(new String(ApiServer.data("passport/risk.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("sms");
        if (risk.has(mobile) && !challenge.riskCleared) {
            String requestCode = create(risk.get(mobile).getAsInt(), challenge.action, mobile, countryCode);
            CHALLENGES.get(requestCode).parent = challenge;
            JsonObject data = new JsonObject();
            data.addProperty("request_code", requestCode);
            JsonObject error = new JsonObject();
            error.addProperty("code", 121048);
            error.addProperty("message", "请先完成安全验证");
            error.addProperty("requestCode", requestCode);
            error.add("data", data);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.add("error", error);
            return reply.toString();
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(RANDOM.nextInt(10));
        }
        challenge.answer = code.toString();
        OUTBOX.put(mobile, challenge.answer);
        JsonObject data = new JsonObject();
        data.addProperty("sent", true);
        return ok(data);
    }

    private static String verify(Challenge challenge, Map<String, String> params) {
        boolean passed;
        switch (challenge.type) {
            case 4:
                String code = param(params, "smscode", "voicecode");
                passed = challenge.answer != null && challenge.answer.equals(code);
                if (!passed) {
                    return error(121008, code == null ? "请输入验证码" : "验证码错误，请重新输入");
                }
                break;
            case 71:
                passed = slid(param(params, "behavior"));
                if (!passed) {
                    return error(121020, "验证未通过，请重新拖动滑块");
                }
                break;
            case 1:
                String typed = param(params, "captchacode");
                passed = challenge.answer != null && challenge.answer.equalsIgnoreCase(typed);
                if (!passed) {
                    return error(121020, "图片验证码错误");
                }
                break;
            default:
                return error(121000, "不支持的验证方式");
        }
        challenge.responseCode = random("resp", 16);
        if (challenge.parent != null) {
            challenge.parent.riskCleared = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("response_code", challenge.responseCode);
        data.addProperty("code", challenge.responseCode);
        return ok(data);
    }

    /** True when the trace holds a drag to the right. */
    private static boolean slid(String behavior) {
        if (behavior == null) {
            return false;
        }
        try {
            JsonObject trace = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(behavior), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            JsonElement trajectory = trace.get("trajectory");
            if (trajectory == null || !trajectory.isJsonArray()) {
                return false;
            }
            for (JsonElement stroke : trajectory.getAsJsonArray()) {
                if (!stroke.isJsonObject()) {
                    continue;
                }
                JsonArray points = stroke.getAsJsonObject().getAsJsonArray("point");
                if (points != null && points.size() >= 2
                        && points.get(points.size() - 1).getAsJsonArray().get(1).getAsFloat()
                        > points.get(0).getAsJsonArray().get(1).getAsFloat()) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    @Override
    public String contentType(String path) {
        return path.startsWith(HOST + "v2/captcha") ? "image/png" : "application/json; charset=utf-8";
    }

    /** The image code of the request code, drawn anew with a new text each time it is asked for. */
    @Override
    public byte[] bytes(String method, String path, Map<String, String> params, String body) throws Exception {
        if (!path.startsWith(HOST + "v2/captcha")) {
            String text = handle(method, path, params, body);
            return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        }
        Challenge challenge = CHALLENGES.get(String.valueOf(params.get("request_code")));
        if (challenge == null || challenge.type != 1) {
            return null;
        }
        challenge.answer = random("", 4);
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(challenge.answer, 16, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
