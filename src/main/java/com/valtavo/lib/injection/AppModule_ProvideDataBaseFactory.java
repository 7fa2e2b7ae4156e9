/*
 * Supplies the app's Room database to Dagger: each get() call fetches a Context from the injected
 * provider and builds a new VpnDB instance backed by the file "vpn_db".
 */
package com.valtavo.lib.injection;

import android.content.Context;

import androidx.room.Room;

import com.valtavo.lib.data.local.VpnDB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideDataBaseFactory implements Factory<VpnDB> {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public AppModule_ProvideDataBaseFactory(AppModule module, Provider<Context> contextProvider) {
        super();
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final VpnDB get() {
        // The Context is read from the provider at call time, not at construction, so the factory
        // can be created before one exists.
        Context context = this.contextProvider.get();
        // Databases at versions 12 to 19 are recreated instead of migrated.
        return Room.databaseBuilder(context, VpnDB.class, "vpn_db")
                .addMigrations(VpnDB.MIGRATION_20_21)
                .fallbackToDestructiveMigrationFrom(12, 13, 14, 15, 16, 17, 18, 19)
                .build();
    }
}
