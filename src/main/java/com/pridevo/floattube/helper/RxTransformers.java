/*
 * Reusable transformers that subscribe to the upstream on the io scheduler and deliver its results
 * on the Android main thread, one for Observable and one for Completable.
 */
package com.pridevo.floattube.helper;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

  public static <T> ObservableTransformer<T, T> singleIoToMain() {
    return new ObservableTransformer<T, T>() {
      @Override
      public ObservableSource<T> apply(Observable<T> upstream) {
        // subscribeOn moves the subscription and upstream work to io, and observeOn then hands
        // emissions, errors and completion to the main thread.
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
      }
    };
  }

  public static <T> CompletableTransformer completableIoToMain() {
    return new CompletableTransformer() {
      @Override
      public CompletableSource apply(Completable upstream) {
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
      }
    };
  }
}
