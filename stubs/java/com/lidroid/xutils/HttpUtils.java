// Small replacement for xUtils 2's HttpUtils: real HTTP over java.net with query, form and
// multipart parameters and headers; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a shared pool of daemon threads. open builds the URL, sets the headers,
 * writes a body for methods other than GET and throws on any status of 300 or above. The reply is
 * then read whole, and deliver or fail posts the callback to the main looper.
 */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The expiry is ignored and nothing is cached here, unlike xUtils, which keeps GET replies for
     * this long.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // onLoading is never called here, while xUtils reports upload and download progress
        // through it.
        callBack.onStart();
        POOL.execute(() -> {
            try {
                HttpURLConnection conn = open(method, url, params);
                String body = new String(readAll(conn), "UTF-8");
                deliver(callBack, new ResponseInfo<String>(body));
            } catch (HttpException e) {
                fail(callBack, e);
            } catch (Exception e) {
                fail(callBack, new HttpException(e.toString()));
            }
        });
    }

    /**
     * autoResume and autoRename are ignored here, so the whole file is fetched again and written
     * to target. xUtils can resume a partial file and can take the file name from the reply.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        POOL.execute(() -> {
            try {
                byte[] data = readAll(open(HttpRequest.HttpMethod.GET, url, null));
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                deliver(callBack, new ResponseInfo<File>(file));
            } catch (HttpException e) {
                fail(callBack, e);
            } catch (Exception e) {
                fail(callBack, new HttpException(e.toString()));
            }
        });
    }

    private static <T> void deliver(final RequestCallBack<T> cb, final ResponseInfo<T> info) {
        MAIN.post(() -> cb.onSuccess(info));
    }

    private static void fail(final RequestCallBack<?> cb, final HttpException e) {
        MAIN.post(() -> cb.onFailure(e, e.getMessage()));
    }

    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws Exception {
        StringBuilder full = new StringBuilder(url);
        if (params != null && !params.getQueryStringParams().isEmpty()) {
            full.append(url.contains("?") ? "&" : "?").append(encode(params.getQueryStringParams()));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.name());
        if (params != null) {
            for (NameValuePair h : params.getHeaders()) {
                conn.setRequestProperty(h.getName(), h.getValue());
            }
            if (method != HttpRequest.HttpMethod.GET) {
                writeBody(conn, params);
            }
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpException(status, conn.getResponseMessage());
        }
        return conn;
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws Exception {
        byte[] body;
        if (params.getFileParams().isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body = encode(params.getBodyParams()).getBytes("UTF-8");
        } else {
            String boundary = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (NameValuePair p : params.getBodyParams()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
                        + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                        + "\"; filename=\"" + f.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(f.getValue())) {
                    copy(in, out);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            body = out.toByteArray();
        }
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body);
        }
    }

    private static String encode(Iterable<NameValuePair> pairs) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] readAll(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
