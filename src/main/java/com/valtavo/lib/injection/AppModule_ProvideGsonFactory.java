/*
 * Supplies Gson to Dagger: each get() call creates a new instance with GsonBuilder's default
 * settings and no extra adapters.
 */
package com.valtavo.lib.injection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Factory;

public final class AppModule_ProvideGsonFactory implements Factory<Gson> {
    public final AppModule module;

    public AppModule_ProvideGsonFactory(AppModule module) {
        super();
        this.module = module;
    }

    @Override
    public final Gson get() {
        return new GsonBuilder().create();
    }
}
