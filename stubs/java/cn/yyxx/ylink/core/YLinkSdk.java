// Stand-in for the customer-service client: channel, verify status and sent messages are kept in the process;
// callbacks run on the calling thread.
package cn.yyxx.ylink.core;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class YLinkSdk {

    private static final YLinkSdk INSTANCE = new YLinkSdk();

    private String accessToken;
    private boolean connected;
    private boolean verified;
    private final List<JSONObject> messages = new ArrayList<JSONObject>();

    private YLinkSdk() {
    }

    public static YLinkSdk getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Any non-empty token connects without being checked with a service, and connected stays true
     * until disconnectChannel.
     */
    public void connectChannel(Activity activity, ICallback callback) {
        if (accessToken == null || accessToken.isEmpty()) {
            callback.onError("no access token");
            return;
        }
        connected = true;
        callback.onResult("{\"connected\":true}");
    }

    public void disconnectChannel(Context context, ICallback callback) {
        connected = false;
        callback.onResult("{\"connected\":false}");
    }

    public void fetchKfInfo(Context context, ICallback callback) {
        String error = notReady();
        if (error != null) {
            callback.onError(error);
            return;
        }
        callback.onResult(json("connected", true, "token", accessToken));
    }

    public void fetchVerifyStatus(Context context, ICallback callback) {
        String error = notReady();
        if (error != null) {
            callback.onError(error);
            return;
        }
        callback.onResult(json("verified", verified));
    }

    public void updateVerifyStatus(Context context, ICallback callback) {
        String error = notReady();
        if (error != null) {
            callback.onError(error);
            return;
        }
        verified = true;
        callback.onResult(json("verified", verified));
    }

    // pageIndex counts from 0; messages are in the order they were sent.
    public void fetchHistoryMsg(Context context, int pageIndex, int pageCount, ICallback callback) {
        String error = notReady();
        if (error != null) {
            callback.onError(error);
            return;
        }
        JSONArray page = new JSONArray();
        for (int i = pageIndex * pageCount; i < (pageIndex + 1) * pageCount && i < messages.size(); i++) {
            page.put(messages.get(i));
        }
        callback.onResult(page.toString());
    }

    public void sendText(Context context, String text, ISendMessage callback) {
        String error = notReady();
        if (error != null) {
            callback.onError(error);
            return;
        }
        callback.onStart(text);
        JSONObject message = record("text", text);
        callback.onProgress(100);
        callback.onResult(message.toString());
    }

    // Sends the newest file in the app's external Pictures folder.
    public void sendImage(Context context, ISendMessage callback) {
        String error = notReady();
        if (error != null) {
            callback.onError(error);
            return;
        }
        File newest = null;
        File[] files = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        if (newest == null) {
            callback.onError("no image");
            return;
        }
        String path = newest.getAbsolutePath();
        callback.onStart(path);
        // The image is only added to the in-process history, not uploaded, and onResult gets its
        // local path.
        record("image", path);
        callback.onProgress(100);
        callback.onResult(path);
    }

    // Packs the files of dir changed in the last days days into one zip placed next to dir.
    public void sendLogRecentDay(Context context, String dir, int days, ISendMessage callback) {
        File folder = new File(dir);
        long since = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        List<File> recent = new ArrayList<File>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.lastModified() >= since) {
                    recent.add(f);
                }
            }
        }
        if (recent.isEmpty()) {
            callback.onError("no log files in the last " + days + " days");
            return;
        }
        // Nothing is uploaded here: the zip stays beside dir under a timestamped name, and
        // onResult gets its local path.
        File zip = new File(folder.getParentFile(), folder.getName() + "_" + System.currentTimeMillis() + ".zip");
        String zipPath = zip.getAbsolutePath();
        callback.onStart(zipPath);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                byte[] buffer = new byte[8192];
                for (int i = 0; i < recent.size(); i++) {
                    File f = recent.get(i);
                    out.putNextEntry(new ZipEntry(f.getName()));
                    InputStream in = new FileInputStream(f);
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                    callback.onProgress((i + 1) * 100 / recent.size());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            callback.onError(e.toString());
            return;
        }
        callback.onResult(zipPath);
    }

    private String notReady() {
        if (accessToken == null || accessToken.isEmpty()) {
            return "no access token";
        }
        if (!connected) {
            return "channel not connected";
        }
        return null;
    }

    private JSONObject record(String type, String content) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("content", content);
            message.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        messages.add(message);
        return message;
    }

    private static String json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
