package com.valtavo.lib.feature.removead;

import dagger.Module;

/** Dagger module of the removead screen; its *_Factory classes build what it provides. */
@Module
public class RemoveAdModule {
}
