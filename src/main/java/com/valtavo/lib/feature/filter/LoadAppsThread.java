/*
 * Builds the app list on a background thread. It reads installed applications from the package
 * manager and keeps those granted INTERNET that do not run as uid 0. It sorts them by display name
 * and, on the UI thread, puts them in the adapter's lists and hands off to SortAndHideTask.
 */
package com.valtavo.lib.feature.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadAppsThread extends Thread {
    public final FilterFragment fragment;

    public LoadAppsThread(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        FilterListAdapter filterListAdapter = fragment.adapter;
        // The list is built apart: the adapter's lists change only on the UI thread, which shows them.
        ArrayList<ApplicationInfo> visibleApps = new ArrayList<>();
        ArrayList<ApplicationInfo> allApps = filterListAdapter.appList;
        Context context = filterListAdapter.activity;
        List<ApplicationInfo> installedApplications = new ArrayList<>();
        // With no activity or package manager, the list stays empty and the screen shows no apps.
        if (context != null && context.getPackageManager() != null) {
            installedApplications = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        }
        // Keep only apps that may use the network
        for (ApplicationInfo applicationInfo : installedApplications) {
            // A checkPermission result of 0 is PackageManager.PERMISSION_GRANTED, and apps with
            // uid 0 are left out.
            if (applicationInfo != null && applicationInfo.packageName != null && context != null && context.getPackageManager() != null && context.getPackageManager().checkPermission("android.permission.INTERNET", applicationInfo.packageName) == PackageManager.PERMISSION_GRANTED && applicationInfo.uid != 0) {
                visibleApps.add(applicationInfo);
            }
        }
        if (context != null && context.getPackageManager() != null) {
            try {
                // If sorting throws, the exception is ignored and the apps keep the order the
                // package manager returned.
                Collections.sort(visibleApps, new ApplicationInfo.DisplayNameComparator(context.getPackageManager()));
            } catch (Exception e) {
            }
        }
        // Skips the UI hand-off when the fragment is no longer attached to an activity. Both lists
        // are cleared first so that a second load does not leave duplicates.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> {
                filterListAdapter.visibleApps.clear();
                filterListAdapter.visibleApps.addAll(visibleApps);
                allApps.clear();
                allApps.addAll(visibleApps);
                new SortAndHideTask(this).run();
            });
        }
    }
}
