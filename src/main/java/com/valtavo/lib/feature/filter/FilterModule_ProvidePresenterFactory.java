/*
 * Supplies the app filter presenter.
 */
package com.valtavo.lib.feature.filter;

import com.valtavo.lib.data.repo.Repository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for FilterModule: each get call creates a new FilterPresenterImpl rather than
 * reusing an earlier one.
 */
public final class FilterModule_ProvidePresenterFactory implements Factory<FilterPresenter> {
    public final FilterModule module;
    public final Provider<Repository> repositoryProvider;

    public FilterModule_ProvidePresenterFactory(FilterModule module, Provider<Repository> repositoryProvider) {
        this.module = module;
        // Only the provider is kept; the repository itself is fetched each time get runs.
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public final FilterPresenter get() {
        return new FilterPresenterImpl(repositoryProvider.get());
    }
}
