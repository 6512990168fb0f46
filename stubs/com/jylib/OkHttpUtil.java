// Stand-in for com.jylib.OkHttpUtil of the app maker's own (unpublished) HTTP library, which wraps
// OkHttp. Here requests go as POSTs through java.net.HttpURLConnection on background threads; the callback
// is called on the main thread: HTTP 200 -> onSuccess (retDetail = body), anything else -> onFailure
// (retDetail = error message). The cache settings are only recorded.
//
// The setting: Java system property "qz.server" (e.g. http://127.0.0.1:8090). Where set, every
// request goes to that address with the URL's own path and query (the hosts written in the code
// all stand for one API); unset, the URL as written.
package com.jylib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jylib.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";
    private static final int TIMEOUT_MS = 30 * 1000;

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OkHttpUtil");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Object requestTag;

    private OkHttpUtil(Object requestTag) {
        this.requestTag = requestTag;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static OkHttpUtil getDefault(Object requestTag) {
        return new Builder().build(requestTag);
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        execute(info, callback);
    }

    /** a POST too: the app's calls all set request type 1 */
    public void doAsync(HttpInfo info, Callback callback) {
        execute(info, callback);
    }

    private void execute(final HttpInfo info, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    int code = request(info);
                    success = code == HttpURLConnection.HTTP_OK;
                } catch (IOException e) {
                    info.setRetDetail("网络请求失败：" + e);
                    success = false;
                }
                final boolean ok = success;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ok) {
                                callback.onSuccess(info);
                            } else {
                                callback.onFailure(info);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "callback of " + info.url + " [" + requestTag + "] failed", e);
                        }
                    }
                });
            }
        });
    }

    /** POSTs the request; sets retDetail (body on 200, else an error message); answers the status */
    private static int request(HttpInfo info) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target(info.url)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            for (Map.Entry<String, String> head : info.heads.entrySet()) {
                conn.setRequestProperty(head.getKey(), head.getValue());
            }
            byte[] body;
            if (info.paramJson != null) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                body = info.paramJson.getBytes(StandardCharsets.UTF_8);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                body = encode(info.params).getBytes(StandardCharsets.UTF_8);
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                info.setRetDetail(read(conn.getInputStream()));
            } else {
                info.setRetDetail("服务器错误：" + code + " " + conn.getResponseMessage());
            }
            return code;
        } finally {
            conn.disconnect();
        }
    }

    /** the URL as written, or its path and query on the address of the "qz.server" setting */
    private static String target(String url) throws IOException {
        String server = System.getProperty("qz.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + new URL(url).getFile();
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static class Builder {
        private int cacheType;
        private int cacheSurvivalTime;

        /** recorded only (4: cache then network in the real library) */
        public Builder setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /** recorded only (seconds) */
        public Builder setCacheSurvivalTime(int cacheSurvivalTime) {
            this.cacheSurvivalTime = cacheSurvivalTime;
            return this;
        }

        public OkHttpUtil build(Object requestTag) {
            return new OkHttpUtil(requestTag);
        }
    }
}
