/*
 * Supplies the API base URL: the last URL the app used (the stored manual or reserve URL).
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import dagger.internal.Factory;

public final class NetworkModule_ProvideBaseUrlFactory implements Factory<String> {
    public final NetworkModule module;

    public NetworkModule_ProvideBaseUrlFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public final String get() {
        return new Preferences(App.appContext).getLastUrl();
    }
}
