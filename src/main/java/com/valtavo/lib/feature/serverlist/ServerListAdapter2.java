/*
 * Groups a flat list of servers into country rows and shows them in a RecyclerView with four row
 * kinds: collapsible multi-server countries, single-server rows, section headers and native ad
 * slots. The data flow is that updateServers fills countries, calls notifyDataSetChanged, and
 * onCreateViewHolder and onBindViewHolder then pick layouts through getItemViewType. Server names
 * are rewritten in place along the way. The country prefix is stripped once a country holds a
 * second server, and it is added back for favourite rows, which the single-server binding splits
 * at the comma. In TV mode, autoScrollDone, pendingPosition and pendingServer carry focus state
 * from one bind to the next, so delayed focus requests can be posted.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.util.SignalUtils;
import helper.PluralFormatter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerListAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * IP of the server given to the constructor, fixed for the adapter's life. When it is null,
     * every selection highlight and point icon below is skipped, because each of those checks
     * requires it to be non-null.
     */
    public final String selectedIp;
    /**
     * Rows backing the RecyclerView, one Country per row. A null name makes an ad row, a null
     * server list makes a section header, and anything else is a country or single-server row. The
     * list stays empty until updateServers fills it.
     */
    public final ArrayList<Country> countries;
    public final OnItemClickListener listener;
    /**
     * Switches the ping label between VISIBLE and GONE, and is also passed to
     * SignalUtils.setSignalIcon.
     */
    public boolean showPing;
    /**
     * Scratch map from grouping key to Country, cleared and rebuilt on every updateServers call.
     * HashMap iteration order is unspecified, so countries is sorted after the values are copied
     * out.
     */
    public final HashMap countriesByName = new HashMap();
    /**
     * Copy of the last list passed to updateServers with a true flag; a false flag leaves it
     * unchanged.
     */
    public final ArrayList allServers = new ArrayList();

    /**
     * Set on the first TV-mode bind of a country or server row at position 0, so the initial focus
     * request is posted only once.
     */
    public Boolean autoScrollDone =false;


    /**
     * The selected server's IP is read once here; the field is final, so a different selection
     * cannot be applied to this adapter later.
     */
    public ServerListAdapter2(OnItemClickListener onItemClickListener, boolean bl, Server selectedServer) {
        this.countries = new ArrayList<>();
        this.listener = onItemClickListener;
        this.showPing = bl;
        this.selectedIp = selectedServer != null ? selectedServer.getIp() : null;
    }

    /**
     * Sets visibility to 0 (View.VISIBLE) or 8 (View.GONE) and always sets the text, even when
     * hidden, so "42" becomes "42ms".
     */
    public static void bindPing(TextView textView, String string2, boolean bl) {
        int n = bl ? 0 : 8;
        textView.setVisibility(n);
        textView.setText((CharSequence)(string2 + "ms"));
    }

    /**
     * Removes the country prefix from a server name in place. With a known country that appears in
     * the name, each "<country>," is deleted and the rest trimmed, so country "France" with
     * "France, Paris" gives "Paris". Otherwise only the second comma-separated part is kept, so
     * "Germany, Berlin" gives "Berlin". A name with no comma makes parts[1] throw; the exception
     * is swallowed and the name is unchanged, so stripping an already stripped name does nothing.
     */
    public static void stripCountryFromName(Server server) {
        if (server.getCountry() != null && server.getName().contains(server.getCountry())) {
            String perfectName = server.getName();
            String country = server.getCountry();
            String removeCountry = perfectName;
            if (country != null) {
                removeCountry = perfectName.replaceAll(server.getCountry() + ",", "");
            }
            server.setName(removeCountry.trim());
        } else {
            try {
                String[] parts = server.getName().split(",");
                server.setName(parts[1].trim());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Grouping key for a server. It is the country field when set, otherwise the trimmed text
     * before the first comma of the name: "Germany, Berlin" gives "Germany" and "Berlin" gives
     * "Berlin". Any exception while splitting yields "".
     */
    public static String getCountryName(Server server) {
        if (server.getCountry() == null) {
            try {
                return server.getName().split(",")[0].trim();
            } catch (Exception e) {
                return "";
            }
        }
        return server.getCountry();
    }

    /**
     * A selected row gets server_selected in both modes. An unselected row gets the TV country
     * drawable in TV mode and the plain list row colour otherwise.
     */
    public static void setSelectedBackground(View view, boolean bl) {
        if (App.isTvMode()) {
            if (!bl) {
                view.setBackgroundResource(R.drawable.tv_country_row_background);
            } else {
                view.setBackgroundResource(R.color.server_selected);
            }
        } else if (!bl) {
            view.setBackgroundResource(R.color.list_row_background);
        } else {
            view.setBackgroundResource(R.color.server_selected);
        }
    }

    /**
     * Server whose item view should take focus the next time its country row is bound expanded in
     * TV mode; it is cleared when a focus request is posted.
     */
    public Server pendingServer = null;


    /**
     * Adapter position whose next bind should receive TV focus, or -1 for none.
     */
    public int pendingPosition = -1;


    @Override
    public final int getItemCount() {
        return this.countries.size();
    }


    // 3: ad, 4: section header, 1: country with several servers, 2: single server
    @Override
    public final int getItemViewType(int n) {
        // The checks run in order, so a header (named, no server list) never reaches the size
        // check, and a list with zero or one server falls through to 2.
        if (this.countries.get(n).getName() == null) {
            return 3;
        }
        if (this.countries.get(n).getName() != null && this.countries.get(n).getServers() == null) {
            return 4;
        }
        if ((this.countries.get(n).getServers()).size() > 1) {
            return 1;
        }
        return 2;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Country country = this.countries.get(position);

        // On the first TV-mode bind of a country or server row at position 0, a
        // ViewHolderFocusRunnable is posted after 100 ms. The flag is set before posting so later
        // binds of position 0 don't repeat it, and a failure creating the Handler is only logged.
        if (App.isTvMode() && (viewHolder.getItemViewType() == 1 || viewHolder.getItemViewType() == 2)) {
            if (!autoScrollDone && position == 0) {
                autoScrollDone = true;
                try {
                    new Handler().postDelayed(new ViewHolderFocusRunnable(viewHolder, 1), 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When the pending position lands on a header row, it moves one row down, so the focus
        // handling below applies to the row after the header.
        if (App.isTvMode()) {
            if (pendingPosition != -1 && pendingPosition == position) {
                if (viewHolder.getItemViewType() == 4) {
                    pendingPosition = pendingPosition + 1;
                }
            }
        }


        if (viewHolder.getItemViewType() == 1) {
            ServerListOnePlusViewHolder serverListOnePlusViewHolder = (ServerListOnePlusViewHolder) viewHolder;
            View view = serverListOnePlusViewHolder.divider;
            LinearLayout linearLayout = serverListOnePlusViewHolder.serversContainer;

            View view2 = serverListOnePlusViewHolder.container;
            // A collapsed country row at the pending position gets a delayed focus request and
            // clears both pending fields. An expanded one keeps them, so the matching server view
            // in the loop below can receive focus instead.
            if (App.isTvMode()) {
                if (pendingPosition != -1 && pendingPosition == position) {
                    if (!country.isExpanded()) {
                        new Handler().postDelayed(
                                new FocusRunnable(serverListOnePlusViewHolder, 1), 100);
                        pendingPosition = -1;
                        pendingServer=null;
                    }
                }


            }


            // The flag is loaded through Glide with the application context and a circular crop,
            // so the request follows the application lifecycle rather than an activity's.
            Glide.with(App.instance.getApplicationContext()).load(country.getFlagUrl()).apply(new RequestOptions().transform(new CircleCrop())).into(serverListOnePlusViewHolder.flagImage);
            serverListOnePlusViewHolder.nameText.setText(country.getName());
            serverListOnePlusViewHolder.countText.setText(country.getServers().size() + "");
            serverListOnePlusViewHolder.container.setOnClickListener(new CountryExpandListener(this, position, country));
            if (App.markSelectedServer && this.selectedIp != null) {
                ServerListAdapter2.setSelectedBackground(view2, country.getServers().get(0).getIp().equals(this.selectedIp));
            }
            serverListOnePlusViewHolder.arrowImage.setImageResource(country.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

            if (country.isExpanded()) {
                List<Server> servers = country.getServers();
                LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());


                // Holders are recycled, so child views left by an earlier bind, possibly of
                // another country, are removed before the servers are inflated again; without this
                // the list would grow on every rebind.
                linearLayout.removeAllViews();


                for (Server server : servers) {
                    // Each server gets a freshly inflated item view with no parent at inflate
                    // time; addView at the end of the loop attaches it.
                    View serverItemView = inflater.inflate(R.layout.item_country_server, null, false);
                    serverItemView.findViewById(R.id.container).setOnClickListener(new ServerClickListener(this,server,2));

                    if (App.isTvMode()) {
                        // The pending server is matched by the hash of its IP string, so equal IPs
                        // always match, and so would distinct IPs with equal hashes. Within one
                        // pass pendingServer holds the previous iteration's server, so a hit
                        // normally comes from a server recorded by an earlier bind of this row.
                        if (pendingServer != null && pendingServer.getIp().hashCode() == server.getIp().hashCode()) {
                            new Handler().postDelayed(new FocusRunnable(serverItemView, 3), 300);
                            pendingServer = null;
                            pendingPosition = -1;
                        }
                    }


                    try {

                        ImageView favoriteButton = serverItemView.findViewById(R.id.item_star);
                        // TV mode tints the star and wires it to ServerClickListener, while touch
                        // mode swaps heart drawables and wires ServerSelectListener with this
                        // row's position.
                        if (App.isTvMode()) {
                            if (server.isFavorite()) {
                                favoriteButton.setColorFilter(favoriteButton.getContext().getResources().getColor(R.color.tv_favorite_active));
                            } else {
                                favoriteButton.setColorFilter(favoriteButton.getContext().getResources().getColor(R.color.tv_favorite_inactive));
                            }
                            favoriteButton.setOnClickListener(new ServerClickListener(this, server, 0));
                            // In TV mode every server bound here is recorded as pending together
                            // with this row. After the loop the last server is pending, and the
                            // next bind of this row posts focus to the view whose IP hash matches
                            // it.
                            pendingServer = server;
                            pendingPosition = position;

                        } else {
                            favoriteButton.setImageResource(server.isFavorite() ? R.drawable.ic_heart_red : R.drawable.ic_heart);

                            favoriteButton.setOnClickListener(new ServerSelectListener(this, server, position, 0));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    serverItemView.findViewById(R.id.item_fast).setVisibility(server.getSignal() == Signal.FAST ? View.VISIBLE : View.GONE);
                    SignalUtils.setSignalIcon((ImageView) serverItemView.findViewById(R.id.item_signal), server.getSignal(), showPing);
                    ((TextView) serverItemView.findViewById(R.id.item_name)).setText(server.getName());
                    ServerListAdapter2.bindPing((TextView) serverItemView.findViewById(R.id.item_ping), String.valueOf((int) server.getPing()), showPing);
                    ImageView statusImage = (ImageView) serverItemView.findViewById(R.id.item_status);
                    Status status = server.getStatus();
                    // Only PRO gets the pro badge; every other status shows the free badge.
                    switch (status) {
                        case PRO:
                            statusImage.setImageResource(R.drawable.ic_pro_badge);
                            break;
                        default:
                            statusImage.setImageResource(R.drawable.ic_free_badge);
                            break;
                    }
                    // When marking is on, each server's item_flag shows a filled point for the
                    // selected IP and an empty one otherwise.
                    if (App.markSelectedServer && this.selectedIp != null) {
                        ImageView checkbox = serverItemView.findViewById(R.id.item_flag);
                        checkbox.setImageResource(server.getIp().equals(this.selectedIp) ? R.drawable.ic_point_on : R.drawable.ic_point_off);
                    }
                    linearLayout.addView(serverItemView);
                }

                // An expanded country row itself is never highlighted; any selected server is
                // marked by its point icon instead.
                ServerListAdapter2.setSelectedBackground(view2, false);
            } else {
                // A collapsed row drops the inflated server views so a recycled holder can't show
                // another country's servers.
                linearLayout.removeAllViews();

                // The filter runs on a copy so the country's own server list is untouched. For
                // example, servers with IPs A and B and selectedIp B leave [B], so the collapsed
                // row is highlighted.
                List<Server> filteredServers = new ArrayList<>(country.getServers());



                if (App.markSelectedServer && this.selectedIp != null) {

                    Iterator<Server> iterator = filteredServers.iterator();

                    while (iterator.hasNext()) {
                        Server server = iterator.next();
                        if (!server.getIp().equals(this.selectedIp)) {
                            iterator.remove();
                        }
                    }

                    boolean isAnyServerMatching = !filteredServers.isEmpty();
                    ServerListAdapter2.setSelectedBackground(view2, isAnyServerMatching);
                }


            }
            try {
                // The bottom divider is hidden before a header (the next row has no servers) and
                // under an expanded row. On the last row get(position + 1) throws; the catch hides
                // the divider and still sets the expanded divider.
                view.setVisibility((this.countries.get(position + 1).getServers() == null || country.isExpanded()) ? 8 : 0);
                if (country.isExpanded()) {
                    serverListOnePlusViewHolder.expandedDivider.setVisibility(View.VISIBLE);
                } else {
                    serverListOnePlusViewHolder.expandedDivider.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
                view.setVisibility(8);
                serverListOnePlusViewHolder.expandedDivider.setVisibility(country.isExpanded() ? View.VISIBLE : View.GONE);
            }
        } else if (viewHolder.getItemViewType() == 2) {
            ServerListOneViewHolder serverListOneViewHolder = (ServerListOneViewHolder) viewHolder;
            View view = serverListOneViewHolder.divider;
            ImageView favoriteButton = serverListOneViewHolder.favoriteButton;
            // A type-2 row always shows the first entry of its server list.
            Server server = country.getServers().get(0);
            if (App.isTvMode()) {
                // In TV mode, a single-server row at the pending position gets a focus request
                // after 100 ms and clears both pending fields.
                if (pendingPosition != -1 && pendingPosition == position) {
                    new Handler().postDelayed(
                            new FocusRunnable(serverListOneViewHolder, 2), 100);
                    pendingPosition = -1;
                    pendingServer=null;
                }
            }




            Glide.with(App.instance.getApplicationContext()).load(server.getFlagUrl()).apply(new RequestOptions().transform(new CircleCrop())).into(serverListOneViewHolder.flagImage);
            TextView textView = serverListOneViewHolder.countryText;
            TextView textView2 = serverListOneViewHolder.nameText;

            // Splits the name at commas into the country and name labels. "Germany, Berlin" shows
            // "Germany" and "Berlin", "A, B, C" drops "C", and a comma-free name such as "Berlin"
            // fills both labels. Favourite rows receive their "Country, " prefix from
            // updateServers, and a server alone in its country keeps its input name, prefix
            // included.
            Map.Entry<String, String> pair;
            String name = server.getName();
            String[] parts = name.split(",");
            if (parts.length < 2) {
                pair = new AbstractMap.SimpleEntry<>(name, name);
            } else {
                String part1 = parts[0].trim();
                String part2 = parts[1].trim();
                pair = new AbstractMap.SimpleEntry<>(part1, part2);
            }

            textView.setText(pair.getKey());
            textView2.setText(pair.getValue());
            ServerListAdapter2.bindPing(serverListOneViewHolder.pingText, String.valueOf((int) server.getPing()), showPing);

            ImageView statusImage = serverListOneViewHolder.statusImage;
            Status status = server.getStatus();
            switch (status) {
                case PRO:
                    statusImage.setImageResource(R.drawable.ic_pro_badge);
                    break;
                default:
                    statusImage.setImageResource(R.drawable.ic_free_badge);
                    break;
            }
            SignalUtils.setSignalIcon(serverListOneViewHolder.signalImage, server.getSignal(), showPing);
            serverListOneViewHolder.fastImage.setVisibility(server.getSignal() == Signal.FAST ? View.VISIBLE : View.GONE);
            // With marking on, the selected server gets server_selected; other rows get
            // transparent in touch mode or the TV row drawable in TV mode.
            if (App.markSelectedServer && this.selectedIp != null) {
                if (!App.isTvMode()) {
                    serverListOneViewHolder.container.setBackgroundResource(server.getIp().equals(this.selectedIp) ? R.color.server_selected : android.R.color.transparent);
                } else {
                    serverListOneViewHolder.container.setBackgroundResource(server.getIp().equals(this.selectedIp) ? R.color.server_selected : R.drawable.tv_row_background);
                }

            }
            serverListOneViewHolder.container.setOnClickListener(new ServerClickListener(this, server, 1));
            try {
                // Same divider rule as for country rows: hidden before a header and, through the
                // catch, on the last row.
                view.setVisibility(this.countries.get(position + 1).getServers() == null ? 8 : 0);
            } catch (Exception exception) {
                view.setVisibility(8);
            }


            // findViewById returns null when the layout has no item_star, hence the null checks.
            // TV mode tints and uses ServerSelectListener with 1, while touch mode shows heart
            // drawables and uses 2.
            if (App.isTvMode()) {
                if (favoriteButton != null) {
                    if (server.isFavorite()) {
                        favoriteButton.setColorFilter(favoriteButton.getContext().getResources().getColor(R.color.tv_favorite_active));
                    } else {
                        favoriteButton.setColorFilter(favoriteButton.getContext().getResources().getColor(R.color.tv_favorite_inactive));
                    }
                    favoriteButton.setOnClickListener(new ServerSelectListener(this, server, position, 1));
                }
            } else {
                if (favoriteButton != null) {
                    favoriteButton.setImageResource(server.isFavorite() ? R.drawable.ic_heart_red : R.drawable.ic_heart);
                }
                if (favoriteButton != null) {
                    favoriteButton.setOnClickListener(new ServerSelectListener(this, server, position, 2));
                }
            }
        } else if (viewHolder.getItemViewType() == 4) {
            ServerListHeaderHolder headerHolder = (ServerListHeaderHolder) viewHolder;
            Country header = this.countries.get(position);
            // The count label reads the flag URL field, which updateServers fills with the
            // formatted section size for header rows; the "" + concatenation shows a null value as
            // "null".
            headerHolder.titleText.setText(header.getName());
            headerHolder.countText.setText("" + header.getFlagUrl());

        }
    }


    /**
     * Each view type inflates its own layout and caches its child views in the holder once, so
     * binds reuse them. Any view type other than 1 to 4 throws IllegalArgumentException.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ServerListOnePlusViewHolder countryHolder;
        switch (viewType) {
            case 1: {
                countryHolder = new ServerListOnePlusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false));
                countryHolder.container = countryHolder.itemView.findViewById(R.id.container);
                countryHolder.flagImage = countryHolder.itemView.findViewById(R.id.flag);
                countryHolder.nameText = countryHolder.itemView.findViewById(R.id.name_country);
                countryHolder.countText = countryHolder.itemView.findViewById(R.id.count);
                countryHolder.serversContainer = countryHolder.itemView.findViewById(R.id.servers_container);
                countryHolder.arrowImage = countryHolder.itemView.findViewById(R.id.more_arrow);
                countryHolder.divider = countryHolder.itemView.findViewById(R.id.divider);
                countryHolder.expandedDivider = countryHolder.itemView.findViewById(R.id.divider_expanded);
                return countryHolder;
            }
            case 2: {
                ServerListOneViewHolder serverListOneViewHolder = new ServerListOneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false));
                serverListOneViewHolder.container = serverListOneViewHolder.itemView.findViewById(R.id.container);
                serverListOneViewHolder.flagImage = serverListOneViewHolder.itemView.findViewById(R.id.item_flag);
                serverListOneViewHolder.statusImage = serverListOneViewHolder.itemView.findViewById(R.id.item_status);
                serverListOneViewHolder.signalImage = serverListOneViewHolder.itemView.findViewById(R.id.item_signal);
                serverListOneViewHolder.countryText = serverListOneViewHolder.itemView.findViewById(R.id.item_country);
                serverListOneViewHolder.nameText = serverListOneViewHolder.itemView.findViewById(R.id.item_name);
                serverListOneViewHolder.pingText = serverListOneViewHolder.itemView.findViewById(R.id.item_ping);
                serverListOneViewHolder.favoriteButton = serverListOneViewHolder.itemView.findViewById(R.id.item_star);
                serverListOneViewHolder.fastImage = serverListOneViewHolder.itemView.findViewById(R.id.item_fast);
                serverListOneViewHolder.divider = serverListOneViewHolder.itemView.findViewById(R.id.divider);
                return serverListOneViewHolder;
            }
            case 3: {
                // The ad row is only inflated here; its holder keeps no child references, and
                // onBindViewHolder has no branch for type 3.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, parent, false);
                NativeAdsViewHolder nativeAdsViewHolder = new NativeAdsViewHolder(view);
                NativeAdView adView = view.findViewById(R.id.nativeAd);
                return nativeAdsViewHolder;
            }
            case 4: {
                ServerListHeaderHolder headerHolder = new ServerListHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
                headerHolder.titleText = headerHolder.itemView.findViewById(R.id.item_header_title);
                headerHolder.countText = headerHolder.itemView.findViewById(R.id.item_header_count);

                return headerHolder;
            }

        }
        throw new IllegalArgumentException("Invalid view type");
    }

    /**
     * Rebuilds every row from a flat server list and redraws the list. It groups servers by
     * country key, sorts the countries, expands the country holding the selected IP, and then, if
     * any server is a favourite, splits the rows into "Favorites" and "Other" sections.
     */
    public final void updateServers(List serverList, Boolean selectedServer) {
        // This is a shallow copy: the Server objects are shared, so the name rewrites below change
        // the caller's servers too.
        serverList = new ArrayList(serverList);

        if (selectedServer) {
            this.allServers.clear();
            this.allServers.addAll(serverList);
        }

        this.countriesByName.clear();
        for (Server server : (List<Server>) serverList) {
            Country country = (Country) this.countriesByName.get(getCountryName(server));

            if (country != null) {
                country.getServers().add(server);
                // When a second server joins a country, the newcomer loses its country prefix. If
                // the first server still has a comma in its name, it is stripped too, so "Germany,
                // Berlin" then "Germany, Munich" end up as "Berlin" and "Munich" under "Germany".
                // Removing and re-inserting at index 0 leaves the order unchanged.
                ServerListAdapter2.stripCountryFromName(server);
                if (country.getServers().get(0).getName().contains(",")) {
                    // Get the first server
                    Server firstServer = country.getServers().get(0);
                    // Modify its name
                    ServerListAdapter2.stripCountryFromName(firstServer);

                    // Remove the first server from the list
                    country.getServers().remove(0);

                    // Insert the modified server back at the beginning of the list
                    country.getServers().add(0, firstServer);
                }

                // The Country being updated is the object already stored in the map, so both
                // branches leave the same entry in place. API 24 and later go through
                // ServerListUtils.replaceCountry; older versions use put.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ServerListUtils.replaceCountry(
                            this.countriesByName, getCountryName(server), country);
                } else {
                    this.countriesByName.put(getCountryName(server), country);
                }


            } else {
                // The first server of a country creates the group and supplies its flag; its name
                // stays unstripped until a second server arrives.
                Country newCountry = new Country(server.getFlagUrl(), getCountryName(server), new ArrayList());

                newCountry.getServers().add(server);
                this.countriesByName.put(getCountryName(server), newCountry);

            }
        }

        //MAKING VALUES TO LIST
        this.countries.clear();
        Iterator iterator = this.countriesByName.keySet().iterator();
        while (iterator.hasNext()) {
            this.countries.add((Country) this.countriesByName.get(iterator.next()));
        }

        //SORTING LIST
        Collections.sort(this.countries, new SortComparator(3));
        //ACCORDION (EXPANDED)
        for (Country country : this.countries) {
            for (Server server : country.getServers()) {
                // A country containing the selected IP starts expanded, but only when
                // App.markSelectedServer is on.
                if (!App.markSelectedServer || !server.getIp().equals(this.selectedIp)) continue;
                country.setExpanded(true);
            }
        }


        //get favorite first.


        Iterator<Country> iterator1 = countries.iterator();
        while (iterator1.hasNext()) {
            Country country = iterator1.next();
            // Drops any grouped country named exactly "Favorites" or "Other", the titles used for
            // the section headers added below.
            if (country.getName().equals("Favorites") || country.getName().equals("Other")) {
                iterator1.remove();
            }
        }


        ArrayList<Country> favoriteCountries = new ArrayList<>();
        ArrayList<Country> otherCountries = new ArrayList<>();

        for (Country country : this.countries) {
            // Each country is split: every favourite server becomes its own one-server row, and
            // the remaining servers stay together in one row.
            ArrayList<Server> favoriteServers = new ArrayList<>();
            ArrayList<Server> otherServers = new ArrayList<>();

            for (Server server : country.getServers()) {
                if (server.isFavorite()) {
                    favoriteServers.add(server);
                } else {
                    otherServers.add(server);
                }
            }

            for (Server favoriteServer : favoriteServers) {
                // Prepend the country name to the favorite server name
                String newName = country.getName() + ", " + favoriteServer.getName();
                favoriteServer.setName(newName);

                // Arrays.asList gives a fixed-size one-element list, so this row is bound as type
                // 2.
                Country favoriteCountry = new Country(country.getFlagUrl(), country.getName(), Arrays.asList(favoriteServer));
                favoriteCountries.add(favoriteCountry);
            }

            if (!otherServers.isEmpty()) {
                Country otherCountry = new Country(country.getFlagUrl(), country.getName(), otherServers);
                // The remaining servers keep the grouped country's expanded state, so the selected
                // server's country stays open.
                otherCountry.setExpanded(country.isExpanded());
                otherCountries.add(otherCountry);
            }
        }

        boolean isFavoriteListNull = favoriteCountries.isEmpty();
        // favList counts favourite rows, which equals the number of favourite servers. otherList
        // counts country rows, not servers: 2 countries with 5 non-favourite servers give 2.
        int favList = favoriteCountries.size();
        int otherList = otherCountries.size();
        // Without favourites, the sorted grouped list is shown as is, with no headers. Otherwise
        // the rows become header, favourites, header, others; "Other" is added even when
        // otherCountries is empty. Each header holds PluralFormatter text for its count in the
        // flag URL slot and has a null server list, which makes it type 4.
        if (!isFavoriteListNull) {
            this.countries.clear();
            this.countries.add(new Country(PluralFormatter.format(favList, ""), "Favorites", null));
            this.countries.addAll(favoriteCountries);
            this.countries.add(new Country(PluralFormatter.format(otherList, ""), "Other", null));
            this.countries.addAll(otherCountries);
        }



        // All rows were replaced, so the whole list is rebound.
        notifyDataSetChanged();
    }

    /**
     * Callbacks for selecting a server and toggling its favourite; the adapter keeps the instance
     * in listener.
     */
    public static interface OnItemClickListener {
        public void onServerSelected(Server server);

        public void onServerFavoriteToggled(Server server);
    }

    /**
     * Holder for type-1 country rows. Its fields are filled once in onCreateViewHolder, and as a
     * non-static inner class each instance keeps a reference to the adapter.
     */
    public class ServerListOnePlusViewHolder
            extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public LinearLayout serversContainer;
        public View divider;
        public View expandedDivider;
        public View container;
        public ImageView flagImage;
        public ImageView arrowImage;


        public ServerListOnePlusViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for type-2 single-server rows. onCreateViewHolder fills its fields; favoriteButton
     * may be null when the layout has no item_star.
     */
    public class ServerListOneViewHolder
            extends RecyclerView.ViewHolder {
        public TextView countryText;
        public TextView nameText;
        public TextView pingText;
        public ImageView favoriteButton;
        public ImageView fastImage;
        public View divider;
        public ImageView statusImage;
        public ConstraintLayout container;
        public ImageView flagImage;
        public ImageView signalImage;

        public ServerListOneViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type-4 section headers. countText shows the text stored in the header Country's
     * flag URL field.
     */
    public class ServerListHeaderHolder
            extends RecyclerView.ViewHolder {
        public TextView titleText;


        public ServerListHeaderHolder(View itemView) {
            super(itemView);
        }


        public TextView countText;

    }

    /**
     * Holder for type-3 ad rows; it caches nothing, and onBindViewHolder leaves it untouched.
     */
    public class NativeAdsViewHolder
            extends RecyclerView.ViewHolder {
        public NativeAdsViewHolder(View itemView) {
            super(itemView);
        }

    }

}
