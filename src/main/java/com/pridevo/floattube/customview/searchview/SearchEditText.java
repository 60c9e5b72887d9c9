/*
 * An edit text that, once linked to a SearchView through setSearchView, lets the Back key close
 * that search view while its results are showing, before the soft keyboard handles the key.
 */
package com.pridevo.floattube.customview.searchview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SearchEditText extends AppCompatEditText {

    private SearchView searchView;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release counts, and only while hide-on-keyboard-close is on. Returning true
        // consumes the key; otherwise the keyboard gets the default handling.
        if (searchView != null && searchView.getShouldHideOnKeyboardClose() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (searchView.isResultsShowing()) {
                searchView.close();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
