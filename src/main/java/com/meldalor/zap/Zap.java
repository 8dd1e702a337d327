package com.meldalor.zap;

import android.app.Application;
import android.util.Log;

import com.meldalor.zap.entity.Config;
import com.meldalor.zap.entity.Level;
import com.meldalor.zap.util.LogLevelCode;
import com.meldalor.zap.util.ZapFileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File logger. Each line goes to logcat at or above the logcat level and, when recording, to
 * zap.log in today's yyyy-MM-dd folder under {@link ZapFileUtils#getLogDir} at or above the record
 * level. Calls before {@link #initialize} only reach logcat (at DEBUG and above).
 */
public class Zap {
    private static Application app;
    private static Config config = new Config.Builder().create();
    private static Writer writer;
    private static String writerDay;

    public static synchronized void initialize(Application application, Config cfg) {
        app = application;
        config = cfg;
        ZapFileUtils.deleteExpiredDirs(application, cfg.overdueDay * 24L * 60 * 60 * 1000);
    }

    public static void d(String tag, Object msg) {
        log(Level.DEBUG, tag, msg);
    }

    public static void i(String tag, Object msg) {
        log(Level.INFO, tag, msg);
    }

    public static void e(String tag, Object msg) {
        log(Level.ERROR, tag, msg);
    }

    /**
     * Closes the file; a later call opens it again.
     */
    public static synchronized void recycle() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }

    private static boolean enabled(Level level, Level threshold) {
        return threshold != Level.NONE && level.ordinal() >= threshold.ordinal();
    }

    private static synchronized void log(Level level, String tag, Object msg) {
        String text = String.valueOf(msg);
        if (enabled(level, config.logcatLevel)) {
            if (level == Level.ERROR) {
                Log.e(tag, text);
            } else if (level == Level.INFO) {
                Log.i(tag, text);
            } else {
                Log.d(tag, text);
            }
        }
        if (app == null || !config.recordEnable || !enabled(level, config.recordLevel)) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now);
        try {
            // A new day, or a call after recycle(), opens today's file.
            if (writer == null || !day.equals(writerDay)) {
                recycle();
                String dir = ZapFileUtils.joinDir(ZapFileUtils.getLogDir(app), day);
                writer = new FileWriter(new File(dir, "zap.log"), true);
                writerDay = day;
            }
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(now);
            writer.write(time + " " + LogLevelCode.toLetter(level) + " " + tag + ": " + text + "\n");
            writer.flush();
        } catch (IOException e) {
            Log.e("acme_zap", "write failed", e);
        }
    }
}
