/*
 * Receives the FAQ question list the presenter loaded, for display.
 */
package com.valtavo.lib.feature.faq;

import com.valtavo.lib.feature.base.BaseView;

import java.util.List;

public interface FaqView extends BaseView {
    void showQuestions(List list);
}
