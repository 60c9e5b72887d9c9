/*
 * Shows trending videos in a RecyclerView list, one row per VideoItem, through the shared base
 * adapter. Each holder fills its row in bindVideo using the item's large thumbnail. A tap on the
 * row reports position and item to the listener given to the constructor, and a tap on the menu
 * button asks to confirm a download of that item. Menu visibility comes from AppConfig once, at
 * construction, for every row.
 */
package com.pridevo.floattube.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.adapter.BaseRecyclerAdapter;
import com.common.base.adapter.BaseViewHolder;
import com.common.base.adapter.OnItemClickListener;
import com.common.base.core.config.AppConfig;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.manager.DownloadBroadcaster;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.ImageLoaderHelper;
import com.pridevo.floattube.helper.NumberFormatter;

import java.util.List;

public class TrendingVideoAdapter extends BaseRecyclerAdapter<VideoItem> {
    /**
     * Required by the constructor, so it is in place before any holder exists.
     */
    private OnItemClickListener<VideoItem> clickListener;
    /**
     * Read once in the constructor; later AppConfig changes do not reach this adapter.
     */
    private boolean showMenu;

    @Override
    public int getLayoutId() {
        return R.layout.item_trending_video;
    }

    @Override
    public BaseViewHolder<VideoItem> newViewHolder(View view) {
        return new ViewHolder(view);
    }

    public TrendingVideoAdapter(Activity activity, List<VideoItem> itemList, OnItemClickListener<VideoItem> clickListener) {
        super(activity, itemList);
        this.clickListener = clickListener;
        showMenu = AppConfig.isMenuEnabled();
    }

    /**
     * An inner class, so each holder can use this adapter's listener and menu flag.
     */
    public class ViewHolder extends BaseViewHolder<VideoItem> {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.textView)
        TextView title;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.video_duration)
        TextView durationTextView;
        @BindView(R.id.publishDate)
        TextView publishDate;
        @BindView(R.id.viewCount)
        TextView viewCount;
        @BindView(R.id.menuBtn)
        View menuBtn;

        @Override
        protected void bindData(VideoItem data) {
            bindVideo(data);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // View.OnClickListener has no isValidPosition or getAdapterPosition, so
                    // ViewHolder.this names the same holder calls that unqualified names would.
                    // The position is read at tap time because the holder may since have been
                    // bound to another row.
                    if (ViewHolder.this.isValidPosition()) {
                        clickListener.onItemClick(ViewHolder.this.getAdapterPosition(), getItem(ViewHolder.this.getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindVideo(VideoItem item) {
            // Loads the large thumbnail, where the search rows use the normal one.
            ImageLoaderHelper.load(activity, item.getLargeThumbnailUrl(), imageView);
            title.setText(item.getTitle());
            channelName.setText(item.getChannelName());
            // Example: if formatCount returns "3.4K" and the views string is "views", the row
            // shows "3.4K views".
            viewCount.setText(NumberFormatter.formatCount(item.getViewCount()) + " " + activity.getString(R.string.views));
            publishDate.setText(item.getPublishDate());
            durationTextView.setText(item.getDuration());
            // Set on every bind, since reused holders keep the last visibility; GONE removes the
            // button's space.
            menuBtn.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        }

        /**
         * Asks to confirm a download of this row's item, only while isValidPosition() holds.
         */
        @OnClick(R.id.menuBtn)
        public void onClick(View v) {
            if (isValidPosition()) {
                DownloadBroadcaster.confirmDownload(activity, getItem(getAdapterPosition()));
            }
        }
    }
}
