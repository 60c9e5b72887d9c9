/*
 * Carries the result of a link extraction: the link on success, or a bare failure signal.
 */
package com.pridevo.floattube.manager.extractor;

public interface LinkCallback {
    void onSuccess(String linkExtracted);
    void onError();
}
