/*
 * Handles the always-on dialog's button by opening the system VPN settings screen in a new task.
 */
package com.valtavo.lib.feature.settings;

import android.content.DialogInterface;
import android.content.Intent;

public final class VpnSettingsClickListener implements DialogInterface.OnClickListener {
	public final SettingFragment fragment;

	public VpnSettingsClickListener(SettingFragment settingFragment) {
		this.fragment = settingFragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		try {
			final Intent intent = new Intent("android.net.vpn.SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.fragment.startActivity(intent);
			
			// The dialog is dismissed only after the activity starts; if starting throws, the
			// error is printed and the dialog stays open.
			dialogInterface.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
