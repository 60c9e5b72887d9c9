package com.pridevo.floattube.presenter;

import b.a.f_2;
import b.a.g_2;

import com.basekit.core.app.config.AppConfig;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.helper.RxTransformers;

import java.util.concurrent.Callable;

public class KeyCheckPresenter extends BasePresenter<KeyCheckView> {

    private MainActivity activity;

    public KeyCheckPresenter(MainActivity activity, KeyCheckView view) {
        super(view);
        this.activity = activity;
    }

    public void checkKey() {
        getDisposables().a(f_2.a(new Callable<g_2<Boolean>>() {
            @Override
            public g_2<Boolean> call() throws Exception {
                boolean satis = new AppConfig.Builder(activity).
                        setKey("XvOLlZBiHvFsVx07XD6cIEuFDV3FGDWUE7Q9fyMPfjvRGAfPPuow0rqW0wxNhw5hTF4HXkAWfOriysY/Y/DNYMQ8pWFVo+7B")
                        .setDisallowCodes(R.array.disallow_code)
                        .checkSim(true)
                        .checkNetwork(true)
                        .checkLocale(true)
                        .checkTimeZone(true)
                        .checkVpn(true)
                        .build().isAllowed();

                return f_2.a(satis);
            }
        }).a(RxTransformers.singleIoToMain()).c(new b.a.f.c_2<Boolean>() {
            @Override
            public void a_(Boolean satis) {
                deliverResult(satis);
            }

            private void deliverResult(Boolean satis) {
                getView().onKeyChecked(satis);
            }

            @Override
            public void a(Throwable throwable) {
                throwable.printStackTrace();
                getView().onKeyChecked(false);
            }

            @Override
            public void l_() {
            }
        }));
    }
}
