/*
 * Loads download records from the database on a background thread, ordered by descending sort key,
 * and hands them to the view. Before delivering them it prunes records whose status is 3 and whose
 * non-empty file path no longer exists on disk. Pruned records are removed from both the returned
 * list and the table. The subscription joins the base presenter's disposables, so detachView
 * cancels a pending load.
 */
package com.pridevo.floattube.presenter;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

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
        // The DAO is resolved once at construction and reused for every load.
        dao = dbManager.getRecordDao().getDownloadVideoDao();
    }

    public void loadDownloadedVideos() {
        getDisposables().add(Observable.defer(new Callable<ObservableSource<List<DownloadRecord>>>() {
            @Override
            public ObservableSource<List<DownloadRecord>> call() throws Exception {
                List<DownloadRecord> records = dao.queryBuilder()
                        .orderDesc(DownloadVideoDao.Properties.SortKey)
                        .list();

                // trim files that don't exist
                List<DownloadRecord> deleteList = new ArrayList<>();
                for (DownloadRecord record : records) {
                    // Records with an empty path, or with any status other than 3, are kept even
                    // when no file exists.
                    if (!TextUtils.isEmpty(record.getFilePath()) && !new File(record.getFilePath()).exists() && record.getStatus() == 3) {
                        deleteList.add(record);
                    }
                }

                if (!deleteList.isEmpty()) {
                    // delete records that has no existing file
                    records.removeAll(deleteList);
                    // All stale rows are deleted in one transaction rather than one by one.
                    dao.deleteInTx(deleteList);
                }

                // The query and pruning run inside defer, so they execute on the io scheduler
                // chosen by singleIoToMain.
                return Observable.just(records);
            }
        }).compose(RxTransformers.singleIoToMain()).subscribeWith(new DisposableObserver<List<DownloadRecord>>() {
            @Override
            public void onNext(List<DownloadRecord> records) {
                showRecords(records);
            }

            private void showRecords(List<DownloadRecord> records) {
                getView().showVideos(records);
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged, and the view receives nothing in that case.
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
