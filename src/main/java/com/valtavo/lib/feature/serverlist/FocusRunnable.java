/*
 * Moves focus to the item_link_server view inside a server list row when run.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.View;

import com.valtavo.lib.R;

public final class FocusRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public FocusRunnable(Object o, int kind) {
        this.kind = kind;
        target = o;
    }

    @Override
    public void run() {
        // kind tells how target must be cast: 0 is a ServerListAdapter holder, 1 and 2 are the two
        // ServerListAdapter2 holders, and anything else is a plain View. A mismatched pair throws
        // ClassCastException.
        switch (kind) {
            case 0:
                ((ServerListAdapter.ServerListViewHolder) target).itemView.findViewById(R.id.item_link_server).requestFocus();
                break;
            case 1:
                ((ServerListAdapter2.ServerListOnePlusViewHolder) target).itemView.findViewById(R.id.item_link_server).requestFocus();
                break;
            case 2:
                ((ServerListAdapter2.ServerListOneViewHolder) target).itemView.findViewById(R.id.item_link_server).requestFocus();
                break;
            default:
                ((View) target).findViewById(R.id.item_link_server).requestFocus();
        }
    }
}
