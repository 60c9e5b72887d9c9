/*
 * Provides a search bar: a card holding a back button, a text field and a clear button, a result
 * RecyclerView shown under it, and a tinted shadow overlay. Focus on the text field drives the
 * open and closed states. open and close only set the flag, optionally clear the text and move
 * focus; the focus listener then runs onOpen or onClose. Those fade the shadow, toggle the
 * keyboard, clear button and results, and notify the open/close listener after the animation time.
 * Each text change passes through onQueryChanged, which filters a Filterable adapter and reports
 * changed text to the query listener, and an editor action submits the query.
 */
package com.pridevo.floattube.customview.searchview;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevo.floating.playvideo.R;

public class SearchView extends FrameLayout implements View.OnClickListener {
    /**
     * Static, so one value is shared by every SearchView. setTextColor on one instance changes
     * what getTextColor returns for all of them, though only that instance's field is recoloured.
     */
    private static int textColor = Color.BLACK;
    protected RecyclerView resultList;
    protected View shadowView;
    protected View dividerView;
    protected ImageView clearButton;
    protected SearchEditText editText;
    protected LinearLayout linearLayout;
    protected CardView cardView;
    protected ImageView backButton;
    protected View anchorView = null;
    /**
     * Adapter for the filtered result list.
     */
    protected RecyclerView.Adapter adapter = null;
    /**
     * Callback to listen for changes in search query text.
     */
    protected OnQueryTextListener queryListener = null;
    /**
     * Callback to listen for changes in the open/ closed state of the search view.
     */
    protected OnOpenCloseListener openCloseListener = null;
    /**
     * Callback to listen for clicks on the back button.
     */
    protected OnMenuClickListener menuClickListener = null;
    /**
     * Callback to listen for clicks on the clear button.
     */
    protected OnClearClickListener clearClickListener = null;
    /**
     * Animation duration for showing/ hiding the search view.
     */
    protected int animationDuration = 300;
    /**
     * Query text held in the text field.
     */
    protected CharSequence query = "";
    /**
     * Previous query text.
     */
    protected CharSequence lastQuery;
    protected int selectedIndex = -1;
    /**
     * Controls whether a shadow is shown behind the search view.
     */
    protected boolean shadowEnabled = true;
    /**
     * Controls whether the search view is currently open.
     */
    protected boolean isOpen = false;
    /**
     * Controls whether or not the search query is cleared when the search is closed.
     */
    protected boolean shouldClearOnClose = false;
    /**
     * Controls whether or not the search query is cleared when the search is opened.
     */
    protected boolean shouldClearOnOpen = false;
    /**
     * Controls whether or not the search view should close when the user hides the keyboard using the 'back' button.
     */
    protected boolean shouldHideOnKeyboardClose = true;
    /**
     * Held so that initViews and setDivider can inflate the layout and build the layout manager
     * and divider with the constructor's context.
     */
    private final Context context;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Each constructor stores the context before calling initViews, which reads it.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    @TargetApi(LOLLIPOP)
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        initViews();
    }

    /**
     * Tints only the clear button; the back button keeps its colour.
     */
    public void setIconColor(int color){
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        clearButton.setColorFilter(filter);
    }

    public static int getTextColor() {
        return SearchView.textColor;
    }

    public void setTextColor(int textColor) {
        SearchView.textColor = textColor;
        this.editText.setTextColor(SearchView.textColor);
    }

    /**
     * Initialize the view.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);

        linearLayout = findViewById(R.id.linearLayout);
        cardView = findViewById(R.id.cardView);

        resultList = findViewById(R.id.recyclerView_result);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        resultList.setNestedScrollingEnabled(false);
        resultList.setVisibility(View.GONE);
        // Starting a drag on the result list hides the keyboard; other scroll states leave it
        // alone.
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                if (state == RecyclerView.SCROLL_STATE_DRAGGING)
                    hideKeyboard();
            }
        });

        shadowView = findViewById(R.id.view_shadow);
        shadowView.setBackgroundColor(Color.parseColor("#50000000"));
        shadowView.setOnClickListener(this);
        shadowView.setVisibility(View.GONE);

        dividerView = findViewById(R.id.view_divider);
        dividerView.setVisibility(View.GONE);

        clearButton = findViewById(R.id.imageView_clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        editText = findViewById(R.id.searchEditText_input);
        editText.setSearchView(this);
        // Every edit reaches onQueryChanged, whether typed or set in code, including the setText
        // calls this class makes itself.
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                onQueryChanged(s);
            }

            @Override public void afterTextChanged(Editable s) {}
        });
        // Any editor action submits, not only a search action, and returning true marks the action
        // as handled.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        // Focus is the single switch between open and closed: open() and close() only move focus,
        // and this listener runs onOpen or onClose.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    onOpen();
                else
                    onClose();
            }
        });
    }

    public void setTextInput(CharSequence text) {
        editText.setText(text);
        // Puts the cursor after the last character; the resource overload below leaves the cursor
        // where setText puts it.
        editText.setSelection(editText.getText().length());
    }

    public void setTextInput(int res) {
        editText.setText(res);
    }

    public boolean getShouldClearOnClose() {
        return shouldClearOnClose;
    }

    public void setShouldClearOnClose(boolean b) {
        shouldClearOnClose = b;
    }

    public boolean getShouldClearOnOpen() {
        return shouldClearOnOpen;
    }

    public void setShouldClearOnOpen(boolean b) {
        shouldClearOnOpen = b;
    }

    public boolean getShouldHideOnKeyboardClose() {
        return shouldHideOnKeyboardClose;
    }

    public void setShouldHideOnKeyboardClose(boolean b) {
        shouldHideOnKeyboardClose = b;
    }

    public void setHeight(float dp) {
        // Converts dp to pixels and truncates. Example: 56 dp at density 2.0 gives 112 px, and
        // 56.3 dp gives 112 after truncating 112.6.
        int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height = pix;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(params);
    }

    public void setTextSize(float textSize) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setHint(CharSequence str) {
        editText.setHint(str);
    }

    public void setHint(int res) {
        editText.setHint(res);
    }

    public void setHintColor(int color) {
        editText.setHintTextColor(color);
    }

    /** The one divider that setDivider adds and removes. */
    private DividerItemDecoration divider;

    /**
     * The single decoration is created lazily and always removed before being re-added, so calling
     * setDivider(true) twice leaves one divider.
     */
    public void setDivider(boolean set) {
        if (divider == null)
            divider = new DividerItemDecoration(context);
        resultList.removeItemDecoration(divider);
        if (set)
            resultList.addItemDecoration(divider);
    }

    public void setSuggestionBackground(int color) {
        resultList.setBackgroundColor(color);
    }

    public void setAnimationDuration(int dur) {
        animationDuration = dur;
    }

    /**
     * Applies at once, and also sets the flag that onOpen and onClose read before fading the
     * shadow.
     */
    public void setShadow(boolean b) {
        if (b)
            shadowView.setVisibility(View.VISIBLE);
        else
            shadowView.setVisibility(View.GONE);
        shadowEnabled = b;
    }

    public void setShadowColor(int color) {
        shadowView.setBackgroundColor(color);
    }

    /**
     * Colours the card instead of this frame, so the shadow overlay keeps its own colour.
     */
    @Override public void setBackgroundColor(int color) {
        cardView.setCardBackgroundColor(color);
    }

    @Override public void setElevation(float elevation) {
        cardView.setMaxCardElevation(elevation);
        cardView.setCardElevation(elevation);
        invalidate();
    }

    public CharSequence getQuery() {
        return query;
    }

    /**
     * Null or empty text is set without submitting. Other text is submitted, which still needs at
     * least one non-space character.
     */
    public void setQuery(CharSequence query) {
        setQueryWithoutSubmitting(query);
        if (!TextUtils.isEmpty(query))
            submitQuery();
    }

    public RecyclerView.Adapter getAdapter() {
        return resultList.getAdapter();
    }

    /**
     * The stored field, not the list's adapter, decides whether showResults, hideResults and
     * filtering do anything.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        resultList.setAdapter(this.adapter);
    }

    /**
     * Clearing happens before focus moves, so onQueryChanged sees the cleared text before onOpen
     * runs. If the field already has focus, requestFocus fires no focus change and onOpen does not
     * run again.
     */
    public void open() {
        isOpen = true;
        if (shouldClearOnOpen && editText.length() > 0)
            editText.getText().clear();
        editText.requestFocus();
    }

    /**
     * clearFocus triggers onClose through the focus listener; if the field has no focus, only the
     * flag and the optional clearing take effect.
     */
    public void close() {
        isOpen = false;
        if (shouldClearOnClose && editText.length() > 0)
            editText.getText().clear();
        editText.clearFocus();
    }

    public void onOpen() {
        if (shadowEnabled) {
            AnimationUtils.fadeIn(shadowView, animationDuration);
        }
        // The listener is told only after animationDuration, for example 300 ms after the fade
        // starts, and its boolean result is ignored.
        postDelayed(new Runnable() {
            @Override public void run() {
                if (openCloseListener != null)
                    openCloseListener.onOpen();
            }
        }, animationDuration);
        showKeyboard();
        showClearButton();
        showResults();
    }

    public void onClose() {
        if (shadowEnabled) {
            AnimationUtils.fadeOut(shadowView, animationDuration);
        }
        postDelayed(new Runnable() {
            @Override public void run() {
                if (openCloseListener != null)
                    openCloseListener.onClose();
            }
        }, animationDuration);
        hideKeyboard();
        hideClearButton();
        hideResults();
    }

    public void showResults() {
        if (adapter != null) {
            dividerView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            AnimationUtils.fadeIn(resultList, animationDuration);
        }
    }

    public void hideResults() {
        if (adapter != null) {
            dividerView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            AnimationUtils.fadeOut(resultList, animationDuration);
        }
    }

    /**
     * Read by SearchEditText to decide whether Back closes the search.
     */
    public boolean isResultsShowing() {
        return resultList.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        // Skipped when the view is shown in a layout editor preview.
        if (!isInEditMode()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
            imm.showSoftInput(this, 0);
        }
    }

    public void hideKeyboard() {
        if (!isInEditMode()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides whatever keyboard is attached to this window, not only one opened for this
            // field.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private LayoutTransition getRecyclerViewLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        return transition;
    }

    private void setQueryWithoutSubmitting(CharSequence query) {
        editText.setText(query);
        // Null text leaves the query field unchanged here, but the cleared text still reaches
        // onQueryChanged, which updates it.
        if (query != null) {
            editText.setSelection(editText.length());
            this.query = query;
        } else {
            editText.getText().clear();
        }
    }

    private void submitQuery() {
        CharSequence query = editText.getText();
        // Text of only whitespace, such as two spaces, has trimmed length 0 and is ignored.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // A listener returning true has handled the submit; with no listener, or a false
            // result, the field's text is set again to the same content.
            if (queryListener == null || !queryListener.onQuerySubmit(query.toString()))
                editText.setText(query);
        }
    }

    private void onQueryChanged(CharSequence s) {
        // Controls the display of the results list.
        Editable q = editText.getText();
        // query holds the field's Editable itself, and the clear-button checks below read its
        // length.
        query = q;
        if (adapter != null && adapter instanceof Filterable) {
            Filter filter = ((Filterable) adapter).getFilter();
            filter.filter(q);
        }

        // lastQuery suppresses repeated reports. If "cat" is set again over "cat", the filter
        // still runs, but onQueryChange and the scroll to the top are skipped.
        if (queryListener != null && !TextUtils.equals(s, lastQuery)) {
            queryListener.onQueryChange(s.toString());
            resultList.scrollToPosition(0);
        }

        // Stored as a String copy, so later edits to the Editable do not change it.
        lastQuery = s.toString();

        // SHow clear button if required.
        if (!TextUtils.isEmpty(s))
            showClearButton();
        else
            hideClearButton();

    }


    /**
     * Both helpers check query rather than an argument. onClose calls hideClearButton, which
     * leaves the button shown when text remains.
     */
    private void hideClearButton() {
        if (query.length() == 0)
            clearButton.setVisibility(View.GONE);
    }

    private void showClearButton() {
        if (query.length() > 0)
            clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text triggers onQueryChanged, which hides this button; focus and the
        // keyboard are then restored so typing can continue.
        if (v == clearButton) {
            if (editText.length() > 0)
                editText.getText().clear();
            editText.requestFocus();
            showKeyboard();
            if (clearClickListener != null)
                clearClickListener.onClearClick();
        } else if (v == shadowView) {
            close();
        } else if (v == backButton){
            menuClickListener.onMenuClick();
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        this.openCloseListener = listener;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener){
        this.menuClickListener = listener;
    }

    public void setOnClearClickListener(OnClearClickListener listener){
        this.clearClickListener = listener;
    }

    /**
     * onQuerySubmit returns true when it has handled the query; this view ignores the result of
     * onQueryChange.
     */
    public interface OnQueryTextListener {
        boolean onQuerySubmit(String query);

        boolean onQueryChange(String newText);
    }

    /**
     * This view ignores the returned values.
     */
    public interface OnOpenCloseListener {
        boolean onOpen();

        boolean onClose();
    }

    public interface OnMenuClickListener{
        void onMenuClick();
    }

    public interface OnClearClickListener{
        void onClearClick();
    }
}
