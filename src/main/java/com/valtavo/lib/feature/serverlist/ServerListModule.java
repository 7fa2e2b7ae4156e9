package com.valtavo.lib.feature.serverlist;

import dagger.Module;

/** Dagger module of the serverlist screen; its *_Factory classes build what it provides. */
@Module
public class ServerListModule {
}
