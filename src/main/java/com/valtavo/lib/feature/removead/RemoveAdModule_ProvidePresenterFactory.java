/*
 * Supplies the remove-ads presenter.
 */
package com.valtavo.lib.feature.removead;

import com.valtavo.lib.data.repo.Repository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for the remove-ads presenter, whose only dependency is the repository.
 */
public final class RemoveAdModule_ProvidePresenterFactory implements Factory<RemoveAdPresenter> {
    public final RemoveAdModule module;
    public final Provider<Repository> repositoryProvider;

    public RemoveAdModule_ProvidePresenterFactory(RemoveAdModule module, Provider<Repository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public final RemoveAdPresenter get() {
        return new RemoveAdPresenterImpl(repositoryProvider.get());
    }
}
