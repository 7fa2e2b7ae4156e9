/*
 * Forwards the always-on dialog's dismissal to the fragment, whichever button or action closed it.
 */
package com.valtavo.lib.feature.settings;

import android.content.DialogInterface;

public final class SettingDismissListener implements DialogInterface.OnDismissListener {
	public final SettingFragment fragment;

	public SettingDismissListener(SettingFragment settingFragment) {
		this.fragment = settingFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		this.fragment.onAlwaysOnDialogDismissed();
	}
}
