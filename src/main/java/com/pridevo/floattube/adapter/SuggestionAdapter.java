/*
 * Lists search-suggestion strings in a RecyclerView, one text row each, through the shared base
 * adapter. The one listener given to the constructor gets two kinds of event. A tap on the row
 * reports position and text through onItemClick. A tap on the row's fill-text button reports the
 * text alone through onSuggestionSelected.
 */
package com.pridevo.floattube.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.adapter.BaseRecyclerAdapter;
import com.common.base.adapter.BaseViewHolder;
import com.common.base.adapter.OnItemClickListener;
import com.pridevo.floating.playvideo.R;

import java.util.List;

public class SuggestionAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Given only in the constructor and shared by the two click handlers of every holder.
     */
    private OnSuggestionClickListener clickListener;

    @Override
    public int getLayoutId() {
        return R.layout.item_suggestion;
    }

    @Override
    public BaseViewHolder<String> newViewHolder(View view) {
        return new ViewHolder(view);
    }

    public SuggestionAdapter(Activity activity, List<String> dataList, OnSuggestionClickListener clickListener) {
        super(activity, dataList);
        this.clickListener = clickListener;
    }

    /**
     * Extends the item-click callback so that one object handles both row taps and fill-text
     * button taps.
     */
    public interface OnSuggestionClickListener extends OnItemClickListener<String> {
        void onSuggestionSelected(String suggestion);
    }

    public class ViewHolder extends BaseViewHolder<String> {
        @BindView(R.id.textView)
        TextView textView;

        @Override
        protected void bindData(String data) {
            bindText(data);
        }

        public ViewHolder(final View itemView) {
            super(itemView);
            // The row's own click listener is separate from the fill-text button's, so a tap on
            // the button does not also count as a row tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValidPosition()) {
                        clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

        protected void bindText(String text) {
            // Runs on every bind, so a reused holder always shows its new row's text.
            textView.setText(text);
        }

        /**
         * This button passes only the suggestion text, with no position, and only while
         * isValidPosition() holds.
         */
        @OnClick(R.id.fillTextBtn)
        public void onClickFillTextBtn() {
            if (isValidPosition()) {
                clickListener.onSuggestionSelected(getItem(getAdapterPosition()));
            }
        }
    }
}
