package com.valtavo.lib.feature.filter;

import com.valtavo.lib.feature.base.BaseView;

/**
 * View of the app filter screen; it shows only the states every screen has.
 */
public interface FilterView extends BaseView {
}
