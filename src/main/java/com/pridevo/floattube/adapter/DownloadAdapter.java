/*
 * RecyclerView adapter for download records. Each row shows a thumbnail, title, channel and
 * duration plus a progress area driven by status; a row tap goes to the item listener, and the row
 * menu either starts a download through DownloadBroadcaster or asks to delete. Deletion removes
 * the database record and broadcasts a reload. It then takes one of two paths: a stored file is
 * scanned, its media entry deleted and the file removed, while a record with an empty file path
 * has its transfer paused, its temporary file deleted and status 6 broadcast.
 */
package com.pridevo.floattube.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.base.adapter.BaseRecyclerAdapter;
import com.common.base.adapter.BaseViewHolder;
import com.common.base.adapter.OnItemClickListener;
import com.common.base.util.Logger;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.manager.DatabaseManager;
import com.pridevo.floattube.manager.DownloadBroadcaster;
import com.pridevo.floattube.entity.DownloadRecord;
import com.pridevo.floattube.helper.ImageLoaderHelper;
import com.pridevo.floattube.helper.MediaScanUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseRecyclerAdapter<DownloadRecord> {

    /**
     * Receives row taps with the current adapter position and record.
     */
    private OnItemClickListener<DownloadRecord> itemClickListener;

    public DownloadAdapter(Activity mContext, List<DownloadRecord> videoItems, OnItemClickListener<DownloadRecord> itemClickListener) {
        super(mContext, videoItems);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BaseViewHolder<DownloadRecord> newViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * All work happens on a new thread started from the positive button; a cancelled dialog
     * changes nothing.
     */
    public void confirmDeleteDownload(final Context context, final DownloadRecord record) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.delete_video))
                .cancelable(true)
                .content(record.getTitle())
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Delete record
                                DatabaseManager.getInstance(context).getRecordDao().delete(record);

                                // The reload broadcast goes out right after the database delete
                                // and before any file work, so a reloaded list no longer shows the
                                // record even while its file is still on disk.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_RELOAD_DOWNLOAD_VIDEO"));

                                // A non-empty path that no longer exists on disk ends here with
                                // nothing more done; only an empty path takes the in-progress
                                // branch.
                                if (!TextUtils.isEmpty(record.getFilePath())) {
                                    File file = new File(record.getFilePath());
                                    if (file.exists()) {
                                        // The scan completes asynchronously, so the callback below
                                        // may run after this worker thread has finished.
                                        MediaScannerConnection.scanFile(context,
                                                new String[]{record.getFilePath()},
                                                null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        try {
                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);

                                                            // The media-store entry is removed before the file.
                                                            // If this delete throws (no uri), the exception is
                                                            // only logged and the file is deleted all the same.
                                                            context.getContentResolver().delete(uri, null, null);

                                                            Logger.d("delete video in sdcard: " + record.getFilePath());

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        file.delete();
                                                    }
                                                });
                                    }
                                } else {
                                    // Delete files being downloaded
                                    FileDownloader.getImpl().pause(record.getDownloadId());
                                    // The partial file sits at the downloader's temp path for the
                                    // download directory plus the record's file name, so that name
                                    // must match the one used when the download started.
                                    String targetFilePath = com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(MediaScanUtils.getDownloadDirectory()
                                            + File.separator + record.getFileName());
                                    new File(targetFilePath).delete();
                                    // Broadcasts status code 6 for this record once the partial
                                    // file is gone.
                                    DownloadBroadcaster.broadcastStatus(context, record, 6);
                                }
                            }
                        }).start();
                    }
                })
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_download;
    }

    public class ViewHolder extends BaseViewHolder<DownloadRecord> {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.video_duration)
        TextView videoDuration;
        @BindView(R.id.textView)
        TextView title;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.percentText)
        TextView percentText;
        @BindView(R.id.percentProgressBar)
        ProgressBar percentProgressBar;

        /**
         * The whole row reports taps, but only while isValidPosition() holds; the record is
         * fetched by the current adapter position.
         */
        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValidPosition()) {
                        itemClickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        protected void bindData(DownloadRecord data) {
            bind(data);
        }

        /**
         * Thumbnail, title, channel and duration are set on every bind, before the status switch
         * adjusts the progress views.
         */
        protected void bind(DownloadRecord record) {
            ImageLoaderHelper.load(activity, record.getThumbnail(), imageView);

            title.setText(record.getTitle());
            channelName.setText(record.getChannelName());
            videoDuration.setText(record.getDuration());

            // Status decides the progress area. 0 and 3 hide both views; 1 shows an empty bar with
            // loading text; 2 shows the stored progress, so 42 sets the bar to 42 and the text to
            // 42%; 4 and 5 hide the bar and show failed text in red. Any other value, such as 6,
            // touches neither view, so a recycled row keeps the state of the record it showed
            // before.
            switch (record.getStatus()) {
                case 0:
                    percentProgressBar.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    break;
                case 1:
                    percentProgressBar.setProgress(0);
                    percentProgressBar.setVisibility(View.VISIBLE);
                    percentText.setText(activity.getString(R.string.loading));
                    // The text color goes back to black here because the failed case sets it to
                    // red and holders are reused.
                    percentText.setTextColor(Color.BLACK);
                    percentText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    percentProgressBar.setProgress(record.getProgress());
                    percentProgressBar.setVisibility(View.VISIBLE);
                    percentText.setText(String.valueOf(record.getProgress() + "%"));
                    percentText.setTextColor(Color.BLACK);
                    percentText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    percentProgressBar.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    break;
                case 4:
                case 5:
                    percentProgressBar.setProgress(0);
                    percentProgressBar.setVisibility(View.GONE);
                    percentText.setTextColor(Color.RED);
                    percentText.setText(activity.getString(R.string.failed));
                    percentText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @OnClick(R.id.menuBtn)
        public void onClick(View v) {
            if (isValidPosition()) {
                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.inflate(R.menu.item_download_option);

                // The record is captured when the menu opens, so both actions apply to that record
                // even if the list reloads meanwhile.
                final DownloadRecord record = getItem(getAdapterPosition());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();
                        if (id == R.id.item_download) {

                            // Starting the download is handed to DownloadBroadcaster; the adapter
                            // does not update the row itself.
                            DownloadBroadcaster.startDownload(activity, record);
                            return true;

                        } else if (id == R.id.item_delete) {

                            confirmDeleteDownload(activity, record);
                            return true;

                        }

                        return false;
                    }
                });

                popupMenu.show();
            }
        }
    }
}
