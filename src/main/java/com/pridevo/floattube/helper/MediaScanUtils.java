/*
 * File helpers for downloaded media. They ask the system media scanner to index a path and
 * announce the result by local broadcast, find the download folder from settings or a default
 * under external storage, format durations and strip characters from file names. scanFile and
 * scanFileAndDelete share the same callback steps; the second also deletes the content entry the
 * scan returns.
 */
package com.pridevo.floattube.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class MediaScanUtils {

    public static boolean isEnabled() {
        return true;
    }

    public static void scanFile(final Context context, String filePath) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);

                        // Receivers registered with LocalBroadcastManager for
                        // ACTION_FILE_SCAN_COMPLETED in this process learn that the scan ended;
                        // the intent carries no path or uri.
                        android.support.v4.content.LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("ACTION_FILE_SCAN_COMPLETED"));
                    }
                });
    }

    public static void scanFileAndDelete(final Context context, String filePath) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);

                        android.support.v4.content.LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("ACTION_FILE_SCAN_COMPLETED"));
                        // Delete the scanned entry
                        try {
                            // Any exception is printed and swallowed, and the delete comes after
                            // the broadcast, so listeners are told of the scan even when the
                            // delete fails.
                            context.getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static String getDefaultDirectory() {
        File dir = new File(Environment
                .getExternalStorageDirectory(), "/Videos");

        try {
            // The path is returned after mkdirs whatever its result; the empty string comes back
            // only when an exception is thrown.
            dir.mkdirs();

            return dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    public static String getDownloadDirectory() {
        String videoDir = AppSettings.getDownloadFolder();
        // TextUtils.isEmpty covers both null and the empty string, so an unset or cleared setting
        // falls back to the default folder.
        if (TextUtils.isEmpty(videoDir)) {
            videoDir = getDefaultDirectory();
        }
        return videoDir;
    }

    public static String formatDuration(long millis) {
        org.joda.time.Duration d = org.joda.time.Duration.millis(millis);
        return net.danlew.android.joda.DateUtils.formatElapsedTime(d);
    }

    public static String sanitizeFileName(String name) {
        // Removes backslash, angle brackets, double quote, pipe, asterisk, question mark, percent,
        // colon, hash and slash; e.g. "a/b:c?" becomes "abc". A null name throws
        // NullPointerException.
        return name.replaceAll("\\\\|>|<|\"|\\||\\*|\\?|%|:|#|/", "");
    }
}
