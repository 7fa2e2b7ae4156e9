package com.valtavo.lib.feature.faq;

import com.valtavo.lib.feature.base.Presenter;

/** Loads the FAQ for a language into the attached FaqView. */
public interface FaqPresenter extends Presenter<FaqView> {
    void loadFaq(String language);
}
