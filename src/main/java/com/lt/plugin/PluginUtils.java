/*
 * Holds helpers shared by plug-ins: toasts and dialogs, and JSON through one shared Gson. It also
 * sets the status bar icon mode and scales bitmaps. It saves bitmaps into app storage and
 * downloads photos with Ion. saveBitmap answers its ResultCallback before it returns, while
 * savePhoto answers its SaveCallback later, from Ion's completion callback.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class PluginUtils {
    /**
     * One instance is reused by both toJson and fromJson.
     */
    private static final Gson gson = new Gson();

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when json is missing or can't be parsed.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Catching every exception turns syntax errors and type mismatches into null, so
            // callers test the result instead of catching.
            return json == null ? null : gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showMessage(Context context, int resId) {
        new AlertDialog.Builder(context).setMessage(resId).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showNoShareHandler(Context context) {
        toast(context, "No share handler");
    }

    public static void setStatusBarLight(Activity activity, boolean light) {
        // The light status bar flag exists only from API 23, so older systems are left unchanged.
        if (Build.VERSION.SDK_INT < 23)
            return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that one bit is set or cleared, and the other system UI flags are kept as they
        // were.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The values as a JSON array.
     */
    public static String arrayToString(float[] values) {
        // Example: {1.5f, 2f} becomes [1.5,2.0].
        return toJson(values);
    }

    /**
     * Scales the bitmap down to fit maxWidth x maxHeight, keeping its aspect ratio. One that fits
     * already is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight)
            return bitmap;
        // The smaller ratio is the one that fits both sides. Example: 4000x3000 into 1000x1000
        // gives scale 0.25 and a 1000x750 bitmap.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // max(1, ...) stops a very thin bitmap from rounding to a zero dimension, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * Writes the bitmap as a JPEG into the save folder and answers its file Uri, or null when it
     * can't be written.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, ResultCallback<Uri> callback) {
        // The current time plus the bitmap's hash keeps the names of different bitmaps saved in
        // the same millisecond apart.
        File file = new File(getSaveDir(context), System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            callback.onResult(null);
            return;
        }
        callback.onResult(Uri.fromFile(file));
    }

    /**
     * The folder photos are saved in: the app's pictures folder on external storage, or its files
     * folder when there is none.
     */
    public static File getSaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        // Creates any missing parents and leaves an existing folder as it is.
        dir.mkdirs();
        return dir;
    }

    /**
     * Downloads url into dir with Ion and answers the file's Uri, or null and the error's text.
     */
    public static void savePhoto(Context context, String url, File dir, final SaveCallback<Uri, String> callback) {
        dir.mkdirs();
        // The file name comes from URLUtil.guessFileName applied to the url, inside a folder
        // created just above.
        Ion.with(context).load(url).write(new File(dir, URLUtil.guessFileName(url, null, null)))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // Either an error or a missing file counts as failure; the message is the
                        // exception's text, or "null" when only the file is missing.
                        if (e != null || file == null)
                            callback.onResult(null, String.valueOf(e));
                        else
                            callback.onResult(Uri.fromFile(file), null);
                    }
                });
    }
}
