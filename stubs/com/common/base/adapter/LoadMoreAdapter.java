// Stand-in for the app maker's base library (not published): its load-more ("endless") adapter
// and load-more listener (LoadMoreAdapter / LoadMoreHelper).
package com.common.base.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and adds a loading row after its rows while more pages may follow. When
 * the user scrolls down to the end of the list, the listener is asked once for the next page;
 * {@link #loadingFinished()} allows the next request. {@link #disableLoadMore()} removes the
 * loading row and stops the requests until {@link #enableLoadMore()} or {@link #reset()}.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int VIEW_TYPE_LOADING = Integer.MIN_VALUE + 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    private final int loadingLayoutId;
    private final OnLoadMoreListener listener;
    private boolean loadMoreEnabled = true;
    private boolean loading;

    public LoadMoreAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int loadingLayoutId,
                           OnLoadMoreListener listener) {
        this.adapter = adapter;
        this.loadingLayoutId = loadingLayoutId;
        this.listener = listener;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            // Insertions and removals can make the loading row appear or vanish, so the whole
            // list is refreshed.
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && isAtEnd(view)) {
                    requestMore();
                }
            }
        });
    }

    private boolean isAtEnd(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return last != RecyclerView.NO_POSITION && last >= adapter.getItemCount() - 1;
    }

    private void requestMore() {
        if (loadMoreEnabled && !loading && adapter.getItemCount() > 0) {
            loading = true;
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    /** More pages may follow: the loading row shows and scrolling to the end asks for them. */
    public void enableLoadMore() {
        if (!loadMoreEnabled) {
            loadMoreEnabled = true;
            notifyDataSetChanged();
        }
    }

    /** No more pages: the loading row goes and no more requests are made. */
    public void disableLoadMore() {
        if (loadMoreEnabled) {
            loadMoreEnabled = false;
            notifyDataSetChanged();
        }
    }

    /** The requested page has arrived (or failed): the next one may be asked for. */
    public void loadingFinished() {
        loading = false;
    }

    /** Back to the starting state: load-more on, no request pending. */
    public void reset() {
        loading = false;
        enableLoadMore();
    }

    private boolean showsLoadingRow() {
        return loadMoreEnabled && adapter.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (showsLoadingRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= adapter.getItemCount()) {
            return VIEW_TYPE_LOADING;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
