/*
 * Callbacks SearchPresenter uses for a page of results, for suggestions, and for a search that
 * failed or came back empty.
 */
package com.pridevo.floattube.presenter;

import java.util.List;

import com.pridevo.floattube.entity.VideoItem;

public interface SearchView2 extends BaseView {
    void showResults(List<VideoItem> results);

    void showSuggestions(List<String> suggestions);

    void showError();
}
