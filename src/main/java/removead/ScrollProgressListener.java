/*
 * Maps the horizontal scroll position to one of three tiers and tints the indicator on every
 * scroll change.
 */
package removead;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.valtavo.lib.feature.removead.RemoveAdFragment;

public final class ScrollProgressListener implements View.OnScrollChangeListener {
    public final HorizontalScrollView scrollView;
    public final View indicatorView;

    public ScrollProgressListener(RemoveAdFragment fragment, HorizontalScrollView scrollView, View indicatorView) {
        this.scrollView      = scrollView;
        this.indicatorView   = indicatorView;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        HorizontalScrollView scrollView = this.scrollView;
        // maxScroll is the content's right edge minus the visible width. For example, 1500 and 500
        // give 1000, so a scrollX of 400 is 40% and selects tier 2.
        double maxScroll = scrollView.getChildAt(0).getRight() - scrollView.getWidth();
        double progressPercentage = scrollView.getScrollX() / maxScroll * 100.0;
        // When the content fits, the 0 divisor gives NaN or infinity, and both fail these checks,
        // giving tier 3.
        if (progressPercentage <= 30.0) {
            RemoveAdFragment.tintTierButtons(indicatorView, 1);
        } else if (progressPercentage <= 60.0) {
            RemoveAdFragment.tintTierButtons(indicatorView, 2);
        } else {
            RemoveAdFragment.tintTierButtons(indicatorView, 3);
        }
    }
}
