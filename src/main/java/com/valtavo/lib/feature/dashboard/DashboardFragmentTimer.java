/*
 * The dashboard's side of the WireGuard session countdown: each tick of the service is posted as
 * a TimeTickRunnable that shows it on this fragment.
 */
package com.valtavo.lib.feature.dashboard;

public final class DashboardFragmentTimer {
    public final DashboardFragment fragment;

    public DashboardFragmentTimer(DashboardFragment fragment) {
        this.fragment = fragment;
    }
}
