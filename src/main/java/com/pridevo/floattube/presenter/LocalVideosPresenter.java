/*
 * Loads local video folders through LocalVideoLoader on a background thread and shows them in the
 * view, passing null when loading fails. deleteVideo removes a folder's path on a new thread,
 * walking directories depth-first so children are deleted before their parent. MediaScanUtils
 * rescans each path that was actually deleted. The deletion outcome is never reported back to the
 * view.
 */
package com.pridevo.floattube.presenter;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.pridevo.floattube.entity.VideoFolder;
import com.pridevo.floattube.helper.MediaScanUtils;
import com.pridevo.floattube.helper.RxTransformers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalVideosPresenter extends BasePresenter<LocalVideosView> {

    private Context context;
    private LocalVideoLoader loader;

    public LocalVideosPresenter(Context context, LocalVideosView view) {
        super(view);
        this.context = context;
        this.loader = new LocalVideoLoader(context);
    }

    public void loadVideos() {
        getDisposables().add(Observable.defer(new Callable<ObservableSource<List<VideoFolder>>>() {
            @Override
            public ObservableSource<List<VideoFolder>> call() throws Exception {
                // The blocking MediaStore query runs inside defer, so it executes on the io
                // scheduler rather than the caller's thread.
                return Observable.just(loader.loadVideos());
            }
        }).compose(RxTransformers.singleIoToMain()).subscribeWith(new DisposableObserver<List<VideoFolder>>() {
            @Override
            public void onNext(List<VideoFolder> videoFolders) {
                showFolders(videoFolders);
            }

            private void showFolders(List<VideoFolder> folders) {
                getView().showVideos(folders);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Views must accept null here, because that is how a failed load is signalled.
                getView().showVideos(null);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    public void deleteVideo(VideoFolder folder) {
        // The plain thread is not tracked by the presenter's disposables, so it keeps running
        // after detachView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder's path may name either a single file or a directory.
                    File file = new File(folder.getPath());
                    deleteRecursively(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            // File.list returns null for a non-directory or on an I/O error, and the null check in
            // the loop condition stops the recursion in that case.
            for (int i = 0; children != null && i < children.length; i++) {
                deleteRecursively(new File(file, children[i]));
            }
        }

        // Deleting a directory fails if any of its children could not be removed, and that
        // directory is then left in place.
        boolean deleted = file.delete();
        if (deleted) {
            // A rescan is requested only after a successful delete, so the media index is updated
            // just for paths that are really gone.
            MediaScanUtils.scanFile(context, file.getAbsolutePath());
        }
    }
}
