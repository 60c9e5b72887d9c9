/*
 * Shows video search results in a RecyclerView list, one row per VideoItem, through the shared
 * base adapter. getLayoutId and newViewHolder supply the row layout and the holder. Each holder
 * fills its row from a VideoItem in bindVideo. A tap on the row goes, with position and item, to
 * the listener given by setClickListener, and a tap on the menu button asks to confirm a download
 * of that item. Whether the menu button shows is read from AppConfig once, at construction, and
 * applies to every row.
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

public class SearchAdapter extends BaseRecyclerAdapter<VideoItem> {
    /**
     * Given only through setClickListener, so it must be set before any row is tapped.
     */
    private OnItemClickListener<VideoItem> clickListener;
    /**
     * Read once in the constructor, so a later change in AppConfig reaches only adapters built
     * after it.
     */
    private boolean showMenu;

    @Override
    public int getLayoutId() {
        return R.layout.item_search;
    }

    @Override
    public BaseViewHolder<VideoItem> newViewHolder(View view) {
        return new ViewHolder(view);
    }

    public SearchAdapter(Activity activity, List<VideoItem> videoList) {
        super(activity, videoList);
        showMenu = AppConfig.isMenuEnabled();
    }

    public void setClickListener(OnItemClickListener<VideoItem> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * An inner class, so each holder can read this adapter's listener and menu flag.
     */
    public class ViewHolder extends BaseViewHolder<VideoItem> {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.textView)
        TextView title;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.video_duration_text)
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
            // The position is read when the row is tapped, not when it is bound, because holders
            // are reused for other rows. Taps are passed on only while isValidPosition() holds.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindVideo(VideoItem item) {
            ImageLoaderHelper.load(activity, item.getThumbnailUrl(), imageView);
            title.setText(item.getTitle());
            channelName.setText(item.getChannelName());
            // Example: if formatCount returns "1.2M" and the views string is "views", the row
            // shows "1.2M views".
            viewCount.setText(NumberFormatter.formatCount(item.getViewCount()) + " " + activity.getString(R.string.views));
            publishDate.setText(item.getPublishDate());
            durationTextView.setText(item.getDuration());
            // GONE rather than INVISIBLE, so a hidden button takes no room. It is set on every
            // bind because holders are reused.
            menuBtn.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        }

        /**
         * Reached through the binding's debouncing listener on the menu button. It asks to confirm
         * a download of the item at the current adapter position, only while isValidPosition()
         * holds.
         */
        @OnClick(R.id.menuBtn)
        public void onClick(View v) {
            if (isValidPosition()) {
                DownloadBroadcaster.confirmDownload(activity, getItem(getAdapterPosition()));
            }
        }
    }
}
