/*
 * Receives the outcome of KeyCheckPresenter.checkKey, which is also false when the check threw.
 */
package com.pridevo.floattube.presenter;

public interface KeyCheckView extends BaseView {

    void onKeyChecked(Boolean satis);

}
