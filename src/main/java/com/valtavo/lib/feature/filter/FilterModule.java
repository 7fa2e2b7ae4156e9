package com.valtavo.lib.feature.filter;

import dagger.Module;

/** Dagger module of the filter screen; its *_Factory classes build what it provides. */
@Module
public class FilterModule {
}
