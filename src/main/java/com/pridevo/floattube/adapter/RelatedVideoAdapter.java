/*
 * Lists related videos with endless scrolling: a null entry in the list stands for a loading row,
 * inflated from item_related_loading, and every other entry is a video row. A scroll listener is
 * added in the constructor only when the RecyclerView uses a LinearLayoutManager. It calls the
 * OnLoadMoreListener once the last visible row comes within loadThreshold of the end, then sets
 * loadingMore. Only resetLoading clears that flag, so it must be called after each page before
 * another load can fire.
 */
package com.pridevo.floattube.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.base.adapter.BaseViewHolder;
import com.common.base.adapter.LoadMoreAdapter;
import com.common.base.adapter.OnItemClickListener;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.ImageLoaderHelper;
import com.pridevo.floattube.helper.NumberFormatter;

import java.util.List;

public class RelatedVideoAdapter extends RecyclerView.Adapter {

    /**
     * View type ids: 1 for a video row and 0 for the loading row.
     */
    private final int viewTypeVideo = 1;
    private final int viewTypeLoading = 0;

    public int getItemViewType(int position) {
        // A null at position 3 makes row 3 a loading row.
        return videos.get(position) != null ? viewTypeVideo : viewTypeLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == viewTypeVideo) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_video, parent, false);
            viewHolder = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind, so only video holders are bound.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindVideo(getVideos().get(position));
        }
    }

    /**
     * How far, in positions, lastVisibleItem may be from the end of the list (totalItemCount)
     * before a load is requested.
     */
    private int loadThreshold = 5;
    private LoadMoreAdapter.OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private OnItemClickListener<VideoItem> onItemClickListener;
    private Context context;
    private List<VideoItem> videos;
    private int totalItemCount, lastVisibleItem;

    /**
     * The layout manager must already be set on recyclerView; with no manager or a different kind,
     * no scroll listener is added and load-more never fires.
     */
    public RelatedVideoAdapter(final Context context, List<VideoItem> videoItems, RecyclerView recyclerView) {
        this.context = context;
        this.videos = videoItems;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Both values are read from the layout manager on every scroll, so loading
                    // rows count toward the total.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // With loadThreshold 5 and 20 items: last visible 15 fires, because
                    // 20 <= 20. Last visible 14 does not, because 20 > 19.
                    if (!loadingMore && totalItemCount <= lastVisibleItem + loadThreshold) {
                        // The callback runs only when a listener is set and the list is not empty,
                        // but loadingMore is set either way.
                        if (loadMoreListener != null && getItemCount() > 0) {
                            loadMoreListener.onLoadMore();
                        }
                        loadingMore = true;
                    }
                }
            });

        }
    }

    public List<VideoItem> getVideos() {
        // Returns the same list the adapter reads from, so changes made through it show up after a
        // notify call.
        return videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Holder for the loading row; it has no fields because nothing is bound to it.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Clears the flag the scroll listener sets, so the next time the threshold is crossed another
     * load is requested.
     */
    public void resetLoading() {
        loadingMore = false;
    }

    public void setLoadMoreListener(LoadMoreAdapter.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener<VideoItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
                        // The item is read from the list at the moment of the tap;
                        // onItemClickListener must be set before any tap, since it is called
                        // without a null check.
                        onItemClickListener.onItemClick(getAdapterPosition(), getVideos().get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        protected void bindData(VideoItem data) {
            bindVideo(data);
        }

        protected void bindVideo(VideoItem item) {

            // onBindViewHolder never passes a null, because nulls get a LoadingViewHolder, but
            // bindData can.
            if (item == null) {
                return;
            }

            title.setText(item.getTitle());

            ImageLoaderHelper.load(context, item.getThumbnailUrl(), imageView);

            publisher.setText(item.getChannelName());

            durationTextView.setText(item.getDuration());

            // Unlike PlayingListAdapter, this holder never hides the view count or publisher and
            // draws no selection highlight.
            viewCount.setText(NumberFormatter.formatCount(item.getViewCount()) + " " + context.getString(R.string.views));

        }
    }
}
