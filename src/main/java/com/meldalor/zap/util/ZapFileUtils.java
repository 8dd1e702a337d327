/*
 * Manages the log directory in app storage, preferring the external app files area and falling
 * back to internal files, and creating it when absent. Subdirectories named as yyyy-MM-dd dates
 * are deleted once older than a given age. Deletion is depth-first: files go before their folder,
 * and it stops at the first failure. Also counts directory entries and deletes single files.
 */
package com.meldalor.zap.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZapFileUtils {

    public static String getLogDir(Context context) {
        // Android/data/package_name/files下
        File dir = context.getExternalFilesDir("acme/zap");
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) {
            //data/包名/files下
            dir = new File(context.getFilesDir(), "acme/zap");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String joinDir(String root, String sub) {
        // For example, root "/logs" and sub "x" give "/logs/x", which is created if missing.
        File dir = new File(root + File.separator + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void deleteExpiredDirs(Context context, long maxExistTs) {
        File logDir = new File(getLogDir(context));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        File[] files = logDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain files, and folders whose names do not parse as dates, are left untouched.
                if (file.isDirectory() && isExpired(file, maxExistTs, dateFormat)) {
                    deleteRecursively(file.getPath());
                }
            }
        }
    }

    private static boolean isExpired(File subDir, long maxExistTs, SimpleDateFormat dateFormat) {
        try {
            String time = subDir.getName();
            Log.d("acme_zap", "time : " + time);
            // The parsed time is local midnight of the named day in the default time zone.
            Date date = dateFormat.parse(time);
            if (date != null) {
                long ts = date.getTime();
                Log.d("acme_zap", "ts : " + ts);
                // Age counts from that midnight, so with maxExistTs of one day a folder expires a
                // day after its date began.
                return System.currentTimeMillis() - ts > maxExistTs;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable names fall through to here, so those folders are kept.
        return false;
    }


    public static boolean deleteRecursively(String directoryPath) {
        if (TextUtils.isEmpty(directoryPath))
            return false;

        //添加路径分隔标识到目录的末尾
        directoryPath = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;

        File directory = new File(directoryPath);
        if (!directory.exists()) {
            //目录不存在，直接返回false
            return false;
        }

        if (!directory.isDirectory()) {
            //目录不是一个文件夹
            return false;
        }

        // Starts true so an empty directory goes straight to its own deletion.
        boolean result = true;
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile())
                    result = deleteFile(file.getAbsolutePath());
                else
                    result = deleteRecursively(file.getAbsolutePath());

                // The first failed delete stops the walk, leaving the rest and the parent in
                // place.
                if (!result)
                    break;
            }
        }

        if (!result)
            return false;

        return directory.delete();
    }

    public static int countFiles(String dirPath, String extension) {
        File dir = new File(dirPath);
        if (!dir.exists())
            return 0;

        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        //TODO 过滤
        return files.length;
    }

    public static boolean deleteFile(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return false;

        File file = new File(fileName);
        // A missing path yields false rather than counting as already deleted.
        if (file.exists()) {
            return file.delete();
        } else
            return false;
    }
}
