package com.valtavo.lib.feature.settings;

import android.widget.CompoundButton;

/**
 * Accepts every check change and ignores it, so the button's own state change is the only effect.
 */
public final class NoOpCheckListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
		// No-op implementation
	}
}
