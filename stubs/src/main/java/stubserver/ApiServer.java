/*
 * Stand-in API server: stands in for the app's servers, which can't be reached here. A small HTTP server on
 * 127.0.0.1 that answers a path from a registered route (stubserver.routes) or else from its data file
 * stubserver/data/<path> on the class path. start() points the app at it by the system property pipi.api.server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {
    public static final String PROPERTY = "pipi.api.server";
    /** Path prefix (without leading slash) to route; the longest matching prefix wins. */
    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();

    static {
        // routes: one line each
        ROUTES.put("passport.company.example/", new stubserver.routes.PassportRoute());
        ROUTES.put("open.company.example/", new stubserver.routes.PassportRoute());
        ROUTES.put("verify.company.example/", new stubserver.routes.VerifyRoute());
        ROUTES.put("appupdate/mrn/", new stubserver.routes.MrnRoute());
        ROUTES.put("media/video/", new stubserver.routes.MediaRoute());
        ROUTES.put("api/position/", new stubserver.routes.AdRoute());
        ROUTES.put("ad.example/api/position/", new stubserver.routes.AdRoute());
        ROUTES.put("clips/search", new stubserver.routes.ShortVideoRoute());
        ROUTES.put("clip/like", new stubserver.routes.ShortVideoRoute());
        ROUTES.put("images/", new stubserver.routes.ImageRoute());
        ROUTES.put("mmdb/movie/", new stubserver.routes.MovieRoute());
        ROUTES.put("mmdb/movie/video/feed/", new stubserver.routes.VideoRoute());
        ROUTES.put("mmdb/pgc/video/", new stubserver.routes.VideoRoute());
        ROUTES.put("review/pgc/video/", new stubserver.routes.VideoRoute());
        ROUTES.put("sns/common/feed/channel/type.json", new stubserver.routes.VideoRoute());
        ROUTES.put("sns/common/content/report.json", new stubserver.routes.VideoRoute());
        ROUTES.put("mmdb/v1/", new stubserver.routes.MovieRoute());
        ROUTES.put("mmdb/vod/", new stubserver.routes.MovieRoute());
        ROUTES.put("mmdb/comment/", new stubserver.routes.MovieRoute());
        ROUTES.put("mmdb/comments/", new stubserver.routes.MovieRoute());
        ROUTES.put("mmdb/v6/celebrity/", new stubserver.routes.ActorRoute());
        ROUTES.put("mmdb/v7/celebrity/", new stubserver.routes.ActorRoute());
        ROUTES.put("mmdb/celebrity/", new stubserver.routes.ActorRoute());
        ROUTES.put("mmdb/user/follow/", new stubserver.routes.ActorRoute());
        ROUTES.put("mmdb/error/correct/", new stubserver.routes.ActorRoute());
        ROUTES.put("sns/news/v3/", new stubserver.routes.ActorRoute());
        ROUTES.put("sns/news/", new stubserver.routes.VideoCommentRoute());
        ROUTES.put("sns/up/", new stubserver.routes.VideoCommentRoute());
        ROUTES.put("sns/report.json", new stubserver.routes.VideoCommentRoute());
        ROUTES.put("m.drarevel.com/celebrity/", new stubserver.routes.ActorRoute());
        ROUTES.put("review/v1/", new stubserver.routes.CommentRoute());
        ROUTES.put("review/v2/", new stubserver.routes.CommentRoute());
        ROUTES.put("review/v1/user/", new stubserver.routes.UserRoute());
        ROUTES.put("review/user/", new stubserver.routes.UserRoute());
        ROUTES.put("review/question/", new stubserver.routes.QARoute());
        ROUTES.put("review/answer/", new stubserver.routes.QARoute());
        ROUTES.put("mapi/picasso/", new stubserver.routes.PicassoRoute());
        ROUTES.put("media/activity/zhibo/", new stubserver.routes.LiveRoute());
        ROUTES.put("liveroom/", new stubserver.routes.LiveRoute());
        ROUTES.put("sns/common/feed/channel/list.json", new stubserver.routes.FeedRoute());
        ROUTES.put("sns/common/feed/channel/recommend.json", new stubserver.routes.FeedRoute());
        ROUTES.put("sns/common/feed/channel/related.json", new stubserver.routes.FeedRoute());
        ROUTES.put("review/common/feed/approve.json", new stubserver.routes.FeedRoute());
        ROUTES.put("login", new stubserver.routes.MemberRoute());
        ROUTES.put("logout", new stubserver.routes.MemberRoute());
        ROUTES.put("user/profile", new stubserver.routes.MemberRoute());
        ROUTES.put("register/get_sms_code", new stubserver.routes.MemberRoute());
        ROUTES.put("register/validate_sms_code", new stubserver.routes.MemberRoute());
        ROUTES.put("register/mobile", new stubserver.routes.MemberRoute());
        ROUTES.put("password/", new stubserver.routes.MemberRoute());
        ROUTES.put("vip/get_price_list", new stubserver.routes.MemberRoute());
        ROUTES.put("vip/buy", new stubserver.routes.MemberRoute());
        ROUTES.put("pipi/login.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/existname.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/register.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/retrievepassword.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/logout.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/querycollection.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/queryrecord.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/ppcollection.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pipi/movrecord.action", new stubserver.routes.OldLoginRoute());
        ROUTES.put("pay/app/", new stubserver.routes.MemberRoute());
        ROUTES.put("deviceinfo/upload", new stubserver.routes.MemberRoute());
        ROUTES.put("upload_device_token", new stubserver.routes.MemberRoute());
        ROUTES.put("check_login_record", new stubserver.routes.MemberRoute());
        ROUTES.put("mobile/", new stubserver.routes.MemberRoute());
        ROUTES.put("user/edit_", new stubserver.routes.MemberRoute());
        ROUTES.put("user/upload_photo", new stubserver.routes.MemberRoute());
        ROUTES.put("pipi/icon/", new stubserver.routes.MemberRoute());
        ROUTES.put("guest/login", new stubserver.routes.MemberRoute());
        ROUTES.put("autoLogin", new stubserver.routes.MemberRoute());
        ROUTES.put("third_login", new stubserver.routes.MemberRoute());
        ROUTES.put("collection/", new stubserver.routes.MemberDataRoute());
        ROUTES.put("record/", new stubserver.routes.MemberDataRoute());
        ROUTES.put("vip/video", new stubserver.routes.MemberDataRoute());
        ROUTES.put("feedback/", new stubserver.routes.MemberDataRoute());
        ROUTES.put("message", new stubserver.routes.MemberDataRoute());
        ROUTES.put("update_message_read", new stubserver.routes.MemberDataRoute());
        ROUTES.put("delete_message", new stubserver.routes.MemberDataRoute());
        ROUTES.put("pipi/movie/num.json", new stubserver.routes.HomeRoute());
        ROUTES.put("pipi/entrance_info.json", new stubserver.routes.HomeRoute());
        ROUTES.put("upacl_and.dat", new stubserver.routes.HomeRoute());
        ROUTES.put("query", new stubserver.routes.DnsRoute());
        ROUTES.put("pipi/search.xml", new stubserver.routes.OldHomeRoute());
        ROUTES.put("m.videoapp.example/hotkeys.xml", new stubserver.routes.OldHomeRoute());
        ROUTES.put("ms.videoapp.example/suggest", new stubserver.routes.OldHomeRoute());
        ROUTES.put("pipi/home.json", new stubserver.routes.HomeRoute());
        ROUTES.put("pipi/adview_control.json", new stubserver.routes.HomeRoute());
        ROUTES.put("cos/", new stubserver.routes.CosRoute());
        ROUTES.put("knb/bundles/", new stubserver.routes.KnbBundleRoute());
        ROUTES.put("crash-report.example/perf/crash/", new stubserver.routes.CrashRoute());
    }

    private static HttpServer server;

    private ApiServer() {
    }

    /** Starts the server once, on a free port, and sets pipi.api.server to its base URL (ending with '/'). */
    public static synchronized String start() throws IOException {
        // One port for the whole JVM: a test sandbox may keep base URLs from an earlier start.
        int port = Integer.getInteger("pipi.api.port", 0);
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                // Already served on this port by this server's copy in another class loader.
                String base = "http://127.0.0.1:" + port + "/";
                System.setProperty(PROPERTY, base);
                return base;
            }
            server.createContext("/", ApiServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-api-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty("pipi.api.port", String.valueOf(server.getAddress().getPort()));
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // A multipart body keeps its file bytes one char each.
        String body = new String(readAll(exchange.getRequestBody()), type != null && type.startsWith("multipart/")
                ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        // The signed-in user's token travels as a header; routes read it as a parameter.
        params.putIfAbsent("token", exchange.getRequestHeaders().getFirst("token"));
        byte[] out;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        try {
            String text = null;
            Route route = route(path);
            if (route != null) {
                out = route.bytes(exchange.getRequestMethod(), path, params, body);
                contentType = route.contentType(path);
            } else {
                out = data(path);
                if (out != null && !path.endsWith(".json")) {
                    contentType = guessType(path);
                }
            }
            if (out == null) {
                status = 404;
                out = "{\"error\":{\"code\":404,\"message\":\"not found\"}}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"error\":{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Route route(String path) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    /** The data file stubserver/data/<path>, or null. */
    public static byte[] data(String path) throws IOException {
        if (path.isEmpty() || path.contains("..")) {
            return null;
        }
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubserver/data/" + path)) {
            return in == null ? null : readAll(in);
        }
    }

    private static String guessType(String path) {
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
