/*
 * Supplies the history DAO of the app database.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDB;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that takes the history DAO out of the VpnDB database.
 */
public final class AppModule_ProvideHistoryDaoFactory implements Factory<HistoryDao> {
    public final AppModule module;
    public final Provider<VpnDB> dataBaseProvider;

    public AppModule_ProvideHistoryDaoFactory(AppModule module, Provider<VpnDB> dataBaseProvider) {
        this.module = module;
        this.dataBaseProvider = dataBaseProvider;
    }

    @Override
    public final HistoryDao get() {
        return dataBaseProvider.get().historyDao();
    }
}
