// Stand-in for the app maker's base library (not published): its base view holder.
package com.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * A row holder whose @BindView fields and @OnClick methods are bound from the row view when it is
 * made. {@link BaseRecyclerAdapter} hands each row's item to {@link #bindData(Object)}.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /** Shows the item in the row. */
    protected abstract void bindData(T data);

    /** True while the holder sits at a valid adapter position (not NO_POSITION). */
    public boolean isValidPosition() {
        return getAdapterPosition() != RecyclerView.NO_POSITION;
    }
}
