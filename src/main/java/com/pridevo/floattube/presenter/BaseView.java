/*
 * Marker type that every presenter view extends, so BasePresenter can bound its type parameter.
 */
package com.pridevo.floattube.presenter;

public interface BaseView {

}
