package com.pridevo.floattube.presenter;

import android.content.Context;
import android.text.TextUtils;

import b.a.f_2;
import b.a.g_2;

import com.pridevo.floattube.manager.DatabaseManager;
import com.pridevo.floattube.entity.DownloadRecord;
import com.pridevo.floattube.entity.DownloadVideoDao;
import com.pridevo.floattube.helper.RxTransformers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadedVideosPresenter extends BasePresenter<DownloadedVideosView> {

    private DownloadVideoDao dao;

    public DownloadedVideosPresenter(Context context, DownloadedVideosView view) {
        super(view);
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        dao = dbManager.getRecordDao().getDownloadVideoDao();
    }

    public void loadDownloadedVideos() {
        getDisposables().a(f_2.a(new Callable<g_2<List<DownloadRecord>>>() {
            @Override
            public g_2<List<DownloadRecord>> call() throws Exception {
                List<DownloadRecord> records = dao.f()
                        .a(DownloadVideoDao.Properties.SortKey)
                        .b();

                // trim files that don't exist
                List<DownloadRecord> deleteList = new ArrayList<>();
                for (DownloadRecord record : records) {
                    if (!TextUtils.isEmpty(record.getFilePath()) && !new File(record.getFilePath()).exists() && record.getStatus() == 3) {
                        deleteList.add(record);
                    }
                }

                if (!deleteList.isEmpty()) {
                    // delete records that has no existing file
                    records.removeAll(deleteList);
                    dao.a(deleteList);
                }

                return f_2.a(records);
            }
        }).a(RxTransformers.singleIoToMain()).c(new b.a.f.c_2<List<DownloadRecord>>() {
            @Override
            public void a_(List<DownloadRecord> records) {
                showRecords(records);
            }

            private void showRecords(List<DownloadRecord> records) {
                getView().showVideos(records);
            }

            @Override
            public void a(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void l_() {

            }
        }));
    }
}
