/*
 * Callback through which DownloadedVideosPresenter hands the pruned download records to the UI.
 */
package com.pridevo.floattube.presenter;

import java.util.List;

import com.pridevo.floattube.entity.DownloadRecord;

public interface DownloadedVideosView extends BaseView {
    void showVideos(List<DownloadRecord> videos);
}
