package com.valtavo.lib.injection;

import dagger.Module;

/** Dagger module of the app-wide bindings; each AppModule_*Factory builds one of them. */
@Module
public class AppModule {
}
