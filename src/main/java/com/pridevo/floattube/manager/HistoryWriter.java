/*
 * Saves a watched video to history on a background thread. It stamps the current time as the
 * last-watched time, inserts or replaces the stored row, and only then sends
 * ACTION_RELOAD_HISTORY, so listeners reload after the write.
 */
package com.pridevo.floattube.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoItemDao;

public class HistoryWriter {
    public static void saveHistory(final Context context, final VideoItem video) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoItemDao videoDao = DatabaseManager.getInstance(context).getRecordDao().getVideoItemDao();
                video.setLastWatchedTime(System.currentTimeMillis());
                videoDao.insertOrReplace(video);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_RELOAD_HISTORY"));
            }
        }).start();
    }
}
