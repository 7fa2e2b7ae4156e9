/*
 * Runs once per timer tick: shows the remaining time on the fragment and, on every fifth tick,
 * saves it to preferences together with the current wall-clock time.
 */
package com.valtavo.lib.feature.dashboard;

public final class TimeTickRunnable implements Runnable
{
    public final DashboardFragmentTimer owner;
    public final long leftTime;

    public TimeTickRunnable(DashboardFragmentTimer owner, long leftTime) {
        this.owner = owner;
        this.leftTime = leftTime;
    }

    @Override
    public final void run()
    {
        DashboardFragment fragment = owner.fragment;
        fragment.showTime(leftTime);

        // persist the remaining time every fifth tick
        if (fragment.tickCount % 5L == 0L) {
            fragment.settingPreferences.prefs.edit().putLong("key_left_time", leftTime).apply();
            fragment.settingPreferences.prefs.edit().putLong("key_time_save_time", System.currentTimeMillis()).apply();
        }

        fragment.tickCount += 1L;
    }
}
