/*
 * RecyclerView adapter for local video files. Each row shows a thumbnail, a title and a duration;
 * a row tap reaches the listener with the position and the item, and the row menu opens a popup
 * for details or deletion. Details read the file size straight from disk. Deletion asks for
 * confirmation, runs on a worker thread and then reports the deleted item through the listener's
 * single-argument callback.
 */
package com.pridevo.floattube.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.base.adapter.BaseRecyclerAdapter;
import com.common.base.adapter.BaseViewHolder;
import com.common.base.util.Logger;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.ImageLoaderHelper;
import com.pridevo.floattube.helper.MediaScanUtils;

import java.io.File;
import java.util.List;

public class DetailFolderVideoAdapter extends BaseRecyclerAdapter<VideoItem> {

    /**
     * Receives both the position-based row taps and the delete notification.
     */
    private OnItemClickListener listener;

    public DetailFolderVideoAdapter(Activity mContext, List<VideoItem> videoItems, OnItemClickListener listener) {
        super(mContext, videoItems);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<VideoItem> newViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder<VideoItem> {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.video_duration)
        TextView videoDuration;
        @BindView(R.id.textView)
        TextView title;

        /**
         * Taps count only when isValidPosition() holds, and the item is looked up by the current
         * adapter position, not the one at bind time.
         */
        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValidPosition()) {
                        listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        protected void bindData(VideoItem data) {
            bind(data);
        }

        /**
         * The thumbnail loads through ImageLoaderHelper with the adapter's activity; the text
         * views take the item's title and duration as given.
         */
        protected void bind(final VideoItem videoItem) {
            ImageLoaderHelper.load(activity, videoItem.getThumbnail(), imageView);
            title.setText(videoItem.getTitle());
            videoDuration.setText(videoItem.getDuration());
        }

        /**
         * Also reached through the generated binding's debounced listener on menuBtn.
         */
        @OnClick(R.id.menuBtn)
        public void onClick(View v) {
            if (isValidPosition()) {

                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.inflate(R.menu.item_local_video_option);

                // The item is captured when the menu opens, so the chosen action applies to that
                // video even if the list changes before an option is picked.
                final VideoItem video = getItem(getAdapterPosition());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();
                        if (id == R.id.item_detail) {

                            showDetailDialog(activity, video);
                            return true;

                        } else if (id == R.id.item_delete) {

                            confirmDeleteVideo(activity, video);
                            return true;

                        }

                        // Any other menu item is left unhandled.
                        return false;
                    }
                });

                popupMenu.show();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDetailDialog(Activity activity, VideoItem video) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.details)
                .customView(R.layout.dialog_video_detail, true)
                .positiveText(R.string.ok)
                .build();

        final TextView title = dialog.getCustomView().findViewById(R.id.title);
        final TextView size = dialog.getCustomView().findViewById(R.id.size);
        final TextView resolution = dialog.getCustomView().findViewById(R.id.resolution);
        final TextView duration = dialog.getCustomView().findViewById(R.id.duration);
        final TextView filePath = dialog.getCustomView().findViewById(R.id.filePath);

        title.setText(video.getTitle());
        resolution.setText(video.getResolution());
        duration.setText(video.getDuration());
        filePath.setText(video.getPath());
        // Size in whole mebibytes by integer division: 5,242,880 bytes gives 5 MB, 1,500,000 gives
        // 1 MB, and anything under 1,048,576 bytes gives 0 MB. A missing file has length 0, so it
        // also shows 0 MB.
        size.setText((new File(video.getPath()).length() / 1048576L) + " MB");

        dialog.show();
    }

    /**
     * Nothing happens unless the user confirms; cancelling or dismissing the dialog leaves the
     * file alone.
     */
    private void confirmDeleteVideo(final Context context, final VideoItem video) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.delete_video))
                .cancelable(true)
                .content(video.getName())
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The delete and the media-store update run off the UI thread, so the
                        // listener callback below is invoked on this worker thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty path, or a file that no longer exists, ends the task
                                // silently with no listener call.
                                if (!TextUtils.isEmpty(video.getPath())) {
                                    File file = new File(video.getPath());
                                    if (file.exists()) {
                                        file.delete();
                                        Logger.d("delete video in sdcard: " + video.getName());
                                        // The media-store update follows the file delete, and the
                                        // listener is called whether or not delete returned true.
                                        MediaScanUtils.scanFileAndDelete(context, video.getPath());
                                        listener.onItemClick(video);
                                    }
                                }
                            }
                        }).start();

                    }
                })
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_local_video;
    }

    /**
     * Adds a single-item callback, used after deletion, alongside the inherited position-based
     * click.
     */
    public interface OnItemClickListener extends com.common.base.adapter.OnItemClickListener<VideoItem> {
        void onItemClick(VideoItem videoItem);
    }

}
