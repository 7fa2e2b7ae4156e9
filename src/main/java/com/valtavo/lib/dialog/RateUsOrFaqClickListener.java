/*
 * Shared click listener for an action bound to a position. Index 0 forwards the stored position to
 * a RateUsDialog handler, while any other index toggles the expanded state of an FAQ entry in a
 * QuestionListAdapter.
 */
package com.valtavo.lib.dialog;

import android.view.View;

import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.feature.faq.QuestionListAdapter;

import java.util.ArrayList;

public final /* synthetic */ class RateUsOrFaqClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    public final /* synthetic */ int position;
    public final /* synthetic */ Object target;

    /**
     * Arguments arrive as position, index, target, which is not the field order, so callers must
     * pass the position first.
     */
    public /* synthetic */ RateUsOrFaqClickListener(int i, int i2, Object obj) {
        this.actionIndex = i2;
        this.target = obj;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                RateUsDialog.starOnClick((RateUsDialog) this.target, this.position, view);
                return;
            default:
                QuestionListAdapter questionListAdapter = (QuestionListAdapter) this.target;
                ArrayList<FaqQuestion> arrayList = questionListAdapter.items;
                int i = this.position;
                // Flips the item's flag in place. The position must be a valid index into items,
                // or get throws IndexOutOfBoundsException.
                arrayList.get(i).setExpanded(!arrayList.get(i).isExpanded());
                // Rebinds only this row, so the list shows the new expanded state without
                // refreshing other items.
                questionListAdapter.notifyItemChanged(i);
                return;
        }
    }
}
