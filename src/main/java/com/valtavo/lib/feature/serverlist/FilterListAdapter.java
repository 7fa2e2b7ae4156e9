/*
 * Shows a row of flag images for a list of filter items and marks the item equal to selectedItem.
 * onCreateViewHolder inflates each row and caches its container, flag and check views in a
 * FilterViewHolder. onBindViewHolder then sets the selected or plain look, attaches a click
 * listener for that position, and loads the flag image with Glide. The image URL is built from the
 * item text plus a dark-theme suffix.
 */
package com.valtavo.lib.feature.serverlist;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavo.lib.App;
import com.valtavo.lib.R;

import java.util.ArrayList;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFilterListener {
        void onFilterSelected(String filter);

        void onFilterReset();
    }
    public OnFilterListener listener;
    /**
     * Raw list that is read by position; each element is compared with selectedItem through equals
     * and concatenated into the image URL.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Assigning this field does not redraw any rows, so the adapter must be notified before bound
     * rows show the new selection.
     */
    public String selectedItem = "";

    public int selectedIndex = -1;

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_flag, parent, false);
        FilterViewHolder filterViewHolder = new FilterViewHolder(itemView);
        // Views are looked up once here so that rebinding a recycled holder avoids repeated
        // findViewById calls.
        filterViewHolder.container = itemView.findViewById(R.id.container);
        filterViewHolder.flag= itemView.findViewById(R.id.flag);
        filterViewHolder.check = itemView.findViewById(R.id.check);
        return filterViewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        View container = filterViewHolder.container;
        ImageView check = filterViewHolder.check;

        // A new listener is created on every bind, capturing the position known at bind time.
        container.setOnClickListener(new FilterClickListener(this,position));

        // Both branches set the background and check visibility, because recycled holders would
        // otherwise keep the previous row's selection look.
        if (items.get(position).equals(selectedItem)){
            container.setBackgroundResource(R.drawable.rounded_select_button);
            check.setVisibility(View.VISIBLE);
        }else {
            container.setBackgroundResource(R.drawable.rounded_button);
            check.setVisibility(View.GONE);
        }

        Context context = App.instance.getApplicationContext();
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        // Dark flag images are used when night mode is forced on or follows a dark system theme
        boolean darkTheme = nightMode == AppCompatDelegate.MODE_NIGHT_YES
                || nightMode != AppCompatDelegate.MODE_NIGHT_NO
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // For an item X in dark mode, the URL ends in X_dark.png; otherwise it ends in X.png.
        Glide.with(App.instance.getApplicationContext()).load("https://api.service.example/images-services/"+ items.get(position)+ (darkTheme ? "_dark" : "") + ".png").into(filterViewHolder.flag);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * The fields are filled by onCreateViewHolder, not by this constructor.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder{
        public View container;
        public ImageView flag,check;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
