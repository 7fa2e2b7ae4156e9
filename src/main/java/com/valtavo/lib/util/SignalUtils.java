/*
 * Picks a signal-strength drawable for a Signal level and sets it on an ImageView. setSignalIcon
 * has selected and unselected artwork for most levels. setSignalIconAndVisibility uses one icon
 * per level and also shows or hides the view.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Signal;

public class SignalUtils {

    public static void setSignalIcon(ImageView imageView, Signal signal, boolean isSelected) {
        int resourceId = 0;

        // FAST gets the same icon whatever isSelected is. A value not listed leaves resourceId at
        // 0, so the current image stays. A null signal makes the switch throw
        // NullPointerException.
        switch (signal) {
            case FAST:
                resourceId = R.drawable.ic_super_fast_selected;
                break;
            case HIGH:
                resourceId = isSelected ? R.drawable.ic_strong_signal_selected : R.drawable.ic_strong_signal_unselected;
                break;
            case MEDIUM:
                resourceId = isSelected ? R.drawable.ic_medium_signal_selected : R.drawable.ic_medium_signal_unselected;
                break;
            case LOW:
                resourceId = isSelected ? R.drawable.ic_low_signal_selected : R.drawable.ic_low_signal_unselected;
                break;
            case BAD:
                resourceId = isSelected ? R.drawable.ic_bad_signal_selected : R.drawable.ic_bad_signal_unselected;
                break;
        }

        if (resourceId != 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), resourceId));
        }
    }

    public static void setSignalIconAndVisibility(ImageView imageView, Signal signal, boolean select) {
        int resourceId = 0;
        switch (signal) {
            // FAST and HIGH share the strong icon here.
            case FAST:
            case HIGH:
                resourceId = R.drawable.ic_signal_strong;
                break;
            case MEDIUM:
                resourceId = R.drawable.ic_signal_medium;
                break;
            case LOW:
                resourceId = R.drawable.ic_signal_low;
                break;
            case BAD:
                resourceId = R.drawable.ic_signal_bad;
                break;
        }
        if (resourceId != 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), resourceId));
        }

        // Visibility is set even when no icon matched. A view that is not selected is GONE, so it
        // takes no layout space.
        imageView.setVisibility(select ? View.VISIBLE : View.GONE);
    }

}
