/*
 * Runs one of two jobs, fixed by the constructor used. One pings a list of servers through
 * PingHelper with a closure over the presenter. The other applies search text to whichever adapter
 * the fragment's recycler holds, then shows or hides the empty-state image by the resulting row
 * count. Because each constructor sets kind together with target and text, the casts in run()
 * match the stored objects.
 */
package com.valtavo.lib.feature.serverlist;

import android.util.Log;
import android.view.View;

import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.PingHelper;

import java.util.ArrayList;

// Kind 0 pings the presenter's servers; other kinds filter the fragment's server list by the search text.
public final class SearchRunnable implements Runnable {
    public final int kind;     // 0 = presenter ping, 1 = fragment search
    public final Object target; // ServerListPresenterImpl | ServerListFragment
    public final Object text;   // ArrayList<Server>     | CharSequence

    public SearchRunnable(ServerListPresenterImpl presenter, PingHelper pingHelper, ArrayList servers) {
        this.kind = 0;
        this.target = presenter;
        this.text = servers;
    }

    public SearchRunnable(ServerListFragment fragment, CharSequence text) {
        this.kind = 1;
        this.target = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: // ServerListPresenterImpl ping
                // The closure holds the presenter, giving the ping work a way back to it.
                PingHelper.pingTargets((ArrayList) text,
                        new ServerListPresenterImplClosure((ServerListPresenterImpl) target));
                break;
            default: // ServerListFragment search
                ServerListFragment f = (ServerListFragment) target;
                // String.valueOf gives "null" for a null CharSequence instead of failing.
                String query = String.valueOf(text);
                if (f.serverRecycler.getAdapter() instanceof ServerListAdapter) {
                    ((ServerListAdapter) f.serverRecycler.getAdapter()).filter(query);
                }
                if (f.serverRecycler.getAdapter() instanceof ServerListAdapter2) {
                    ServerListAdapter2 adapter2 = (ServerListAdapter2) f.serverRecycler.getAdapter();
                    ArrayList<Server> allServers = adapter2.allServers;
                    ArrayList<Country> countries = adapter2.countries;
                    ArrayList<Server> matches = new ArrayList<>();
                    // An empty query restores the full list and collapses every country. A
                    // non-empty query keeps servers whose name or country name contains it,
                    // ignoring case, and expands every country so the matches show. For example,
                    // "ger" keeps a server in "Germany" even when the server's own name lacks it.
                    if (query.isEmpty()) {
                        adapter2.updateServers(allServers, Boolean.FALSE);
                        for (Country country : countries) {
                            country.setExpanded(false);
                        }
                        adapter2.notifyDataSetChanged();
                    } else {
                        for (Server server : allServers) {
                            if (server.getName().toLowerCase().contains(query.toLowerCase())
                                    || ServerListAdapter2.getCountryName(server).toLowerCase().contains(query.toLowerCase())) {
                                matches.add(server);
                            }
                        }
                        adapter2.updateServers(matches, Boolean.FALSE);
                        for (Country country : countries) {
                            country.setExpanded(true);
                        }
                        adapter2.notifyDataSetChanged();
                    }
                }
                // The count is read after the adapter has been refilled, so the image reflects the
                // filtered result: zero rows shows it and any other count hides it.
                int count = f.serverRecycler.getAdapter().getItemCount();
                Log.w("TAG", "onTextChanged: " + count);
                if (count == 0) {
                    f.emptyImage.setVisibility(View.VISIBLE);
                } else {
                    f.emptyImage.setVisibility(View.GONE);
                }
                break;
        }
    }
}
