/*
 * Saves a Bitmap as a JPEG into the device's pictures. Below Android 10, saveBitmap writes a
 * timestamped file under the public DCIM/Camera folder and then broadcasts a media scan for it.
 * From Android 10 on, it inserts a new MediaStore image row and writes the JPEG through a file
 * descriptor opened on that row. Open failures are printed rather than thrown, so callers get no
 * success or failure signal.
 */
package cn.elrero.gamesdk.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtils {
    /**
     * A null file yields a row with only the MIME type, and saveBitmapToMediaStore always passes
     * null. With a file, Android 10+ records the bucket name and date taken, while older versions
     * record the path in DATA. Returns whatever insert returns.
     */
    private static Uri createImageUri(Context context, File file) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // android10
                contentValues.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            } else {
                contentValues.put(MediaStore.Images.Media.DATA, file.getPath());
            }
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    private static void saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        writeBitmapToUri(context, createImageUri(context, null), bitmap);
    }

    private static void writeBitmapToUri(Context context, Uri uri, Bitmap bitmap) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            // Any exception while opening or writing is caught and printed. The descriptor is
            // closed in finally whenever it was opened.
            parcelFileDescriptor = resolver.openFileDescriptor(uri, "w");
            if (parcelFileDescriptor != null) {
                FileOutputStream fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                // 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 将bitmap写入指定文件
     *
     * @param context 上下文
     * @param file    保存图片的文件
     * @param bitmap  要保存的图片
     */
    private static void writeBitmapToFile(Context context, File file, Bitmap bitmap) {
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            // The scan is requested only after compress returns. A file that can't be opened
            // throws FileNotFoundException from the constructor, which skips the scan.
            scanMediaFile(context, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送媒体扫描广播通知媒体库更新
     */
    private static void scanMediaFile(final Context context, File file) {
        final Uri uri = Uri.fromFile(file);
        // The broadcast is posted to the main looper, so it is sent later on the UI thread even
        // when saving runs on another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(uri);
                scanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.sendBroadcast(scanIntent);
            }
        });
    }

    /**
     * 将bitmap保存到相册
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File root;
        // Below Android 10 the file goes in DCIM/Camera. From 10 on, root is the app-specific
        // pictures directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        } else {
            root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // mkdirs runs only when root is non-null and missing, and its result is not checked.
        if (root != null && !root.exists()) { // 创建根目录
            root.mkdirs();
        }

        // bitmap文件名称
        String fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        File bitmapFile = new File(root, fileName + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBitmapToMediaStore(context, bitmap);
        } else {
            writeBitmapToFile(context, bitmapFile, bitmap);
        }
    }
}
