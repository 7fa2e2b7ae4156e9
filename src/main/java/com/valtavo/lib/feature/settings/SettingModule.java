package com.valtavo.lib.feature.settings;

import dagger.Module;

/** Dagger module of the setting screen; its *_Factory classes build what it provides. */
@Module
public class SettingModule {
}
