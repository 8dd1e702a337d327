// Stand-in for the support library's network dispatcher: performs a Request over HttpURLConnection
// on the calling thread, honouring its retry policy, and posts the result to the given handler.
package cn.yyxx.support.volley.source;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpDispatcher {

    public static <T> void dispatch(final Request<T> request, Handler deliveryHandler) {
        Response<T> response;
        try {
            NetworkResponse networkResponse = performWithRetries(request);
            // Only a status of 400 or more becomes an error here, and always a plain VolleyError,
            // so a 3xx that HttpURLConnection did not follow still reaches parseNetworkResponse;
            // Volley instead fails every status outside 200 to 299, apart from a cached 304, with
            // subclasses such as ServerError.
            if (networkResponse.statusCode >= 400) {
                response = Response.error(new VolleyError(networkResponse));
            } else {
                response = request.parseNetworkResponse(networkResponse);
            }
        } catch (IOException e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        deliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private static NetworkResponse performWithRetries(Request<?> request) throws IOException {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int timeoutMs = policy.getInitialTimeoutMs();
        for (int attempt = 0; ; attempt++) {
            try {
                return perform(request, timeoutMs);
            } catch (IOException e) {
                if (attempt >= policy.getMaxNumRetries()) {
                    throw e;
                }
                timeoutMs += (int) (timeoutMs * policy.getBackoffMultiplier());
            }
        }
    }

    private static NetworkResponse perform(Request<?> request, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            // Nothing is read from or stored in a cache here, unlike Volley, which serves and
            // keeps responses through its Cache.
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            byte[] body = request.getBody();
            if (body != null) {
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new NetworkResponse(status, in == null ? new byte[0] : readAll(in), headers);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
