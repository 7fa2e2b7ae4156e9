/*
 * Requests focus for the item_link_server view inside a given RecyclerView row when run.
 */
package com.valtavo.lib.feature.serverlist;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;

public final class ViewHolderFocusRunnable implements Runnable {
    public final int kind;
    public final RecyclerView.ViewHolder viewHolder;

    public ViewHolderFocusRunnable(RecyclerView.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        // Both branches run the same lookup, so every kind value focuses the same view. The row's
        // itemView must contain that id, or findViewById returns null.
        switch (kind) {
            case 0:
                viewHolder.itemView.findViewById(R.id.item_link_server).requestFocus();
                return;
            default:
                viewHolder.itemView.findViewById(R.id.item_link_server).requestFocus();
                return;
        }
    }
}
