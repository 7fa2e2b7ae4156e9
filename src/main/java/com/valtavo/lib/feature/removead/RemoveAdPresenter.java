package com.valtavo.lib.feature.removead;

import com.valtavo.lib.feature.base.Presenter;

/** Counts the PRO servers while the remove-ads screen is attached. */
public interface RemoveAdPresenter extends Presenter<RemoveAdView> {
}
