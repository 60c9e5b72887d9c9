/*
 * Starts video downloads behind a storage-permission check and sends their progress as local
 * broadcasts. When the permission is missing, startDownload and confirmDownload only send
 * ACTION_REQUEST_STORAGE_PERMISSION and start nothing. Otherwise the work goes to
 * startDownloadInBackground, which shows a styled toast and runs a new VideoDownloader on a new
 * thread. broadcastStatus and broadcastProgress write the status and percent into the
 * DownloadRecord itself, then send that record as the KEY_DOWNLOAD_VIDEO extra of
 * ACTION_UPDATE_DOWNLOAD_STATUS.
 */
package com.pridevo.floattube.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.base.util.PermissionUtils;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.entity.DownloadRecord;
import com.pridevo.floattube.entity.VideoItem;

public class DownloadBroadcaster {
    private static void requestStoragePermission(Context context) {
        // The request goes through LocalBroadcastManager, so only receivers in this app's process
        // get it. It carries no video, so the download has to be started again once permission is
        // granted.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_REQUEST_STORAGE_PERMISSION"));
    }

    public static void startDownload(Activity activity, DownloadRecord record) {
        final VideoItem video = new VideoItem(record);
        if (!PermissionUtils.hasPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS)) {
            requestStoragePermission(activity);
        } else {
            DownloadBroadcaster.startDownloadInBackground(activity, video);
        }
    }

    public static void confirmDownload(final Context context, final VideoItem video) {
        if (!PermissionUtils.hasPermissions(context, PermissionUtils.STORAGE_PERMISSIONS)) {
            requestStoragePermission(context);
        } else {
            // The download starts only from the Yes button; No or dismissing the dialog queues
            // nothing.
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.download))
                    .cancelable(true)
                    .content(context.getString(R.string.confirm_download_video) + "\n" + video.getTitle() + " ?")
                    .positiveText(context.getString(R.string.yes))
                    .negativeText(context.getString(R.string.no))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            DownloadBroadcaster.startDownloadInBackground(context, video);
                        }
                    })
                    .show();
        }
    }

    public static void startDownloadInBackground(Context context, final VideoItem video) {
        Toast msg = Toast.makeText(context, context.getString(R.string.downloading_video) + " " + video.getTitle(),
                Toast.LENGTH_LONG);
        View view = msg.getView();
        view.setPadding(20, 20, 20, 20);
        view.setBackgroundResource(R.color.main_color);
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);
        msg.show();
        // Each call gets its own VideoDownloader, because that class keeps one download's video
        // and record in fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new VideoDownloader().download(video);
            }
        }).start();
    }

    public static void broadcastStatus(Context context, DownloadRecord record, int status) {
        // A plain status change always resets progress to 0 on the shared record.
        broadcastProgress(context, record, 0, status);
    }

    public static void broadcastProgress(Context context, DownloadRecord record, int percent, int status) {
        record.setProgress(percent);
        record.setStatus(status);
        Intent intent = new Intent("ACTION_UPDATE_DOWNLOAD_STATUS");
        intent.putExtra("KEY_DOWNLOAD_VIDEO", record);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
