package com.valtavo.lib.feature.faq;

import dagger.Module;

/** Dagger module of the faq screen; its *_Factory classes build what it provides. */
@Module
public class FaqModule {
}
