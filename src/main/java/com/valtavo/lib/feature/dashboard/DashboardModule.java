package com.valtavo.lib.feature.dashboard;

import dagger.Module;

/** Dagger module of the dashboard screen; its *_Factory classes build what it provides. */
@Module
public class DashboardModule {
}
