package com.valtavo.lib.feature.serverlist;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.util.ConfigUtils;
import com.valtavo.lib.util.SignalUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Adapter for the list of servers
 * 1. Sorts the server list accordingly
 * 2. Displays the server data to the user, including the selected server and current one
 * 3. Filters the data to match users search criteria
 */
public class ServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList servers = new ArrayList<>();
    public final ArrayList allServers = new ArrayList<>();
    public final OnItemClickListener itemClickListener;
    public boolean showPing;
    public final boolean sortEnabled;
    public final String selectedIp;
    public final boolean isSelectable;
    // Flag to track if the initial scroll has already occurred
    public Boolean initialScrollDone = false;
    public Boolean favoritesEnabled = true;
    public int pendingHighlightPosition = -1;

    public ServerListAdapter(OnItemClickListener itemClickListener, boolean showPing, boolean sortEnabled, Server currentServer, boolean isSelectable) {
        this.itemClickListener = itemClickListener;
        this.showPing = showPing;
        this.sortEnabled = sortEnabled;
        this.isSelectable = isSelectable;
        selectedIp = currentServer != null ? currentServer.getIp() : null;
    }

    @Override
    public final int getItemCount() {
        return servers.size();
    }

    @Override
    public final int getItemViewType(int position) {
        Server server = (Server) servers.get(position);
        if (server.getName() != null && server.getIp() != null) {
            return 1;
        }
        if (server.getName() != null) {
            return 3;
        }
        return 2;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Apply highlight logic for the initial scroll only if it hasn't been done yet
        if (App.isTv() && holder.getItemViewType() == 1 && !initialScrollDone && position == 0) {
            // Mark initial scroll as done
            initialScrollDone = true;

            // Delay by 100 ms so the item is laid out before it is handled
            try {
                new Handler().postDelayed(new ViewHolderFocusRunnable(holder, 0), 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A pending highlight on a header row moves on to the next row
        if (App.isTv() && pendingHighlightPosition != -1 && pendingHighlightPosition == position && holder.getItemViewType() == 3) {
            pendingHighlightPosition++;
        }

        /* 1. Bind the server data    */
        Server server = (Server) servers.get(position);
        if (holder.getItemViewType() == 1) {
            final ServerListViewHolder serverListViewHolder = (ServerListViewHolder) holder;
            View divider = serverListViewHolder.divider;
            View view = serverListViewHolder.rootLayout;
            final ImageView plus = serverListViewHolder.favoriteIcon;

            // Highlight the pending item once it is bound
            if (App.isTv() && pendingHighlightPosition != -1 && pendingHighlightPosition == position) {
                // Delay by 100 ms so the item is laid out before it is highlighted
                new Handler().postDelayed(new FocusRunnable(serverListViewHolder, 0), 100);
                pendingHighlightPosition = -1;
            }

            ImageView flag = serverListViewHolder.selectedIcon; // Flag of the server
            Glide.with(App.instance.getApplicationContext()).load(server.getFlagUrl()).apply(new RequestOptions().transform(new CircleCrop())).into(flag);

            TextView textView = serverListViewHolder.nameText;    // Name of the server
            TextView location_country_text = serverListViewHolder.countryText;   // Name of the country

            String full_name = server.getName();
            String[] parts = full_name.split(",");
            Map.Entry<String, String> split_label = parts.length < 2 ? new AbstractMap.SimpleEntry<>(full_name, full_name) : new AbstractMap.SimpleEntry<>(parts[0].trim(), parts[1].trim());

            textView.setText(split_label.getKey());
            location_country_text.setText(split_label.getValue());

            TextView delayView = serverListViewHolder.pingText;   // Ping Delay of the server
            int ping = (int) server.getPing();
            String val = String.valueOf(ping);

            if (showPing) {
                delayView.setVisibility(View.VISIBLE);
            } else {
                delayView.setVisibility(View.GONE);
            }
            delayView.setText(val + "ms");

            ImageView signalFast = serverListViewHolder.fastSignalIcon; // Marker for fast servers

            ImageView status = serverListViewHolder.statusIcon;
            Status wrappedStatus = server.getStatus();
            Context ctx = serverListViewHolder.itemView.getContext();
            ConfigUtils.load(ctx);
            switch (wrappedStatus) {
                case PRO:
                    status.setImageResource(R.drawable.ic_pro_small);
                    break;
                default:
                    status.setImageResource(R.drawable.ic_free);
                    break;
            }
            status.setVisibility(View.VISIBLE);
            /* 3. Differentiate the selected server from other server entries */
            if ((App.isTablet || this.isSelectable) && selectedIp != null) {
                boolean isSelectedServer = server.getIp().equals(selectedIp);

                if (App.isTv()) {
                    if (isSelectedServer) {
                        view.setBackgroundResource(R.color.server_selected);
                    } else {
                        view.setBackgroundResource(R.drawable.tv_row_background);
                    }

                } else {
                    if (isSelectedServer) {
                        view.setBackgroundResource(R.color.server_selected);
                    } else {
                        view.setBackgroundResource(android.R.color.transparent);
                    }
                }
            }
            view.setOnClickListener(new ServerClickListener(this,server,3));

            /* 4. Don't show group separator if it's the last element in its group */
            try {
                Server nextServer = (Server) servers.get(position + 1);
                divider.setVisibility(nextServer.getName() == null || nextServer.getIp() != null ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                divider.setVisibility(View.GONE);
            }

            /* 5. Display the correct signal image*/
            SignalUtils.setSignalIconAndVisibility(serverListViewHolder.signalIcon, server.getSignal(), showPing);
            signalFast.setVisibility(server.getSignal() != Signal.FAST ? View.GONE : View.VISIBLE);

            if (!favoritesEnabled)
                plus.setVisibility(View.GONE);

            if (App.isTv()) {
                if (plus != null) {
                    if (server.isFavorite()) {
                        plus.setColorFilter(plus.getContext().getResources().getColor(R.color.redish));
                    } else {
                        plus.setColorFilter(plus.getContext().getResources().getColor(R.color.active_white));
                    }
                    plus.setOnClickListener(new CountryExpandListener(this,server,position,0));
                }
            } else {
                if (plus != null) {
                    plus.setImageResource(server.isFavorite() ? R.drawable.ic_heart_red : R.drawable.ic_heart);
                }

                if (plus != null) {
                    plus.setOnClickListener(new CountryExpandListener(this,server,position,1));
                }
            }

        } else if (holder.getItemViewType() == 3) {
            ServerListHeaderHolder serverListHeaderHolder = (ServerListHeaderHolder) holder;
            Server server2 = (Server) servers.get(position); // Header has category in name & count in the type, for example Favorites & number
            serverListHeaderHolder.titleText.setText(server2.getName());
            serverListHeaderHolder.countText.setText("" + server2.getType());
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View serverSelect = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_server_list_item, parent, false);
            ServerListViewHolder serverListViewHolder = new ServerListViewHolder(serverSelect);
            serverListViewHolder.rootLayout = serverSelect.findViewById(R.id.container);
            serverListViewHolder.selectedIcon = serverSelect.findViewById(R.id.selected_server_tick);
            serverListViewHolder.statusIcon = serverSelect.findViewById(R.id.server_status);
            serverListViewHolder.signalIcon = serverSelect.findViewById(R.id.signal);
            serverListViewHolder.nameText = serverSelect.findViewById(R.id.serverName);
            serverListViewHolder.countryText = serverSelect.findViewById(R.id.serverCountry);
            serverListViewHolder.pingText = serverSelect.findViewById(R.id.serverDelay);
            serverListViewHolder.favoriteIcon = serverSelect.findViewById(R.id.favorite);
            serverListViewHolder.fastSignalIcon = serverSelect.findViewById(R.id.signal_fast);
            serverListViewHolder.divider = serverSelect.findViewById(R.id.divider);
            return serverListViewHolder;

        } else if (viewType == 3) {
            View serverListHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_header, parent, false);
            ServerListHeaderHolder serverListHeaderHolder = new ServerListHeaderHolder(serverListHeader);
            serverListHeaderHolder.titleText = serverListHeader.findViewById(R.id.header);
            serverListHeaderHolder.countText = serverListHeader.findViewById(R.id.count);
            return serverListHeaderHolder;

        } else if (viewType == 2) {
            View nativeAd = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, parent, false);
            com.valtavo.lib.feature.serverlist.ServerListAdapter.NativeAdsViewHolder nativeAdsViewHolder = new com.valtavo.lib.feature.serverlist.ServerListAdapter.NativeAdsViewHolder(nativeAd);
            NativeAdView nativeAdView = nativeAd.findViewById(R.id.nativeAd);
            return nativeAdsViewHolder;

        } else {
            throw new IllegalArgumentException("Invalid view type");
        }
    }

    public class ServerListViewHolder extends RecyclerView.ViewHolder{
        public ConstraintLayout rootLayout;
        public ImageView statusIcon, signalIcon, selectedIcon, favoriteIcon, fastSignalIcon;
        public TextView nameText, countryText, pingText;
        public View divider;
        public ServerListViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onServerClick(Server server);
        void onFavoriteClick(Server server);
    }

    public class ServerListHeaderHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public TextView countText;
        public ServerListHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public class NativeAdsViewHolder extends RecyclerView.ViewHolder{
        public NativeAdsViewHolder(View itemView) { super(itemView); }
    }


    /*
     * Filter the server list on the users name based on users search input
     *      */
    public final void filter(String searchText) {
        this.servers.clear();
        if (searchText.isEmpty()) {
            setServers(allServers, false);
            return;
        }
        for (Object next : allServers) {
            if (((Server) next).getName().toLowerCase().contains(searchText.toLowerCase())) {
                servers.add(next);
            }
        }
        notifyDataSetChanged();
    }

    /*
     * Replace the server list, grouping favorites and other servers into sections   */
    public final void setServers(List servers, Boolean saveAllServers) {
        this.servers.clear(); // clear current list - ready to populate with the new server data
        this.servers.addAll(servers); // add passed in server list
        // Keep a copy of the full list when requested
        if (saveAllServers) {
            this.allServers.clear();
            this.allServers.addAll(servers); // passed in list
        }
        // remove previous favorites/other sections
        Iterator iterator = this.servers.iterator();
        while (iterator.hasNext()) {
            Server server = (Server) iterator.next();
            if (server.getName().equals("Favorites") || server.getName().equals("Other")) {
                iterator.remove();
            }
        }

        // Split the servers into favorites and others
        ArrayList favourite = new ArrayList<>();
        ArrayList others = new ArrayList<>();
        for (Object next : this.servers) {
            if (((Server)next).isFavorite()) {
                favourite.add((Server) next);
            } else {
                others.add((Server) next);
            }
        }
        if (sortEnabled) {
            Collections.sort(favourite, new SortComparator(0));
            Collections.sort(others, new SortComparator(1));
            Collections.sort(this.servers, new SortComparator(2));
        }
        if (!favourite.isEmpty()) {
            this.servers.clear();
            // ADD FAVOURITE SERVERS SECTION
            Server favouritesHeader = new Server(); // Create a group header item to display the section name (Favorites), and number of locations in that category for all the users favorite locations
            favouritesHeader.setName("Favorites");
            favouritesHeader.setType(favourite.size());
            this.servers.add(0, favouritesHeader);

            for (Object next2 : favourite) {
                this.servers.add((Server) next2); // Add users favorite servers
            }

            // ADD OTHER LOCATIONS SECTION
            Server otherHeader = new Server(); // Create a group header item to display the section name (Other), and number of locations in that category for all the other locations not in the users favorites
            otherHeader.setName("Other");
            otherHeader.setType(others.size());
            this.servers.add(otherHeader);

            for (Object next3 : others) {
                this.servers.add((Server) next3); // Add other available locations
            }
        }
        notifyDataSetChanged();
    }
}
