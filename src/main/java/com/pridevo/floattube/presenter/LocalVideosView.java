/*
 * Receives grouped local video folders, or null when LocalVideosPresenter failed to load them.
 */
package com.pridevo.floattube.presenter;

import java.util.List;

import com.pridevo.floattube.entity.VideoFolder;

public interface LocalVideosView extends BaseView {
    void showVideos(List<VideoFolder> list);

}
