/*
 * Lists watch-history videos and lets the user delete one entry or clear them all through a popup
 * menu on each row. Each change first updates the on-screen list through the base adapter's
 * removeItem or clear. It then runs the matching VideoItemDao call on a new thread, so the
 * database write ends after the list has changed and its result is not reported back. Row taps go
 * to the OnItemClickListener given to the constructor. The DAO is fetched once, through
 * DatabaseManager, when the adapter is built.
 */
package com.pridevo.floattube.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.adapter.BaseRecyclerAdapter;
import com.common.base.adapter.BaseViewHolder;
import com.common.base.adapter.OnItemClickListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.manager.DatabaseManager;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoItemDao;
import com.pridevo.floattube.helper.ImageLoaderHelper;

import java.util.List;

public class HistoryAdapter extends BaseRecyclerAdapter<VideoItem> {

    private OnItemClickListener<VideoItem> clickListener;
    /**
     * Fetched once in the constructor and shared by all holders for their delete calls.
     */
    private VideoItemDao videoDao;

    public HistoryAdapter(Activity activity, List<VideoItem> items, OnItemClickListener<VideoItem> onItemClick) {
        super(activity, items);
        videoDao = DatabaseManager.getInstance(activity).getRecordDao().getVideoItemDao();
        this.clickListener = onItemClick;
    }

    @Override
    public BaseViewHolder<VideoItem> newViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history;
    }

    /**
     * Inner, not static, so the holders can reach the adapter's videoDao and clickListener.
     */
    protected class MyViewHolder extends BaseViewHolder<VideoItem> {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.textView)
        TextView title;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.video_duration_text)
        TextView durationTextView;
        @BindView(R.id.video_duration)
        View durationLayout;
        @BindView(R.id.publishDate)
        TextView publishDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks at a valid position go to the listener passed to the
                    // constructor. It must not be null.
                    if (isValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        protected void bindData(VideoItem data) {
            bindVideo(data);
        }

        protected void bindVideo(VideoItem item) {

            ImageLoaderHelper.load(activity, item.getThumbnailUrl(), imageView);

            title.setText(item.getTitle());
            channelName.setText(item.getChannelName());
            publishDate.setText(item.getPublishDate());
            String duration = item.getDuration();
            // A null or empty duration hides the whole duration badge; otherwise the badge is
            // shown again. The else branch is needed because a recycled holder may still carry
            // GONE from an earlier row.
            if (TextUtils.isEmpty(duration)) {
                durationLayout.setVisibility(View.GONE);
            } else {
                durationLayout.setVisibility(View.VISIBLE);
                durationTextView.setText(duration);
            }
        }

        @OnClick(R.id.menuBtn)
        protected void showPopupMenu(View view) {

            // A new popup is built on each tap and anchored to the tapped menu button.
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.inflate(R.menu.menu_history_item);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.item_delete:
                            // Deletes only this row's item, looked up at the moment the menu item
                            // is chosen.
                            deleteItem(getItem(getAdapterPosition()));
                            return true;
                        case R.id.item_delete_all:
                            // Clearing everything asks for confirmation first; yes runs deleteAll,
                            // and no just closes the dialog.
                            new MaterialDialog.Builder(activity)
                                    .title(activity.getString(R.string.clear_all_history))
                                    .content(activity.getString(R.string.delete_playlist))
                                    .positiveText(activity.getString(R.string.yes))
                                    .negativeText(activity.getString(R.string.no))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            deleteAll();
                                        }
                                    })
                                    .show();
                            return true;
                    }

                    // Unknown ids return false, so the popup treats them as unhandled.
                    return false;
                }
            });

            popupMenu.show();
        }

        /**
         * Removes the item from the adapter on the calling thread first, so the row disappears at
         * once. The DAO delete then runs on a fresh thread, keeping the database call off the
         * caller's thread.
         */
        private void deleteItem(final VideoItem item) {
            removeItem(item);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    videoDao.delete(item);
                }
            }).start();
        }

        /**
         * Follows the same order as deleteItem for the whole list: clear empties the adapter now,
         * and videoDao.deleteAll runs on its own thread.
         */
        private void deleteAll() {
            clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    videoDao.deleteAll();
                }
            }).start();
        }
    }
}
