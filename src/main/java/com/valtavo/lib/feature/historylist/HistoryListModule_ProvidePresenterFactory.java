/*
 * Supplies the connection history presenter.
 */
package com.valtavo.lib.feature.historylist;

import com.valtavo.lib.data.repo.Repository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for HistoryListModule: each get call constructs a separate
 * HistoryListPresenterImpl.
 */
public final class HistoryListModule_ProvidePresenterFactory implements Factory<HistoryListPresenter> {
    public final HistoryListModule module;
    public final Provider<Repository> repositoryProvider;

    public HistoryListModule_ProvidePresenterFactory(HistoryListModule module, Provider<Repository> repositoryProvider) {
        this.module = module;
        // The provider is stored rather than its value, so the repository is looked up again on
        // every get call.
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public final HistoryListPresenter get() {
        // The repository is the only dependency this presenter receives.
        return new HistoryListPresenterImpl(repositoryProvider.get());
    }
}
