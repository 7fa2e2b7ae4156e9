package com.valtavo.lib.feature.removead;

import com.valtavo.lib.feature.base.BaseView;

/** The remove-ads screen. */
public interface RemoveAdView extends BaseView {
    /** Stores and shows the number of PRO servers in the stored list. */
    void showServersCount(int count);
}
