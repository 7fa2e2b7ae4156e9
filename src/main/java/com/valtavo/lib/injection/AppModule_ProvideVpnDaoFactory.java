/*
 * Supplies the servers DAO of the app database.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that takes the servers DAO out of the VpnDB database.
 */
public final class AppModule_ProvideVpnDaoFactory implements Factory<VpnDao> {
    public final AppModule module;
    public final Provider<VpnDB> dataBaseProvider;

    public AppModule_ProvideVpnDaoFactory(AppModule module, Provider<VpnDB> dataBaseProvider) {
        this.module = module;
        this.dataBaseProvider = dataBaseProvider;
    }

    @Override
    public final VpnDao get() {
        return dataBaseProvider.get().vpnDao();
    }
}
