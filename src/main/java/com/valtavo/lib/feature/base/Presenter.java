/*
 * A presenter's lifecycle: attachView binds a screen, detachView releases it.
 */
package com.valtavo.lib.feature.base;

public interface Presenter<V extends BaseView> {
    void attachView(V view);

    void detachView();
}
