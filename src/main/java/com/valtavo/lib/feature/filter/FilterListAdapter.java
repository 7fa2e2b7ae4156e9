/*
 * Binds a RecyclerView of installed apps to a set of selected package names. appList holds every
 * loaded app and visibleApps holds the subset shown on screen. LoadAppsThread fills visibleApps
 * and SearchFilterTask narrows it. selectedApps is the shared FilteredApps object that the
 * checkbox, select-all and save listeners all read and write.
 */
package com.valtavo.lib.feature.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.FilteredApps;

import java.util.ArrayList;
import java.util.HashSet;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterListViewHolder> {
    public FragmentActivity activity;
    /**
     * Its set is never null after construction, because the constructor supplies an empty HashSet.
     */
    public FilteredApps selectedApps;
    /**
     * The full loaded list that searches filter from, while getItemCount reports only visibleApps.
     */
    public ArrayList<ApplicationInfo> appList;
    public ArrayList<ApplicationInfo> visibleApps;

    public interface OnCahgesListener {
    }

    /**
     * Set by the fragment. AppToggleClickListener uses it to mark the fragment changed and refresh
     * its counter.
     */
    public FilterChangeListener changeListener;

    public FilterListAdapter(FilteredApps selectedApps, FragmentActivity activity) {
        this.visibleApps = new ArrayList<>();
        this.appList = new ArrayList<>();
        this.selectedApps = selectedApps;
        if (selectedApps.getApps() == null) {
            selectedApps.setApps(new HashSet<>());
        }
        this.activity = activity;
    }

    @Override
    public FilterListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app_filter, parent, false);
        FilterListViewHolder vh = new FilterListViewHolder(v);
        vh.checkBox = v.findViewById(R.id.check_box);
        vh.iconView = v.findViewById(R.id.item_icon);
        vh.labelView = v.findViewById(R.id.item_label);
        return vh;
    }

    @Override
    public void onBindViewHolder(FilterListViewHolder holder, int position) {

        Context context = activity;
        ApplicationInfo info = visibleApps.get(position);

        // Falls back to the package name when the label is missing, empty or throws on load, so
        // every row has text.
        String appName = "";
        if (info != null && context != null) {
            try {
                if (context.getPackageManager() != null && info.loadLabel(context.getPackageManager()) != null) {
                    appName = info.loadLabel(context.getPackageManager()).toString();
                }
            } catch (Exception e) {
            }
        }
        if (appName.isEmpty()) {
            appName = info.packageName;
        }


        holder.labelView.setText(appName);
        holder.iconView.setImageDrawable(info.loadIcon(context.getPackageManager()));
        holder.checkBox.setTag(info.packageName);
        // Reset before the membership check because a recycled holder keeps the previous row's
        // checked state.
        holder.checkBox.setChecked(false);
        if (selectedApps.getApps().contains(info.packageName)) {
            holder.checkBox.setChecked(true);
        }
        // A new listener is bound on every bind so that a recycled checkbox toggles the app now
        // shown at this position.
        holder.checkBox.setOnClickListener(new AppToggleClickListener(this, holder, info));

    }

    @Override
    public int getItemCount() {
        // Only filtered rows count, so a search shrinks the list without touching appList.
        return visibleApps.size();
    }

    public class FilterListViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView labelView;

        public FilterListViewHolder(View v) {
            super(v);
        }
    }
}
