/*
 * Routes clicks on the settings screen by kind, using the fragment's widgets and presenter. The
 * kinds cover the purchase dialog, the min-clients switch, battery optimization, protocol rows
 * that warn while connected, and delegation to the fragment; any remaining kind resets the
 * servers.
 */
package com.valtavo.lib.feature.settings;

import android.view.View;

import com.valtavo.lib.App;
import com.valtavo.lib.dialog.CodeBuyGPDialog;
import com.valtavo.lib.feature.naviagation.NavigationActionListener;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.BatteryOptimizationHelper;

public final class SettingClickListener implements View.OnClickListener {
	public final int kind;
	public final SettingFragment fragment;

	public SettingClickListener(SettingFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (this.kind) {
			case 0:
				SettingFragment settingFragment = this.fragment;
				NavigationActivity navigationActivity = (NavigationActivity) settingFragment.getActivity();
				// Verification runs before the dialog is built; the dialog gets a
				// NavigationActionListener of kind 5 on the same activity.
				PemGenerationException.isVerified(navigationActivity);
				new CodeBuyGPDialog(navigationActivity, new NavigationActionListener(navigationActivity, 5)).show();
				return;
			case 1:
				SettingFragment settingFragment2 = this.fragment;
				// Saves the switch's current state first, then clears ping if both are on. When
				// both end up off, the server options are unlocked.
				settingFragment2.presenter.setFindMinClientsServer(settingFragment2.findMinClientsSwitch.isChecked());
				if (settingFragment2.findMinClientsSwitch.isChecked() && settingFragment2.pingServerSwitch.isChecked()) {
					settingFragment2.pingServerSwitch.setChecked(false);
				}
				if (!settingFragment2.pingServerSwitch.isChecked() && !settingFragment2.findMinClientsSwitch.isChecked()) {
					settingFragment2.setServerOptionsEnabled(true);
					return;
				}
				return;
			case 2:
				try {
					// Any exception from the battery optimization request is printed and ignored.
					BatteryOptimizationHelper.Companion.requestIgnoreBatteryOptimizations(this.fragment.requireActivity());
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			case 3:
				// Only warns while connected; when disconnected, the click does nothing here, and
				// kinds 5 and 6 behave the same way.
				if (App.vpnConnected) {
					SettingFragment settingFragment3 = this.fragment;
					settingFragment3.showMessage(settingFragment3.getActivity(), "Disconnect before select");
					return;
				}
				return;
			case 4:
				SettingFragment settingFragment4 = this.fragment;
				settingFragment4.onClick(view);
				return;
			case 5:
				if (App.vpnConnected) {
					SettingFragment settingFragment5 = this.fragment;
					settingFragment5.showMessage(settingFragment5.getActivity(), "Disconnect before select");
					return;
				}
				return;
			case 6:
				if (App.vpnConnected) {
					SettingFragment settingFragment6 = this.fragment;
					settingFragment6.showMessage(settingFragment6.getActivity(), "Disconnect before select");
					return;
				}
				return;
			default:
				// Every kind from 7 upward lands here.
				this.fragment.presenter.resetServers();
				return;
		}
	}
}
