/*
 * Queries the MediaStore files table for video rows, newest added first, and groups them into
 * VideoFolder objects by the directory part of each path. Each row becomes a VideoItem inside a
 * new single-item folder. That folder merges into an equal folder already in the result, or is
 * appended as a new entry. The query runs synchronously on the caller's thread, and the cursor is
 * closed on both the success and the failure path.
 */
package com.pridevo.floattube.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.pridevo.floattube.entity.VideoFolder;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.MediaScanUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoLoader {

    private Context context;

    public LocalVideoLoader(Context context) {
        this.context = context;
    }

    public List<VideoFolder> loadVideos() {

        List<VideoFolder> result = new ArrayList<>();

        Uri mediaUri = MediaStore.Files.getContentUri("external");
        // A null projection returns all columns, and the selection keeps only rows whose
        // MEDIA_TYPE equals MEDIA_TYPE_VIDEO.
        Cursor cursor = context.getContentResolver().query(
                mediaUri,
                null,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indices are looked up again for every row, and getColumnIndex returns
                    // -1 for a column the cursor lacks.
                    int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int resolutionIndex = cursor.getColumnIndex("resolution");
                    int titleIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int bucketIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                    int durationIdx = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);


                    String path = cursor.getString(dataIndex);
                    // Rows with no file path are skipped entirely.
                    if (TextUtils.isEmpty(path)) continue;
                    // For a path such as /sdcard/Movies/a.mp4, this yields /sdcard/Movies, which
                    // becomes the folder's grouping key.
                    String bucketName = org.apache.commons.io.FilenameUtils.getFullPathNoEndSeparator(path);
                    VideoFolder folder = new VideoFolder(bucketName, path);


                    String duration = MediaScanUtils.formatDuration(cursor.getLong(durationIdx));
                    VideoItem item = new VideoItem(
                            cursor.getString(idIndex),
                            cursor.getString(resolutionIndex),
                            cursor.getString(titleIndex),
                            path,
                            cursor.getString(bucketIndex),
                            duration
                    );
                    folder.getVideos().add(item);

                    // merge videos that belong to an already listed folder
                    int idx = result.indexOf(folder);
                    if (idx != -1) {
                        result.get(idx).getVideos().addAll(folder.getVideos());
                    } else {
                        result.add(folder);
                    }
                }
            }

            closeCursor(cursor);
        } catch (Exception e) {
            closeCursor(cursor);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Errors while closing are logged and swallowed, so closing never throws to the caller.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }

}
