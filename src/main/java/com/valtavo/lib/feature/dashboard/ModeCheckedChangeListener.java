/*
 * Maps the theme radio buttons to mode codes on the fragment's theme manager: dark sets 1, bright
 * sets 0 and system default sets 2.
 */
package com.valtavo.lib.feature.dashboard;

import android.widget.RadioGroup;

import com.valtavo.lib.R;

public final class ModeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
{
    public final DashboardFragment fragment;

    public ModeCheckedChangeListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Any other checked id, including -1 when the group is cleared, leaves the theme mode
        // unchanged.
        if (checkedId == R.id.rb_mode_dark)
        {
            fragment.setThemeMode(1);
        }
        else if (checkedId == R.id.rb_mode_bright)
        {
            fragment.setThemeMode(0);
        }
        else if (checkedId == R.id.rb_system_default)
        {
            fragment.setThemeMode(2);
        }
    }
}
