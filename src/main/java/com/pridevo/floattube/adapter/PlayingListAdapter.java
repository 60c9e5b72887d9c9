/*
 * Shows the playing queue in a RecyclerView and can highlight one row. It keeps the list passed by
 * the caller, which setVideos refills in place without nulls before redrawing every row.
 * onCreateViewHolder and onBindViewHolder just forward to createHolder and bindHolder.
 * setSelectedPosition only stores an index, so the highlight changes when rows are next bound.
 */
package com.pridevo.floattube.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.base.adapter.BaseViewHolder;
import com.common.base.adapter.OnItemClickListener;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.ImageLoaderHelper;
import com.pridevo.floattube.helper.NumberFormatter;

import java.util.List;

public class PlayingListAdapter extends RecyclerView.Adapter<PlayingListAdapter.ViewHolder> {

    /**
     * -1 means no row is highlighted; any other value is compared with each holder's adapter
     * position when that holder binds.
     */
    private int selectedPosition = -1;

    @Override
    public PlayingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Must be set before a row is tapped, because the click handler calls it without a null check.
     */
    private OnItemClickListener<VideoItem> clickListener;
    private Context context;
    /**
     * The same list object the constructor received; setVideos changes it in place, so the
     * caller's reference sees the new contents.
     */
    private List<VideoItem> videos;

    public PlayingListAdapter(final Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playing_video, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bindVideo(getVideos().get(position));
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setVideos(List<VideoItem> videos) {
        // If the argument is this same list object, clear empties it before the loop runs, and the
        // adapter ends up empty.
        this.videos.clear();
        for (VideoItem item : videos) {
            // Nulls are dropped, so a 5-item input with one null gives 4 rows.
            if (item != null) {
                this.videos.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<VideoItem> onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public void setSelectedPosition(int position) {
        // Sends no notify call, so the caller must refresh the rows for the highlight to move.
        this.selectedPosition = position;
    }

    public class ViewHolder extends BaseViewHolder<VideoItem> {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.video_duration_text)
        TextView durationTextView;
        @BindView(R.id.publisher)
        TextView publisher;
        @BindView(R.id.viewCount)
        TextView viewCount;
        @BindView(R.id.rootView)
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getVideos().get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        protected void bindData(VideoItem data) {
            bindVideo(data);
        }

        protected void bindVideo(VideoItem item) {

            // A null item returns early, and the views keep whatever an earlier bind put in them.
            if (item == null) {
                return;
            }

            title.setText(item.getTitle());

            ImageLoaderHelper.load(context, item.getThumbnailUrl(), imageView);

            publisher.setText(item.getChannelName());

            durationTextView.setText(item.getDuration());

            // The label is the formatCount result, a space, then the views string. It is set even
            // for 0, and the check below then hides it.
            viewCount.setText(NumberFormatter.formatCount(item.getViewCount()) + " " + context.getString(R.string.views));

            // The selected row gets a solid grey_700 background. Every other row gets
            // item_selector back, so a recycled holder loses an old highlight.
            if (selectedPosition != -1 && selectedPosition == getAdapterPosition()) {
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_700));
            } else {
                rootView.setBackgroundResource(R.drawable.item_selector);
            }

            // A view count of 0 or below hides its label, and a null or empty channel name hides
            // the publisher.
            viewCount.setVisibility(item.getViewCount() > 0 ? View.VISIBLE : View.GONE);

            publisher.setVisibility(!TextUtils.isEmpty(item.getChannelName()) ? View.VISIBLE : View.GONE);
        }
    }
}
