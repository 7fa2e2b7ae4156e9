/*
 * Routes values from the navigation presenter's subscriptions back to that presenter. Modes 0 and
 * 1 forward an Integer to the view's showTabPosition, but only while a view is attached; the value
 * is dropped otherwise. Any other mode ignores the value and calls checkBanner.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.base.BasePresenter;

import io.reactivex.functions.Consumer;

public final class NavigationStateConsumer implements Consumer {

    public final int mode;
    public final NavigationPresenterImpl presenter;

    public NavigationStateConsumer(NavigationPresenterImpl navigationPresenterImpl, int mode) {
        this.mode = mode;
        this.presenter = navigationPresenterImpl;
    }

    @Override
    public final void accept(Object o) {
        switch (mode) {
            case 0:
                Integer num = (Integer) o;
                BasePresenter basePresenter = presenter;
                if (basePresenter.isViewAttached()) {
                    ((NavigationView) basePresenter.view).showTabPosition(num);
                    return;
                }
                return;
            case 1:
                Integer num2 = (Integer) o;
                BasePresenter basePresenter2 = presenter;
                if (basePresenter2.isViewAttached()) {
                    ((NavigationView) basePresenter2.view).showTabPosition(num2);
                    return;
                }
                return;
            // The emitted value is not read here; only its arrival triggers the banner check.
            default:
                presenter.checkBanner();
                return;
        }
    }
}
