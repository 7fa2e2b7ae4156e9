package com.valtavo.lib.feature.historylist;

import dagger.Module;

/** Dagger module of the history list screen; its *_Factory classes build what it provides. */
@Module
public class HistoryListModule {
}
