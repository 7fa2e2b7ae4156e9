/*
 * Shows connection history in a RecyclerView, with a server row for each entry that has a server
 * and an ad row for each entry whose server is null. The public items list is filled from outside,
 * and getItemViewType reads it to pick the row kind. onCreateViewHolder inflates the matching
 * layout and caches the server row's child views. onBindViewHolder fills server rows and hands the
 * adapter and server to a ServerItemClickListener. The focusShown flag is shared across binds, so
 * the first row asks for focus only once in the adapter's life.
 */
package com.valtavo.lib.feature.historylist;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.ConfigUtils;
import com.valtavo.lib.util.SignalUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Display order is list order, and callers must notify the adapter after changing it; an entry
     * with a null server becomes an ad row.
     */
    public final ArrayList<HistoryItem> items = new ArrayList<>();
    /**
     * Boxed Boolean, unboxed by the negation in onBindViewHolder; once true it is never reset
     * here.
     */
    public Boolean focusShown = false;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 2 means ad layout, type 1 server layout; for example, entries [with server, null
        // server] give types 1 and 2.
        if (items.get(position).getServer() == null)
            return 2;
        else
            return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewGroup;
        // Any type other than 1 falls to the ad layout, matching getItemViewType's two values.
        if (viewType == 1) viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        else
            viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, parent, false);

        if (viewType == 1) {
            // Child views are looked up once per created holder, so binding a recycled row needs
            // no findViewById calls.
            ServerListViewHolder holder = new ServerListViewHolder(viewGroup);
            holder.container = viewGroup.findViewById(R.id.container_list);
            holder.flagImage = viewGroup.findViewById(R.id.flag_image);
            holder.statusIcon = viewGroup.findViewById(R.id.status_image);
            holder.signalImage = viewGroup.findViewById(R.id.signal_image);
            holder.nameText = viewGroup.findViewById(R.id.text_name);
            holder.dateText = viewGroup.findViewById(R.id.text_date);
            holder.topDivider = viewGroup.findViewById(R.id.divider_top);
            holder.bottomDivider = viewGroup.findViewById(R.id.divider_bottom);
            return holder;
        } else {
            NativeAdsViewHolder holder = new NativeAdsViewHolder(viewGroup);
            NativeAdView adView = viewGroup.findViewById(R.id.nativeAdView2);
            return holder;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Runs on the first bind of position 0 whatever its type; if that row has no
        // container_list view, nothing is focused but the flag stays set.
        if (!focusShown && position == 0) {
            focusShown = true;
            try {
                View view = holder.itemView.findViewById(R.id.container_list);
                if (view != null) {
                    // The request is posted 100 ms later on the binding thread's looper rather
                    // than made during binding.
                    new Handler().postDelayed(view::requestFocus, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (holder.getItemViewType() == 1) {
            ServerListViewHolder viewHolder = (ServerListViewHolder) holder;
            // Update Views.
            ImageView statusImage = viewHolder.statusIcon;

            Server server = items.get(position).getServer();

            ImageView imageView = viewHolder.flagImage;
            // Loading through the application context keeps the image request off any activity
            // lifecycle.
            Glide.with(App.instance.getApplicationContext())
                    .load(server.getFlagUrl())
                    .into(imageView);
            viewHolder.nameText.setText(server.getName());

            // A new formatter is built on each bind; getTime is read as epoch milliseconds and
            // shown as day, short month name in the default locale, year and 24-hour time.
            viewHolder.dateText.setText(new SimpleDateFormat("dd MMM, yyyy, HH:mm", Locale.getDefault()).format(new Date(items.get(position).getTime())));
            Context context = viewHolder.itemView.getContext();
            SignalUtils.setSignalIcon(viewHolder.signalImage, server.getSignal(), ConfigUtils.isAlternateStyle(context));

            int iconId;

            // Only PRO gets the pro icon; FREE and every other status share the free icon, and
            // alternate style swaps either for its _alt drawable.
            switch (server.getStatus()) {
                case FREE:
                    iconId = R.drawable.ic_status_free;

                    if (ConfigUtils.isAlternateStyle(context)) iconId = R.drawable.ic_status_free_alt;

                    break;

                case PRO:
                    iconId = R.drawable.ic_status_pro;

                    if (ConfigUtils.isAlternateStyle(context)) iconId = R.drawable.ic_status_pro_alt;

                    break;

                default:
                    iconId = R.drawable.ic_status_free;

                    if (ConfigUtils.isAlternateStyle(context)) iconId = R.drawable.ic_status_free_alt;

                    break;
            }

            statusImage.setImageResource(iconId);

            // For three items, row 0 hides its top divider, row 2 hides its bottom one, and row 1
            // shows both.
            viewHolder.topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            viewHolder.bottomDivider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so a recycled row always points at the server it
            // now shows.
            viewHolder.container.setOnClickListener(new ServerItemClickListener(this, server));
        }
    }

    public abstract void onServerSelected(Server server);

    /**
     * Fields stay null until onCreateViewHolder assigns them for type 1 rows.
     */
    public class ServerListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView flagImage, statusIcon, signalImage;
        public TextView nameText, dateText;
        public View topDivider, bottomDivider;

        public ServerListViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Ad rows keep no cached views and are left untouched in onBindViewHolder.
     */
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder {

        public NativeAdsViewHolder(View itemView) {
            super(itemView);

        }
    }
}
