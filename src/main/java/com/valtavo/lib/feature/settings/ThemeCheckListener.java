/*
 * Applies the theme chosen in a radio group: it tells the NavigationActivity to prepare, sets
 * AppCompat's default night mode, and then stores the choice under key_theme.
 */
package com.valtavo.lib.feature.settings;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

public final class ThemeCheckListener implements RadioGroup.OnCheckedChangeListener {
	public final SettingFragment fragment;
	public final SettingPreferences preferences;

	public ThemeCheckListener(SettingFragment settingFragment, SettingPreferences settingPreferences) {
		this.fragment = settingFragment;
		this.preferences = settingPreferences;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		SharedPreferences prefs = this.preferences.prefs;
		// The stored value and the night mode differ only for auto. Light saves 1 with mode 1,
		// auto saves 0 with mode -1 (follow system), and dark saves 2 with mode 2; any other id
		// changes nothing.
		if (checkedId == R.id.light) {
			((NavigationActivity) this.fragment.getActivity()).prepareThemeChange();
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			prefs.edit().putInt("key_theme", 1).apply();
		} else if (checkedId == R.id.auto) {
			((NavigationActivity) this.fragment.getActivity()).prepareThemeChange();
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			prefs.edit().putInt("key_theme", 0).apply();
		} else if (checkedId == R.id.dark) {
			((NavigationActivity) this.fragment.getActivity()).prepareThemeChange();
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			prefs.edit().putInt("key_theme", 2).apply();
		}
	}
}
