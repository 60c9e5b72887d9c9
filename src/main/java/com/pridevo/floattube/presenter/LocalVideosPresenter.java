package com.pridevo.floattube.presenter;

import android.content.Context;

import b.a.f_2;
import b.a.g_2;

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
        getDisposables().a(f_2.a(new Callable<g_2<List<VideoFolder>>>() {
            @Override
            public g_2<List<VideoFolder>> call() throws Exception {
                return f_2.a(loader.loadVideos());
            }
        }).a(RxTransformers.singleIoToMain()).c(new b.a.f.c_2<List<VideoFolder>>() {
            @Override
            public void a_(List<VideoFolder> videoFolders) {
                showFolders(videoFolders);
            }

            private void showFolders(List<VideoFolder> folders) {
                getView().showVideos(folders);
            }

            @Override
            public void a(Throwable throwable) {
                throwable.printStackTrace();
                getView().showVideos(null);
            }

            @Override
            public void l_() {

            }
        }));
    }

    public void deleteVideo(VideoFolder folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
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
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(new File(file, children[i]));
            }
        }

        boolean deleted = file.delete();
        if (deleted) {
            MediaScanUtils.scanFile(context, file.getAbsolutePath());
        }
    }
}
