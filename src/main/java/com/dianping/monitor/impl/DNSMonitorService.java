/*
 * Collects domain-resolution results, keeps at most one line per domain within each reporting
 * window, and sends the batch in one HTTP POST. uploadDNS throttles by domain, formats a
 * tab-separated line and adds it to cacheInfo under the sync lock. It then calls send, which
 * schedules one delayed task on the main thread. That task moves the cached lines into a
 * SendThread on a background executor, and v2 posts them. The shared instance from newInstance
 * owns the cache, the timestamps and the pending flag.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DNSMonitorService { //DNS 域名解析监控，每一个域名 n分钟 上报一次日志。
    private Context context;
    private int appid;
    /**
     * Bound to the main looper, so the delayed flush always runs on the main thread, whichever
     * thread called uploadDNS.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a flush is scheduled and not yet run; read and written only inside sync, which
     * keeps it to one pending post.
     */
    private boolean isSend;
    private static DNSMonitorService dnsMonitorService;
    private int duration = DEFUALT_TIME; //默认 n 分钟上报 1 次
    private static final int DEFUALT_TIME = 1000 * 60 * 5;
    /**
     * Time in milliseconds of the last accepted report for each domain; the throttle in uploadDNS
     * reads it.
     */
    private HashMap<String, Long> hashMap = new HashMap<String, Long>();
    private static final int DEFUALT_SEND_TIME = 1000 * 60; //默认 1 分钟发送 1 次
    /**
     * Formatted lines waiting for the next flush; guarded by sync.
     */
    private List<String> cacheInfo = new LinkedList<String>();
    private final Object sync = new Object();
    static boolean DEBUG = BaseMonitorService.DEBUG;
    private final Random random = new Random();
    private int simpleRate = 0;//默认全量上报，非0时 random.nextInt(100) <= simpleRate 的记录被丢弃
    /**
     * With an unbounded queue this pool never grows past its core size, so uploads run one after
     * another on a single thread.
     */
    private static Executor executor = new ThreadPoolExecutor
            (1, 2, 30,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());


    private static final String TAG = "DNSMonitorService";

    private DNSMonitorService(Context c, String address, int appid) {
        this.context = c;
        this.appid = appid;
    }

    public int getAppId(){
        return appid;
    }

    /**
     * Synchronized so that only one instance is ever created; later calls return it and ignore
     * their arguments.
     */
    public static synchronized DNSMonitorService newInstance(Context c, int appid, String url) {
        if (dnsMonitorService == null) {
            dnsMonitorService = new DNSMonitorService(c, url,appid);
        }
        return dnsMonitorService;
    }

    /**
     * 设置抽样频率，只有sampleRate大于0是，才生效
     */
    public void simpleRate(int simpleRate){
        this.simpleRate = simpleRate;
    }

    public void setDuration(int time) { //设置上报频率
        if (time > 0) {
            duration = time;
        }
    }

    public void uploadDNS(String url, List<String> ips) { //上报一条域名解析日志,拼装好所有 ip ，后续统一发送。
        uploadDNS(url, ips, null);
    }


    public void uploadDNS(String url, List<String> ips, String errorLog) { //上报一条域名解析日志,拼装好所有 ip ，后续统一发送。 可附带调度异常的日志
        // Sampling runs before the lock and before the throttle, so a dropped call does not record
        // a timestamp for its domain.
        if(simpleRate != 0 && (random.nextInt(100) <= simpleRate)){
            return;
        }
        synchronized (sync) {
            if (TextUtils.isEmpty(url) || ips == null || ips.isEmpty()){
                return;
            }

            // With the default 300000 ms, a domain last accepted at time T is rejected until
            // T+300000; a call at T+200000 returns here.
            if (hashMap.containsKey(url) && hashMap.get(url) + duration > System.currentTimeMillis()) { //默认 5分钟内只发送一次
                return;
            }
            // Recorded before the line is queued, so the window starts when the line is accepted,
            // not when it is sent.
            hashMap.put(url, System.currentTimeMillis());

            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("\t");
            for (int i = 0; i < ips.size(); i++) {
                sb.append(ips.get(i));
                if (i < ips.size() - 1) {
                    sb.append(",");
                }
            }
            if(!TextUtils.isEmpty(errorLog)){
                sb.append("\t");
                sb.append(errorLog);
            }
            String content = sb.toString();
            cacheInfo.add(content);
            // Called after the add and inside the lock, so the flush task finds at least this
            // line.
            send();
        }
    }


    private void send() {
        // Later calls inside the 60 s window only add to the cache, and the single pending task
        // sends them all together.
        if (!isSend) {
            isSend = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (sync) {
                        if (!cacheInfo.isEmpty()) {
                            // Copies the lines and clears the shared list under the lock, so
                            // uploads that arrive during the network call start a new batch.
                            List<String> list = new LinkedList<String>();
                            list.addAll(cacheInfo);
                            cacheInfo.clear();
                            SendThread sendThread = new SendThread(list);
                            executor.execute(sendThread);
                            isSend = false;
                        }
                    }
                }
            }, DEFUALT_SEND_TIME);
        }
    }


    /**
     * Runs on the executor: joins its lines with a newline after each one, then hands the text to
     * v2.
     */
    private class SendThread implements Runnable {

        private List<String> list;

        public SendThread(List<String> list) {
            this.list = list;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            if (list != null && !list.isEmpty()) {
                for (String url : list) {
                    sb.append(url);
                    sb.append("\n");
                }
            }
            String realContent = sb.toString();
            v2(realContent);
        }
    }

    private void v2(String content){
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            // The query suffix is appended directly to the configured DNS URL, so that URL must
            // already end where a parameter can follow.
            String url = CatConfig.getDnsUrl() + "v=3";//接口地址
            URL realUrl = new URL(url);
            if(DEBUG) Log.d(TAG, "DNS URL : " + realUrl);
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.addRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            out = conn.getOutputStream();
            // The whole batch is URL-encoded and sent as one form field, e.g.
            // "&content=host%09..." for lines that begin with a tab-separated domain.
            String postData = URLEncoder.encode(content);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("&");
            sb2.append("content=");
            sb2.append(postData);
            if (!TextUtils.isEmpty(postData)) {
                byte[] bytes = sb2.toString().getBytes();
                out.write(bytes);
            }
            inputStream = conn.getInputStream();
            int code = conn.getResponseCode();
            // Any 2xx status counts as success, e.g. 204 / 100 = 2; the outcome is only logged,
            // and a failed batch is not requeued.
            boolean temp = (code / 100 == 2);
            if (temp) {
                if(DEBUG) Log.d(TAG, "DNS report send success");
            } else {
                if(DEBUG) Log.e(TAG, "Failed to send DNS report");
            }
        } catch (Exception e) {
            if(DEBUG) Log.e(TAG, "Failed to send DNS report " + e);
        } catch (Error e){
            if(DEBUG) Log.e(TAG, "Failed to send DNS report " + e);
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


}
