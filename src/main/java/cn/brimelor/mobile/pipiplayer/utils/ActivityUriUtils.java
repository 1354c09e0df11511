/*
 * Builds and launches navigation Intents, and reads their query parameters back on the receiving
 * side. Most factories make an ACTION_VIEW intent whose data comes from createUri: the fixed
 * DEFAULT_SCHEME and DEFAULT_HOST, a route path, and paired query parameters, with some routes
 * also carrying Intent extras. The start helpers launch such intents and catch
 * ActivityNotFoundException, handing it to an optional callback, and getExplicitIntent pins an
 * implicit service intent to its single matching component. The parse* family pulls typed values
 * from a received Uri, falling back to defaults and calling an ArgsExceptionHandler when a value
 * is malformed. All members are static, and the class holds no mutable state.
 */
package cn.brimelor.mobile.pipiplayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Static-only holder; the private constructor stops instances, so every method is called on the
 * class.
 */
public class ActivityUriUtils {

    /**
     * Scheme for every URI that createUri or createMovieTagIntent builds; createWebPageIntent
     * compares against the same literal, so both must change together.
     */
    public static final String DEFAULT_SCHEME = "meituanmovie";
    public static final String DEFAULT_HOST = "www.meituan.com";
    /**
     * Extra key shared by appendBackUri and getBackUri; the two must use the same key for a back
     * target to round-trip.
     */
    public static final String BACK_URI = "backUri";

    private ActivityUriUtils() {
    }

    public static Intent createMovieCommentsListIntent(long movieId, int tag, int total) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // All three numbers become strings, so a receiver must parse them back, for example with
        // parseLong and parseInt.
        intent.setData(createUri("moviecomment/list", "id", String.valueOf(movieId),"tag",String.valueOf(tag),"total",String.valueOf(total)));
        return intent;
    }
    
    public static Intent createMovieFixboatdIntent(int id, int boardType) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(createUri("movieBoard/detail", "id", String.valueOf(id),"boardType",String.valueOf(boardType)));
        return intent;
    }

    public static Intent createVideoPlayIntent(String filePath,long movieId, long videoId)
    {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file path goes in the "movieName" query key, so a receiver looking for the path must
        // read that key.
        intent.setData(createUri("videoV2", "movieName",filePath,"movieId", String.valueOf(movieId), "videoId", String.valueOf(videoId)));
        return intent;
    }

    public static Intent createMovieDetailIntent(long movieId, String movieName, String enName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // TextUtils.isEmpty is true for null, so a null name becomes an empty "nm" value rather
        // than a missing one; the URI always has all three keys.
        intent.setData(createUri("movie", "id", String.valueOf(movieId),
                "nm", TextUtils.isEmpty(movieName) ? "" : movieName,
                "enName", TextUtils.isEmpty(enName) ? "" : enName));
        return intent;
    }
    public static Intent createMovieDetailIntent(String movieId,String movieName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // This overload takes the id as a string and passes it through unchanged, unlike the long
        // overload, which formats it.
        intent.setData(createUri("movie", "id", movieId,
                "nm", TextUtils.isEmpty(movieName) ? "" : movieName));
        return intent;
    }
    
    
    public static Intent createStillGridIntent(long movieId,String title,String Entrance){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null title or entrance goes straight to createUri, which adds no empty-string default
        // here.
        Uri uri = createUri("photos", "id", Long.toString(movieId),"nm",title,"entrance",Entrance);
        intent.setData(uri);
        return intent;
    }

    public static Intent createExceptionActivityIntent(){
    	 Intent intent = new Intent(Intent.ACTION_VIEW);
	     // A path with no pairs: the varargs array is empty, so the query loop in createUri does
	     // not run.
	     Uri uri = createUri("exception");
	     intent.setData(uri);
	     return intent;
    }

    /**
     *
     * 创建查看订单详情界面的intent
     */
    public static Intent createOrderDetailIntent(long orderId, int type){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The order id travels in the URI, while the type travels as an int extra that a receiver
        // must read with getIntExtra, not from the query.
        Uri uri = createUri("mine/orderlist/seatorder", "oid", Long.toString(orderId));
        intent.setData(uri);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent createSeatOrderDetailIntent(long orderId, int type, String order){
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same route as createOrderDetailIntent; only the added "order" string extra tells the two
        // apart.
        Uri uri = createUri("mine/orderlist/seatorder", "oid", Long.toString(orderId));
        intent.setData(uri);
        intent.putExtra("type", type);
        intent.putExtra("order", order);
        return intent;
    }
    public static Intent createSnackOrderDetailIntent(long orderId, int type){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("mine/orderlist/seatorder", "oid", Long.toString(orderId));
        intent.setData(uri);
        intent.putExtra("type", type);
        // Same route again; the boolean "isSnack" extra is what marks this as a snack order for
        // the receiver.
        intent.putExtra("isSnack",true);
        return intent;
    }

    public static Intent createRefundDetailIntent(String url, long id){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The refund route carries no query parameters; the page address and id come only as
        // extras.
        Uri uri = createUri("mine/orderlist/refund_detail");
        intent.setData(uri);
        intent.putExtra("url", url);
        intent.putExtra("id",id);
        return intent;
    }

    public static Intent createGroupRefundIntent(long orderId){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("mine/orderlist/refund_detail");
        intent.setData(uri);
        // The order id is formatted into the page address with %s and also sent as the long "id"
        // extra.
        intent.putExtra("url",String.format("http://i.meituan.com/order/applyrefund/%s", orderId));
        intent.putExtra("id",orderId);
        return intent;
    }

    public static Intent createGroupCancelRefundIntent(long orderId){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("mine/orderlist/refund_detail");
        intent.setData(uri);
        // Differs from createGroupRefundIntent only in the address path segment; the extras keys
        // are the same.
        intent.putExtra("url",String.format("http://i.meituan.com/order/refundcancel/%s", orderId));
        intent.putExtra("id",orderId);
        return intent;
    }

    public static Intent createGroupRefundDetailIntent(long orderId, long refundId){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("mine/orderlist/refund_detail");
        intent.setData(uri);
        // Both ids are formatted into the address, but only the order id is sent as the "id"
        // extra.
        intent.putExtra("url",String.format("http://i.meituan.com/order/refunddetail/%s/%s", orderId,refundId));
        intent.putExtra("id",orderId);
        return intent;
    }

    /**
     *
     * 电影院界面，Map中的键值对全部作为uri的参数传入
     * @return Intent
     */
    public static Intent createShowIntent(Map<String,String> args) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the Map overload, so query order follows the map's iteration order, and a null map
        // yields a bare path.
        Uri uri = createUri("cinema", args);
        intent.setData(uri);
        return intent;
    }
    
    public static Intent createCinemaOfMovieIntent(long movieId,String movieName,String index){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("movie_schedule", "id", Long.toString(movieId), "nm", movieName, "index", index);
        intent.setData(uri);
        return intent;
    }

    public static Intent createActordetailIntent(long id,String name){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null name is passed on as is; no empty-string default is applied here.
        Uri uri = createUri("movie/actordetail","id",Long.toString(id),"name",name);
        intent.setData(uri);
        return intent;
    }
    
    public static Intent createRankListIntent(String type){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("celebrity/board/detail","type",type);
        intent.setData(uri);
        return intent;
    }

    /**
     *
     * 进入谈影论艺页面
     * @param id 影片id
     */
    public static Intent createMajorCommentIntent(long id) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The key here is "movie_id", not "id" as in the other movie routes.
        intent.setData(createUri("moviecomment/listactor", "movie_id", String.valueOf(id)));
        return intent;
    }
    
    public static boolean checkPath(String path, String target) {
        // A plain substring test, so "movie/actordetail" matches a target of "movie"; a null path
        // throws NullPointerException.
        return path.contains(target);
    }

    public static Intent appendBackUri(Intent intent, String backUri) {
        // Returns the same intent it was given, so calls can be chained.
        intent.putExtra(BACK_URI, backUri);
        return intent;
    }

    public static Uri getBackUri(Intent intent) {
        final Uri uri;
        if (intent.hasExtra(BACK_URI)) {
            // Parses the stored string each call; with no extra present the method returns null
            // rather than an empty Uri.
            uri = Uri.parse(intent.getStringExtra(BACK_URI));
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * 拼装url，传入"path/xx/yy"形式的path不用加头部的'/'
     * 只能接受成对的params
     */
    public static Uri createUri(String path, String... params) {
        // Path is added with appendEncodedPath, so it is used unescaped and needs no leading
        // slash. Keys and values go through appendQueryParameter, which escapes them. For example,
        // createUri("movie", "id", "42") yields the default scheme and host, then /movie?id=42.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(DEFAULT_SCHEME).authority(DEFAULT_HOST).appendEncodedPath(path);
        // A varargs call with no pairs passes an empty array, not null; the null check only
        // matters if a caller passes null explicitly.
        if (params != null) {
            int paramsLength = params.length;
            // Pairs are key at even index and value at the next odd one; an odd count such as
            // ("id") throws before any URI is built.
            if (paramsLength % 2 != 0) {
                throw new IllegalArgumentException("params size must be even number");
            }
            for (int i = 0; i < paramsLength; i += 2) {
                uriBuilder.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        return uriBuilder.build();
    }

    public static Uri createUri(String path, Map<String, String> params) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(DEFAULT_SCHEME).authority(DEFAULT_HOST).appendEncodedPath(path);
        if (params != null) {
            // Each key is looked up again with get; the query order is the map's iteration order,
            // such as insertion order for a LinkedHashMap.
            for (String paramName : params.keySet()) {
                uriBuilder.appendQueryParameter(paramName, params.get(paramName));
            }
        }
        return uriBuilder.build();
    }

    public static Intent createCsIntent() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10105335"));
        return intent;
    }

    public static Intent createPostDetailIntent(long postId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("forum/postDetail", "postID", Long.toString(postId));
        intent.setData(uri);
        return intent;
    }

    public static Intent createCommunityDetailIntent(long dataId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("forum/groupDetail", "groupID", Long.toString(dataId));
        intent.setData(uri);
        return intent;
    }

    public static Intent createTopicActivityIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // String.valueOf turns a null url into the text "null", so the query always has a value.
        Uri uri = createUri("web", "url", String.valueOf(url));
        intent.setData(uri);
        return intent;
    }

    public static Intent createCinemaDealListActivityIntent(long movieId, String cinemaName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The cinema name is used as the query key and the movie id as its value, so the key
        // changes per call.
        intent.setData(createUri("cinema/dealslist", cinemaName, Long.toString(movieId)));
        return intent;
    }

    public static Intent createMovieDetailScoreActivityIntent(long movieId) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Concatenating with "" has no effect on the string that Long.toString already produced.
        intent.setData(createUri("movie_score", "movieId", "" + Long.toString(movieId)));
        return intent;
    }

    public static Intent createMovieRelatedActivityIntent(long whichFlow, String movieName, String movieTitle, String extra) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Each argument is stored under the key shown beside it, so the receiver must read
        // "movie_name" for movieTitle and "movie_title" for extra.
        Uri uri = createUri("movie_related", "id" , String.valueOf(whichFlow), "name", movieName, "movie_name", movieTitle, "movie_title", extra);

        intent.setData(uri);
        return intent;
    }

    public static Intent createMovieMusicActivityIntent(long movieId, String movieName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createUri("moviemusic/list", "id" ,String.valueOf(movieId), "name", movieName);
        intent.setData(uri);
        return intent;
    }

    public static Intent createDialogActivityIntent(String name, String avatar, String trackId, int divIndex, int modIndex) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The five arguments land under the keys title, message, consumeContext, consumeType and
        // dialogType, in that order; the two ints are turned into strings.
        Uri uri = createUri("dialog_activity", "title" , name, "message", avatar, "consumeContext",trackId, "consumeType", String.valueOf(divIndex),
                "dialogType", String.valueOf(modIndex));
        intent.setData(uri);
        return intent;
    }

    public static Intent createCartoonDealIntent(String id, String img){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Null id or image values are passed straight to appendQueryParameter with no default.
        Uri uri = createUri("cartoon/detail", "id", id, "imgUrl", img);
        intent.setData(uri);
        return intent;
    }


    public static Intent createCartoonshopIntent(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A bare route with no query, built like createExceptionActivityIntent.
        Uri uri = createUri("dealhome");
        intent.setData(uri);
        return intent;
    }
    /**
     *
     * 创建　explicit intent
     * @param context context
     * @param intent implicit intent
     * @return explicit intent，找不到唯一匹配的服务时返回 null
     */
    public static Intent getExplicitIntent(Context context, Intent intent) {
        // Android L 以下直接返回原 intent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the same instance is returned unchanged, so callers on old devices
            // get the implicit intent back.
            return intent;
        }
        PackageManager pm = context.getPackageManager();
        //查询所有符合 intent 跳转目标应用类型的服务的相关信息.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(intent, 0);
        // Zero matches or more than one both give null, so callers must check for null before
        // binding or starting the service.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        //找到系统中唯一的一个此服务
        ResolveInfo info = resolveInfo.get(0);
        //获得该应用程序包名称
        String packageName = info.serviceInfo.packageName;
        //获得该服务的名称 应该是 类名
        String serviceName = info.serviceInfo.name;
        //设置 一个明确包名和类名的组件
        ComponentName component = new ComponentName(packageName, serviceName);
        //new 一个 显示意图.
        Intent explicitIntent = new Intent(intent);
        // The copy keeps the action, data and extras of the original and only adds the component;
        // the caller's intent is left untouched.
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public static Intent createOpenWebPageIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Unlike createTopicActivityIntent, a null url is passed on as is rather than turned into
        // the text "null".
        Uri uri = createUri("web", "url", url);
        intent.setData(uri);
        return intent;
    }

    public static Intent createWebCartoonEntryIntent(String id){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The id is formatted into a fixed store-detail address, which is then wrapped in the
        // in-app web route.
        Uri uri = createUri("web", "url", String.format("http://m.drarevel.com/store/detail/%s" +"?_v_=yes", id));
        intent.setData(uri);
        return intent;
    }

    /**
     * Callback run by the start helpers when no activity resolves the intent; it takes no
     * arguments, so the handler must hold any context it needs.
     */
    public static interface ActivityNoFoundHandler {
        void handler();
    }


    public static void startImplictActivityIntent(Context context, Intent intent) {
        // Passes a null handler, so a missing target activity is silently ignored.
        startImplictActivityIntent(context, intent, null);
    }

    public static void startImplictActivityIntent(Context context, Intent intent, ActivityNoFoundHandler handler) {
        // A null intent is a no-op. Only ActivityNotFoundException is caught; any other exception
        // thrown by startActivity reaches the caller.
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                if (handler != null) {
                    handler.handler();
                }
            }
        }
    }

    public static void startImplictActivityForResultIntent(Activity activity, Intent intent, int requestCode, ActivityNoFoundHandler handler) {
        if (intent != null) {
            try {
                // Same contract as startImplictActivityIntent, but the result comes back to the
                // activity's onActivityResult under requestCode.
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException anfe) {
                if (handler != null) {
                    handler.handler();
                }
            }
        }
    }

    /**
     * 打开webPage
     */
    public static void startWebPageActivity(Context context, final String url) {
        // Null or empty input returns at once without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent;
        Uri uri = Uri.parse(url);
        // http and https addresses are wrapped in the in-app web route; any other scheme,
        // including the app's own, is viewed directly so the system resolves it.
        if (isHttpMethodUri(uri)) {
            intent = ActivityUriUtils.createOpenWebPageIntent(url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
        }

        // No handler is given, so an unresolvable scheme does nothing.
        startImplictActivityIntent(context, intent, null);
    }

    public static boolean isHttpMethodUri(Uri uri) {
        String scheme = uri.getScheme();
        // Comparison is case-sensitive, so a scheme of "HTTP" is not treated as a web page here.
        return TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https");
    }

    public static String getOpenApi(String path) {
        // Plain concatenation: the path should start with '/', or it will run into the host name.
        return "https://open.meituan.com" + path;
    }

    /**
     * 开钱包
     */
    public static Intent createWalletIntent() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri.Builder builder = new Uri.Builder();
        // Builds its own scheme and authority instead of using createUri, so it targets a
        // different URI namespace from the other routes.
        builder.scheme("imeituan").authority("wallet").appendEncodedPath("launch");
        intent.setData(builder.build());
        return intent;
    }

    /**
     * 影院地图
     */
    public static Intent createCinemaPostionIntent(String cinemaPoint,String localPoint,String cityName,String name,long id) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the route is in the URI; all map data travels as extras, with id as a long.
        intent.setData(createUri("cinema_postiion"));
        intent.putExtra("cinemaPoint", cinemaPoint);
        intent.putExtra("localPoint", localPoint);
        intent.putExtra("name", name);
        intent.putExtra("cityName", cityName);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * 定位地图
     */
    public static Intent createUserLocationIntent(double lat, double lng) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(createUri("user_location"));
        // -1 works as an "unknown" marker: both coordinates must differ from it, so (30.5, -1)
        // sends no extras at all.
        if ((lat != -1 && lng != -1)) {
            // 经纬度均不为 -1 时才传入
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
        }
        return intent;
    }

    public static Intent createUserGoodsIntent(String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Parses whatever string it is given; a null string makes Uri.parse throw.
        intent.setData(Uri.parse(uri));
        return intent;
    }

    // *************************** 电影奖项类 ********************************

    /**
     * 奖项列表类
     *
     * @param festivalId 电影节ID
     * @param sessionId 电影节届数ID
     */
    public static Intent createAwardListIntent(long festivalId, long sessionId) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Both ids are written as decimal strings under festivalId and sessionId.
        intent.setData(createUri("movie_library/award_list",
                "festivalId", String.valueOf(festivalId),
                "sessionId", String.valueOf(sessionId)));
        return intent;
    }

    /**
     * 奖项tab
     */
    public static Intent createFestivalTypeIntent() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(createUri("movie_library/festival"));
        return intent;
    }

    public static Intent createMovieTagIntent(String cat, String extra_source) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri.Builder builder = new Uri.Builder();
        // Built by hand rather than through createUri so that empty values can be left out instead
        // of written as empty parameters.
        builder.scheme(DEFAULT_SCHEME).authority(DEFAULT_HOST).appendEncodedPath("movie_library/movie_tag");
        if (!TextUtils.isEmpty(cat)) {
            builder.appendQueryParameter("extra_cat", cat);  // 分类
        }
        if (!TextUtils.isEmpty(extra_source)) {
            builder.appendQueryParameter("extra_source", extra_source); // 来源
        }
        intent.setData(builder.build());
        return intent;
    }

    public static String addParams(String uriString, String... params) {
        if (TextUtils.isEmpty(uriString)) {
            return uriString;
        }
        // An odd count returns the input unchanged instead of throwing, unlike createUri.
        if (params.length % 2 != 0) {
            return uriString;
        }

        Uri uri = Uri.parse(uriString);
        Uri.Builder builder = uri.buildUpon();
        for (int i = 0; i < params.length; i += 2) {
            if (TextUtils.isEmpty(uri.getQueryParameter(params[i]))) {
                builder.appendQueryParameter(params[i], params[i + 1]);
            }
        }

        // Uri.Builder.toString returns the string form of the built Uri.
        return builder.toString();
    }

    public static Intent createWebPageIntent(String uriString) {
        Uri uri = Uri.parse(uriString);
        return "meituanmovie".equalsIgnoreCase(uri.getScheme())? new Intent(Intent.ACTION_VIEW, uri) : createOpenWebPageIntent(uriString);
    }

    public static Intent creatWalletPayIntent(String walletstring) {
        // The string is used as the intent data with no check on its scheme.
        Uri uri = Uri.parse(walletstring);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    public static Intent createGroupDealDetailIntent(long id) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same shape as the other id routes, with the id written in decimal.
        intent.setData(ActivityUriUtils.createUri("dealDetail", "id", String.valueOf(id)));
        return intent;
    }

    // ****************************电影优惠购买*******************************

    /**
     * 电影优惠购买成功的结果页
     */
    public static Intent createDealPayResultIntent(long orderId) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(ActivityUriUtils.createUri("movie/deal/pay_result", "orderid", String.valueOf(orderId)));
        return intent;
    }

    /**
     * 电影优惠购买订单详情
     */
    public static Intent createDealOrderDetailIntent(long orderId) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The key is "orderId" here but "orderid" in createDealPayResultIntent; Uri query lookups
        // are case-sensitive.
        intent.setData(ActivityUriUtils.createUri("movie/deal_order_detail", "orderId", String.valueOf(orderId)));
        return intent;
    }

    public static Intent createLoginIntent() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // A bare route with no query parameters.
        intent.setData(ActivityUriUtils.createUri("signin"));
        return intent;
    }

    public static long parseLong(Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // Default 0 and the key is optional: a missing or empty key returns 0 without calling the
        // handler.
        return parseLong(0, false, data, key, aExceptionHandler);
    }
    public static long parseLong(long defaultVal, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        return parseLong(defaultVal, false, data, key, aExceptionHandler);
    }
    public static long parseLong(boolean isNessary, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        return parseLong(0, isNessary, data, key, aExceptionHandler);
    }
    public static long parseLong(long defaultVal, boolean isNessary, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // result starts as defaultVal; the conditional gives the same value either way.
        long result = defaultVal == 0 ? 0 : defaultVal;
        try
        {
            // When the value is empty and the key is optional, the default comes back at once;
            // when required, parsing goes ahead and fails.
            if(TextUtils.isEmpty(data.getQueryParameter(key))&&!isNessary)
                return result;
            // A required but missing key gives Long.parseLong(null), which throws
            // NumberFormatException; the catch runs the handler and the default is returned. "abc"
            // ends the same way.
            result = Long.parseLong(data.getQueryParameter(key));
        }
        catch (Exception e)
        {
            // The handler is called without a null check, so it must be non-null whenever parsing
            // can fail; if it is null, a NullPointerException escapes the catch.
            aExceptionHandler.handle();
        }
        return result;
    }


    public static String parseString(Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // The key is optional: a missing value comes back as "" and the handler is not called.
        return parseString(false, data, key, aExceptionHandler);
    }
    public static String parseString(boolean isNessary, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        String result = "";
        try
        {
            // result is assigned before the required check, so if the throw below fires, the
            // returned value is still the raw lookup result, which may be null.
            result = data.getQueryParameter(key);
            if(TextUtils.isEmpty(result) && isNessary)
                throw new NullPointerException("uri中该字段不能为空");
            // Normalises a missing value to "" on the optional path.
            result = result == null ? "" : result;
        }
        catch (Exception e)
        {
            aExceptionHandler.handle();
        }
        return result;
    }


    public static int parseInt(Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // Int counterpart of parseLong with default 0 and an optional key.
        return parseInt(0, false, data, key, aExceptionHandler);
    }
    public static int parseInt(int defaultVal, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        return parseInt(defaultVal, false, data, key, aExceptionHandler);
    }
    public static int parseInt(boolean isNessary, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        return parseInt(0, isNessary, data, key, aExceptionHandler);
    }
    public static int parseInt(int defaultVal, boolean isNessary, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // As in parseLong, result is simply defaultVal.
        int result = defaultVal == 0 ? 0 : defaultVal;
        try
        {
            if(TextUtils.isEmpty(data.getQueryParameter(key))&&!isNessary)
                return result;
            // Values out of int range, for example "3000000000", throw NumberFormatException, so
            // the handler runs and the default is returned.
            result = Integer.parseInt(data.getQueryParameter(key));
        }
        catch (Exception e)
        {
            aExceptionHandler.handle();
        }
        return result;
    }


    public static boolean parseBoolean(Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // Default false and an optional key; absent keys return false silently.
        return parseBoolean(false, false, data, key, aExceptionHandler);
    }
    public static boolean parseBoolean(boolean defaultVal, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        return parseBoolean(defaultVal, false, data, key, aExceptionHandler);
    }
    public static boolean parseBoolean(boolean defaultVal, boolean isNessary, Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // The expression reduces to defaultVal.
        boolean result = defaultVal ? defaultVal : false;
        try
        {
            if(TextUtils.isEmpty(data.getQueryParameter(key))&&!isNessary)
                return result;
            // getBooleanQueryParameter returns false for "false" or "0" in any case and true for
            // any other non-empty value, so "yes" parses as true and does not reach the handler.
            result = data.getBooleanQueryParameter(key, defaultVal);
        }
        catch (Exception e)
        {
            aExceptionHandler.handle();
        }
        return result;
    }


    public static double parseDouble(Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // Takes no isNessary flag, so a missing or empty key always returns 0.
        double result = 0d;
        try
        {
            if(TextUtils.isEmpty(data.getQueryParameter(key)))
                return result;

            // This catch block does not call the handler, so a malformed value such as "1.2.3"
            // quietly returns 0.
            result = Double.parseDouble(data.getQueryParameter(key));
        }
        catch (Exception e)
        {
        }
        return result;
    }


    public static float parseFloat(Uri data, String key, ArgsExceptionHandler aExceptionHandler)
    {
        // Same flow as parseDouble, but a malformed value does call the handler before 0 is
        // returned.
        float result = 0f;
        try
        {
            if(TextUtils.isEmpty(data.getQueryParameter(key)))
                return result;
            result = Float.parseFloat(data.getQueryParameter(key));
        }
        catch (Exception e)
        {
            aExceptionHandler.handle();
        }
        return result;
    }

    /**
     * Callback the parse* methods call when a lookup or conversion throws; it gets no details of
     * the failure.
     */
    public static interface ArgsExceptionHandler
    {
        public void handle();
    }
    /**
     * Holds the same format string that createWebCartoonEntryIntent builds inline; the %s takes
     * the item id.
     */
    public static final String CARTOON_DETAIL_SEAL = "http://m.drarevel.com/store/detail/%s?_v_=yes";

}
