// Stand-in for the app maker's base library (not published): its base list adapter
// (BaseRecyclerAdapter / BaseAdapter), written once here.
package com.common.base.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: every row is inflated from {@link #getLayoutId()}
 * and held by the holder {@link #newViewHolder(View)} makes, which gets its item through
 * {@link BaseViewHolder#bindData(Object)}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    protected final Activity activity;
    private final List<T> items;

    /** The given list is kept as the adapter's list (an empty one when null). */
    public BaseRecyclerAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items != null ? items : new ArrayList<T>();
    }

    /** The row layout. */
    public abstract int getLayoutId();

    /** Makes the holder for an inflated row view. */
    public abstract BaseViewHolder<T> newViewHolder(View view);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return newViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** The adapter's own list; changes made to it directly need a notify call. */
    public List<T> getItems() {
        return items;
    }

    /** Replaces the rows with the given items. */
    public void setItems(List<T> newItems) {
        if (newItems != items) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
        }
        notifyDataSetChanged();
    }

    /** Appends the given items after the current rows. */
    public void addItems(List<T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /** Removes the row of this item, if it is listed. */
    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
