/*
 * Shows a screen where the user picks installed apps for a saved filter set. onViewCreated finds
 * the views, attaches the presenter, and builds a FilterListAdapter seeded with the stored
 * selection. It then starts LoadAppsThread to fill the list off the UI thread, and a progress bar
 * shows until SortAndHideTask hides it. The listener objects share this fragment's public fields
 * (adapter, handler, changed, searchRunnable) and call refreshState after each edit.
 * SaveFilterClickListener persists the selection only when changed is true.
 */
package com.valtavo.lib.feature.filter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;

public class FilterFragment extends BaseFragment implements FilterView {

    public Context context;
    public Repository repository;
    public FilterPresenter presenter;
    public RecyclerView recyclerView;
    public FilterListAdapter adapter;
    /**
     * Set to true by the toggle and select-all listeners. It brightens the apply button and
     * decides whether tapping it saves or only reports no change.
     */
    public boolean changed;
    public TextView countView, selectAllLabel;
    public CheckBox selectAllBox;
    public LinearLayout applyButton;
    public ProgressBar progressBar;
    public AppCompatEditText searchInput;
    public Handler handler;
    /**
     * Holds the pending delayed search so SearchTextWatcher can cancel it before posting a newer
     * one.
     */
    public SearchFilterTask searchRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attachView call in onViewCreated.
        presenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard that the search field may have opened, using the root view's
        // window token.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countView = view.findViewById(R.id.filtered_count_view);
        selectAllLabel = view.findViewById(R.id.select_all_label);
        selectAllBox = view.findViewById(R.id.select_all_checkbox);
        recyclerView = view.findViewById(R.id.app_filter_recyclerview);
        applyButton = view.findViewById(R.id.ok_button);
        progressBar = view.findViewById(R.id.progress_bar);
        searchInput = view.findViewById(R.id.search_view);

        presenter.attachView(this);
        // Created here on the UI thread, so the delayed search tasks posted by SearchTextWatcher
        // run on that thread and can update the adapter.
        handler = new Handler();

        applyButton.setOnClickListener(new SaveFilterClickListener(this));

        selectAllBox.setOnCheckedChangeListener(new SelectAllCheckedListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // The adapter starts from the selection stored in SettingPreferences. Its app lists stay
        // empty until LoadAppsThread fills them.
        adapter = new FilterListAdapter(new SettingPreferences(getActivity(),
                new Gson()) .getFilteredApps(), getActivity());
        adapter.changeListener = new FilterChangeListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Stays visible until SortAndHideTask runs after loading.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Loads installed apps in the background. The result reaches the screen through
        // SortAndHideTask on the UI thread.
        new LoadAppsThread(this).start();

        refreshState();

        // Full opacity marks unsaved changes, and 0.4 shows the button as idle.
        if (changed) {
            applyButton.setAlpha(1.0f);
        } else {
            applyButton.setAlpha(0.4f);
        }

    }

    /**
     * Syncs the apply button and the counter with the current state. Call it after changing
     * changed or selectedApps.
     */
    public void refreshState() {

        if (changed) {
            applyButton.setAlpha(1.0f);
        } else {
            applyButton.setAlpha(0.4f);
        }

        // Shows the size of the selected package set, which can include packages that are not
        // loaded or not installed. For example, 3 stored packages render as a bold 3 followed by
        // the apps_selected text.
        countView.setText(Html.fromHtml("<b>" + adapter.selectedApps.getApps().size() + "</b> " + getResources().getString(R.string.apps_selected)));

    }

}
