/*
 * Radio group listener whose callback does nothing, so selection changes cause no side effect.
 */
package com.valtavo.lib.feature.dashboard;

import android.widget.RadioGroup;

public final class NoOpCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
{
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // no-op
    }
}
