/*
 * Runs an environment check on a background thread and reports a single Boolean to the view. The
 * check is built with AppConfig.Builder from the activity, a key string and a resource array of
 * disallowed codes. Flags enable the SIM, network, locale, time zone and VPN checks, and isAllowed
 * gives the verdict. Any exception raised during the check reaches the view as false.
 */
package com.pridevo.floattube.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

import com.common.base.core.config.AppConfig;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.helper.RxTransformers;

import java.util.concurrent.Callable;

public class KeyCheckPresenter extends BasePresenter<KeyCheckView> {

    /**
     * The activity serves as the context handed to AppConfig.Builder.
     */
    private MainActivity activity;

    public KeyCheckPresenter(MainActivity activity, KeyCheckView view) {
        super(view);
        this.activity = activity;
    }

    public void checkKey() {
        getDisposables().add(Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() throws Exception {
                // The check is built and evaluated inside defer, so every check runs on the io
                // scheduler, not the main thread.
                boolean satis = new AppConfig.Builder(activity).
                        setKey("XvOLlZBiHvFsVx07XD6cIEuFDV3FGDWUE7Q9fyMPfjvRGAfPPuow0rqW0wxNhw5hTF4HXkAWfOriysY/Y/DNYMQ8pWFVo+7B")
                        .setDisallowCodes(R.array.disallow_code)
                        .checkSim(true)
                        .checkNetwork(true)
                        .checkLocale(true)
                        .checkTimeZone(true)
                        .checkVpn(true)
                        .build().isAllowed();

                return Observable.just(satis);
            }
        }).compose(RxTransformers.singleIoToMain()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean satis) {
                deliverResult(satis);
            }

            private void deliverResult(Boolean satis) {
                getView().onKeyChecked(satis);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Errors are mapped to false, so the view always receives exactly one answer.
                getView().onKeyChecked(false);
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
