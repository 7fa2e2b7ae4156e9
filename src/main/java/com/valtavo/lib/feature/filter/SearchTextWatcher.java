/*
 * Debounces search input. Each text change cancels the pending SearchFilterTask and schedules a
 * new one 300 ms later on the fragment's handler, so only the last query of a burst filters the
 * list.
 */
package com.valtavo.lib.feature.filter;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    public final FilterFragment fragment;

    public SearchTextWatcher(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        FilterFragment filterFragment = this.fragment;
        // Restart the delay so the list is filtered only after typing pauses
        filterFragment.handler.removeCallbacks(filterFragment.searchRunnable);
        // The task captures the text as it is now. For example, typing "ma" quickly posts a task
        // for "m" and cancels it before the task for "ma" runs.
        SearchFilterTask searchFilterTask = new SearchFilterTask(this, charSequence);
        filterFragment.searchRunnable = searchFilterTask;
        filterFragment.handler.postDelayed(searchFilterTask, 300);
    }
}
