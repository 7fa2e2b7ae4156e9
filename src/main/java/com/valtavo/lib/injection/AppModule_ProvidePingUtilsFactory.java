/*
 * Supplies the ping-to-signal helper.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.util.PingUtils;
import dagger.internal.Factory;

/**
 * Dagger factory for PingUtils, which needs no dependencies.
 */
public final class AppModule_ProvidePingUtilsFactory implements Factory<PingUtils> {
    public final AppModule module;

    public AppModule_ProvidePingUtilsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public final PingUtils get() {
        return new PingUtils();
    }
}
