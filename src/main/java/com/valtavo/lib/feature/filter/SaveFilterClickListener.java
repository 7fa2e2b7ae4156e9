/*
 * Saves the filter when the apply button is tapped. If the fragment reports changes, it writes the
 * selected set as JSON under key_vpn_filter. It also builds a newline-separated text of the loaded
 * apps left out of the selection and stores it under key_vpn_filter_ss, and may reset
 * key_package_off. Either way it shows a short toast.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.FilteredApps;

import java.util.ArrayList;
import java.util.Iterator;

public final class SaveFilterClickListener implements View.OnClickListener {
    public final FilterFragment fragment;

    public SaveFilterClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object unselectedApps;
        FilterFragment filterFragment = this.fragment;
        // Nothing is written unless a listener has set changed. Otherwise only the no_change toast
        // appears.
        if (filterFragment.changed) {
            SettingPreferences settingPreferences = new SettingPreferences(filterFragment.getActivity(), new Gson());
            // commit writes synchronously, so the selection is stored before the other keys are
            // written.
            settingPreferences.prefs.edit().putString("key_vpn_filter", settingPreferences.gson.toJson(filterFragment.adapter.selectedApps)).commit();
            FilterListAdapter filterListAdapter = filterFragment.adapter;
            FilteredApps filteredApps = filterListAdapter.selectedApps;
            // Apps that are not part of the selection
            ArrayList remainingApps = new ArrayList(filterListAdapter.appList);
            // Below API 24 the removal uses explicit iterators. From API 24 the other branch
            // applies one PackageNamePredicate per selected package.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Iterator packageIterator = filteredApps.getApps().iterator();
                while (packageIterator.hasNext()) {
                    String packageName = (String) packageIterator.next();
                    Iterator appIterator = remainingApps.iterator();
                    while (appIterator.hasNext()) {
                        // Removes every entry with that package name. For example, with appList A,
                        // B, C and selection {B}, remainingApps ends as A, C.
                        if (((ApplicationInfo) appIterator.next()).packageName.equals(packageName)) {
                            appIterator.remove();
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                Iterator nameIterator = remainingApps.iterator();
                while (nameIterator.hasNext()) {
                    // Appends each remaining app's package name followed by a newline, so two
                    // remaining apps give two lines.
                    sb.append(((ApplicationInfo) nameIterator.next()).packageName).append("\n");
                }
                unselectedApps = sb.toString();
            } else {
                Iterator packageIterator = filteredApps.getApps().iterator();
                while (packageIterator.hasNext()) {
                    remainingApps.removeIf(new PackageNamePredicate((String) packageIterator.next()));
                }
                unselectedApps = ((ArrayList<ApplicationInfo>) remainingApps).stream().map(app -> app.packageName)
                        .collect(java.util.stream.Collectors.joining("\n"));
            }
            // Written as a second key next to the JSON selection.
            settingPreferences.prefs.edit().putString("key_vpn_filter_ss", (String) unselectedApps).commit();
            // When the package stored under key_this_package is not in the selection,
            // key_package_off is set to false.
            if (!filterFragment.adapter.selectedApps.getApps().contains(settingPreferences.prefs.getString("key_this_package", ""))) {
                settingPreferences.prefs.edit().putBoolean("key_package_off", false).apply();
            }
            Toast.makeText(App.appContext, filterFragment.getResources().getString(R.string.saved_succesfully), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(App.appContext, filterFragment.getResources().getString(R.string.no_change), Toast.LENGTH_SHORT).show();
        }
    }
}
