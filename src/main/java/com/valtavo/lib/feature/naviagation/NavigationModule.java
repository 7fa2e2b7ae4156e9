package com.valtavo.lib.feature.naviagation;

import dagger.Module;

/** Dagger module of the navigation screen; its *_Factory classes build what it provides. */
@Module
public class NavigationModule {
}
