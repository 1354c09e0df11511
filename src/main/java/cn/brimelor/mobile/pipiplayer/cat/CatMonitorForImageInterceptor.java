/*
 * Measures each image request that passes through an OkHttp interceptor chain. It fills a pooled
 * ResponseEvent with timing, byte counts, tunnel and status code, and passes it to
 * CatMonitorManager. In unpublished builds it then replaces the body of any image of 500 KB or
 * more with a small generated JPEG, so oversized images show up on screen. Errors while collecting
 * metrics are swallowed inside fillCatData.
 */
package cn.brimelor.mobile.pipiplayer.cat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CatMonitorForImageInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        ResponseEvent responseEvent = ResponseEvent.obtain();
        // The time is taken before proceed, so responseTime covers everything downstream,
        // including the network round trip.
        long sendTime = System.currentTimeMillis();
        responseEvent.setTime(sendTime);

        Response response = chain.proceed(request);

        long responseSize = fillCatData(request, response, responseEvent, sendTime);

        Response realResponse = checkgeSizeForDebug(request, response, responseSize);

        return realResponse != null ? realResponse : response;
    }


    /**
     * Returns the response body length, or 0 when the body is null or any step throws; byte counts
     * are cast to int before they are stored in the event.
     */
    private long fillCatData(Request request, Response networkResponse, ResponseEvent responseEvent, long sendTime) {
        try {

            responseEvent.setResponseTime((int) (System.currentTimeMillis() - sendTime));
            responseEvent.setTunnel(CatUtils.getHttpTunnelByScheme(request.url().getProtocol()));

            responseEvent.setCommand("_pic_" + request.url().toString());
            responseEvent.setNetwork(0);
            responseEvent.setExtra(request.urlString());

            // Request size is the header bytes from okComputeHeaderSize plus the body length, with
            // 0 body bytes when the request has no body.
            long requestSizeWithoutHeader = request.body() == null ? 0 : request.body().contentLength();
            long requestHeaderSize = CatUtils.okComputeHeaderSize((request.headers()));

            responseEvent.setRequestBytes((int) (requestHeaderSize + requestSizeWithoutHeader));

            long responseSize = networkResponse.body() == null ? 0 : networkResponse.body().contentLength();

            responseEvent.setResponseBytes((int) responseSize);
            responseEvent.setCode(networkResponse.code());
            // The value 10 is passed through as the sample argument of pv4; from here on the
            // manager owns the event and returns it to the pool.
            CatMonitorManager.get().sendEvent(responseEvent, 10);
            return responseSize;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Returns a replacement response only in unpublished builds when responseSize reaches 500 *
     * 1024 = 512000 bytes, and null otherwise, so intercept keeps the original; a failed size read
     * yields 0 and never triggers the placeholder.
     */
    private Response checkgeSizeForDebug(Request request, Response realResponse, long responseSize) {
        if (MovieUtils.isUnPublishedVersion()) {
            boolean isTooLarge = false;
            if (responseSize >= 500 * 1024) { //单张图片超过500kb的图片
                isTooLarge = true;
            }
            if (isTooLarge) {
                int w = 100;
                int h = 100;
                // The placeholder is a 100x100 white RGB_565 bitmap with red text centred
                // horizontally via measureText; y subtracts descent + ascent (ascent is negative)
                // to move the first line below the middle, while y2 sits just above it.
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                Paint paint = new Paint();
                paint.setTextSize(24);
                paint.setColor(Color.RED);
                String text = "图太大";
                float textWidth = paint.measureText(text);
                int x = (int) (canvas.getWidth() / 2 - textWidth / 2);
                int y = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) + 2.5f);
                int y2 = (int) (canvas.getHeight() / 2 - 2.5f);
                canvas.drawText(text, x, y, paint);
                canvas.drawText("请排查", x, y2, paint);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                byte[] bytes = outStream.toByteArray();

                // The new body keeps the original content type, and newBuilder keeps the status
                // and headers.
                ResponseBody body = ResponseBody.create(realResponse.body().contentType(), bytes);
                return realResponse.newBuilder().body(body).build();
            }
        }
        return null;
    }
}
