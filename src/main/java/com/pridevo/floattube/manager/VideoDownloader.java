/*
 * Downloads one video into the download directory and keeps its DownloadRecord current in the
 * database and in broadcasts. download() refuses a video whose stored record is still in progress,
 * saves a new record with status 1, then fetchLinkThenDownload tries the local extractor and then
 * the fallback chain before handing the link to FileDownloader. The video and record live in
 * fields shared by the listener callbacks, so one instance serves one download. Status 1 is
 * written at start and on pending, 2 during progress, 3 on completion, and 4 when extraction or
 * the transfer fails.
 */
package com.pridevo.floattube.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.common.base.util.Logger;
import com.pridevo.floattube.entity.DownloadRecord;
import com.pridevo.floattube.entity.DownloadVideoDao;
import com.pridevo.floattube.entity.VideoItem;
import com.pridevo.floattube.helper.MediaScanUtils;
import com.pridevo.floattube.manager.extractor.LinkCallback;
import com.pridevo.floattube.manager.extractor.VideoLinkExtractor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class VideoDownloader {

    private Context context;
    private DownloadVideoDao videoDao;
    private VideoItem video;
    private DownloadRecord record;
    private VideoLinkExtractor linkExtractor;

    public VideoDownloader() {
        // The context comes from FileDownloader's helper, not from a caller, so FileDownloader
        // must already hold an application context when this runs.
        context = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext();
        videoDao = DatabaseManager.getInstance(context).getRecordDao().getDownloadVideoDao();
        linkExtractor = new VideoLinkExtractor(context);
    }

    public void download(VideoItem video) {
        this.video = video;
        if (!canDownload(video)) return;
        record = new DownloadRecord(video);
        record.setStatus(1);
        // Only a zero created time is replaced, so a nonzero time the new record already holds is
        // kept.
        if (record.getCreatedTime() == 0) {
            record.setCreatedTime(System.currentTimeMillis());
        }
        // canDownload loads the row by video id, so this replaces any earlier finished or failed
        // record for the same video.
        videoDao.insertOrReplace(record);
        DownloadBroadcaster.broadcastStatus(context, record, 1);

        fetchLinkThenDownload(video);
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchLinkThenDownload(VideoItem video) {
        linkExtractor.setVideoId(video.getVideoId());
        linkExtractor.extractFromLocal(new LinkCallback() {
            @Override
            public void onSuccess(String link) {
                startFileDownload(link);
            }

            @Override
            public void onError() {
                // Passing true lets the fallback go on to the own-server stage. Status 4 is saved
                // and broadcast only when every source has failed.
                linkExtractor.extractWithFallback(true, new LinkCallback() {
                    @Override
                    public void onSuccess(String link) {
                        startFileDownload(link);
                    }

                    @Override
                    public void onError() {
                        DownloadBroadcaster.broadcastStatus(context, record, 4);
                        videoDao.update(record);
                    }
                });
            }
        });
    }

    private void startFileDownload(String link) {
        // Example: title Clip and id abc give Clip-abc.mp4 before sanitizing, so a video always
        // maps to the same path. Force re-download below downloads again even when that file
        // already exists.
        final String fileName = MediaScanUtils.sanitizeFileName(video.getTitle() + "-" + video.getVideoId() + ".mp4");
        final String fullFilePath = MediaScanUtils.getDownloadDirectory() + File.separator + fileName;
        FileDownloader.getImpl()
                .create(link)
                .setPath(fullFilePath)
                .setAutoRetryTimes(2)
                .setForceReDownload(true)
                .setCallbackProgressMinInterval(1000)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Logger.d("connected");
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.d("pending");
                        // Pending and progress only broadcast. The database keeps status 1 until
                        // completed or error, and canDownload still counts status 1 as in
                        // progress.
                        record.setStatus(1);
                        record.setTaskId(task.getId());
                        DownloadBroadcaster.broadcastProgress(context, record, 0, 1);
                    }


                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Computed in float and truncated: 2,500,000 of 10,000,000 bytes gives
                        // 0.25 * 100 = 25. The minimum interval set above keeps these callbacks to
                        // about one per second.
                        int progress = (int) ((float) soFarBytes / (float) totalBytes * 100);
                        Logger.d(task.getFilename() + " " + progress);
                        DownloadBroadcaster.broadcastProgress(context, record, progress, 2);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Logger.d("completed");

                        record.setStatus(3);
                        // The file path is stored only on completion. The media scan runs after
                        // the row is updated and the broadcast is sent.
                        record.setFilePath(fullFilePath);
                        videoDao.update(record);
                        DownloadBroadcaster.broadcastProgress(context, record, 100, 3);

                        MediaScanUtils.scanFile(context, fullFilePath);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Logger.d("Error");
                        e.printStackTrace();

                        record.setStatus(4);
                        record.setFilePath("");
                        videoDao.update(record);
                        DownloadBroadcaster.broadcastProgress(context, record, 100, 4);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }

    private boolean canDownload(VideoItem video) {
        videoDao.detachAll();
        // A record with status 3 or 4, or no record at all, allows a new download.
        DownloadRecord recordByVideoId = videoDao.load(video.getVideoId());
        // Statuses 0, 1 and 2 mean the video is still being downloaded
        if (recordByVideoId != null && (recordByVideoId.getStatus() == 1 || recordByVideoId.getStatus() == 0 || recordByVideoId.getStatus() == 2)) {
            Logger.d("Cannot download this video because this video is downloading");
            Logger.d("status: " + recordByVideoId.getStatus());
            return false;
        } else if (recordByVideoId != null) {
            Logger.d("status: " + recordByVideoId.getStatus());
        }
        return true;
    }
}
