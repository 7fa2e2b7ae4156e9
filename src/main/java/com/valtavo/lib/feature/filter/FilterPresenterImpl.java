/*
 * Presenter for the filter screen. It stores a Repository and casts the attached view to
 * FilterView before passing it to BasePresenter.
 */
package com.valtavo.lib.feature.filter;

import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;

public class FilterPresenterImpl extends BasePresenter<FilterView> implements FilterPresenter {
    public final Repository repository;

    public FilterPresenterImpl(Repository repository) {
        this.repository = repository;
    }

    @Override
    public void attachView(FilterView mvpView) {
        // The cast throws if a view other than FilterView is attached.
        super.attachView((FilterView) mvpView);
    }
}
