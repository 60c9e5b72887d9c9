/*
 * Runs the video search screen: a search box with live suggestions above a paged results list.
 * Typing sends text to SearchPresenter for suggestions, and submitting clears the list and starts
 * a search. The presenter answers through showResults, showError and showSuggestions.
 * LoadMoreAdapter wraps SearchAdapter and asks the presenter for the next page when the list is
 * scrolled to its end, but only after a full page has enabled it. Tapping a result hands the whole
 * current list to the playback service.
 */
package com.pridevo.floattube.fragment.playtube;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.adapter.ListDivider;
import com.common.base.adapter.LoadMoreAdapter;
import com.common.base.adapter.OnItemClickListener;
import com.common.base.util.KeyboardUtils;
import com.common.base.util.NetworkUtils;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.adapter.SearchAdapter;
import com.pridevo.floattube.adapter.SuggestionAdapter;
import com.pridevo.floattube.presenter.SearchPresenter;
import com.pridevo.floattube.presenter.SearchView2;
import com.pridevo.floattube.customview.searchview.SearchView;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.entity.VideoPlaylist;
import com.pridevo.floattube.floatingplayer.ServiceLauncher;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class SearchFragment extends SupportFragment implements SearchView2 {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.no_result_text)
    TextView noResultText;

    /**
     * Wraps searchAdapter and owns the loading row and the load-more on/off state.
     */
    private LoadMoreAdapter endlessAdapter;
    private SearchAdapter searchAdapter;
    private SearchPresenter searchPresenter;
    /**
     * ButterKnife binding created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private SuggestionAdapter suggestionAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Runs after binding, because setup uses the bound views.
        setupRecyclerView();

        return v;
    }

    /**
     * Builds the search box first, then the results list, and creates the presenter last.
     * Load-more starts disabled, so nothing is requested before a first search returns a full
     * page.
     */
    public void setupRecyclerView() {
        setupSearchView();

        searchAdapter = new SearchAdapter(_mActivity, new ArrayList<>());
        searchAdapter.setClickListener(new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int position, VideoItem videoItem) {
                // Plays the whole current result list, starting at the tapped row.
                ServiceLauncher.startPlaybackService(_mActivity, new VideoPlaylist(searchAdapter.getItems(),
                        position));
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDivider(_mActivity));
        endlessAdapter = new LoadMoreAdapter(recyclerView, searchAdapter, R.layout.item_loading, new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchPresenter.loadResults();
            }
        });
        recyclerView.setAdapter(endlessAdapter);
        endlessAdapter.disableLoadMore();

        searchPresenter = new SearchPresenter(this);
    }

    public void setupSearchView() {
        suggestionAdapter = new SuggestionAdapter(_mActivity, new ArrayList<>(),
                new SuggestionAdapter.OnSuggestionClickListener() {
                    @Override
                    public void onSuggestionSelected(String suggestion) {
                        // The two callbacks differ: choosing a suggestion only fills the text,
                        // while clicking the row passes it to setQuery.
                        searchView.setTextInput(suggestion);
                    }

                    @Override
                    public void onItemClick(int position, String suggestion) {
                        searchView.setQuery(suggestion);
                    }
                });
        searchView.setHint(getString(R.string.search));
        searchView.setAdapter(suggestionAdapter);

        searchView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.toolbar_color));
        searchView.setSuggestionBackground(ContextCompat.getColor(_mActivity, R.color
                .grey_800));
        searchView.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        searchView.setOnMenuClickListener(new SearchView.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                // The menu button leaves the screen, then hides the keyboard that was opened
                // during setup.
                pop();

                KeyboardUtils.hideKeyboard(_mActivity);
            }
        });

        // Forces the soft keyboard up and opens the search box so the user can type at once.
        InputMethodManager inputManager = (InputMethodManager)
                _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        searchView.open();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQuerySubmit(String query) {
                performSearch();

                return true;
            }

            @Override
            public boolean onQueryChange(String newText) {
                // An emptied box clears the suggestions and stops pending suggestion lookups
                // instead of querying with empty text.
                if (TextUtils.isEmpty(newText)) {
                    suggestionAdapter.clear();
                    searchPresenter.stopSuggestions();
                } else {
                    searchPresenter.startSuggestions(_mActivity, newText);
                }
                return true;
            }
        });

        searchView.setOnClearClickListener(new SearchView.OnClearClickListener() {
            @Override
            public void onClearClick() {
                suggestionAdapter.clear();
            }
        });
    }

    private void performSearch() {
        // Searches only with a non-empty query and a network connection. The old results and
        // load-more state are reset first, so new pages start from an empty list. The search box
        // closes in every case.
        if (!TextUtils.isEmpty(searchView.getQuery()) && NetworkUtils.isConnected(_mActivity)) {
            noResultText.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            searchAdapter.clear();
            endlessAdapter.reset();
            searchPresenter.search(searchView.getQuery().toString());
        }

        searchView.close();
    }

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound views and detaches the presenter from this view, then hides any open
        // keyboard.
        unbinder.unbind();
        searchPresenter.detachView();

        KeyboardUtils.hideKeyboard(_mActivity);
    }


    @Override
    public void showResults(List<VideoItem> videoItemList) {
        // Ends the loading row before adding the page. A page of exactly 20 items means more may
        // exist, so load-more is enabled; a shorter page ends paging. For example, 20 results
        // enable it and 7 disable it. An empty first page also shows the no-result text, because
        // the adapter is still empty.
        endlessAdapter.loadingFinished();
        searchAdapter.addItems(videoItemList);

        mProgressBar.setVisibility(View.GONE);

        int fullPageSize = 20;
        if (videoItemList.size() == fullPageSize) {
            endlessAdapter.enableLoadMore();
        } else {
            endlessAdapter.disableLoadMore();
            if (searchAdapter.getItemCount() == 0) {
                noResultText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError() {
        // A failed search hides the spinner and shows the no-result text; rows already in the list
        // stay.
        mProgressBar.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        // Replaces the suggestion list with the presenter's latest answer.
        suggestionAdapter.setItems(suggestions);
    }

    /**
     * If search results are showing, this only closes them. Otherwise it calls pop(). Either way the
     * press is consumed.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (searchView.isResultsShowing()) {
            searchView.close();
            return true;
        } else {
            pop();
            return true;
        }
    }
}
