/*
 * Binds a suggestion row holder. The constructor finds the required text view by id and stores it
 * in the holder. Clicks on the fill-text button go through a debouncing listener to the holder's
 * onClickFillTextBtn. unbind undoes both and throws if called a second time.
 */
package com.pridevo.floattube.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class SuggestionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SuggestionAdapter.ViewHolder target;

  /**
   * The holder has no field for this button, so this is the only reference unbind can use to
   * remove the listener.
   */
  private View fillTextBtnView;

  public SuggestionAdapter$ViewHolder_ViewBinding(final SuggestionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fillTextBtn, "method 'onClickFillTextBtn'");
    fillTextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFillTextBtn();
      }
    });
  }

  @Override
  public void unbind() {
    SuggestionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The button gets no null here because the holder never held it.
    target.textView = null;

    fillTextBtnView.setOnClickListener(null);
    fillTextBtnView = null;
  }
}
