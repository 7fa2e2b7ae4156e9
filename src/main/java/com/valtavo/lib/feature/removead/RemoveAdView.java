package com.valtavo.lib.feature.removead;

import com.valtavo.lib.feature.base.BaseView;

/** The remove-ads screen; the presenter uses only what every view has. */
public interface RemoveAdView extends BaseView {
}
