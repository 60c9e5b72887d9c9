/*
 * Callbacks for VideoListPresenter, receiving either a loaded page of videos or an error signal.
 */
package com.pridevo.floattube.presenter;

import java.util.List;

import com.pridevo.floattube.entity.VideoItem;

public interface VideoListView extends BaseView {
    void showVideos(List<VideoItem> items);

    void showError();
}
