/*
 * Hosts the history screen: it inflates the list layout and, in onViewCreated, builds an adapter
 * subclass whose row taps go to the presenter unless App.selectionLocked is set. It then attaches
 * itself to the presenter, which starts loading. As HistoryListView it toggles the spinner,
 * replaces adapter contents, and navigates through the hosting NavigationActivity. The presenter
 * field is not assigned here and must be set before onViewCreated runs, and the adapter must exist
 * before attachView, since history results go straight into it.
 */
package com.valtavo.lib.feature.historylist;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import java.util.List;

public class HistoryListFragment extends BaseFragment implements HistoryListView, View.OnClickListener {
    /**
     * Used in onViewCreated, onDestroyView and by the adapter's tap handler, so it must be
     * non-null by then.
     */
    public HistoryListPresenter presenter;
    public HistoryListAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = view.findViewById(R.id.server_list);
        progressBar = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached when the view hierarchy goes away, after super has run.
        presenter.detachView();
    }

    @Override
    public final void onClick(View v) {

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final HistoryListFragment fragment = this;

        // The anonymous subclass captures this fragment to show the locked message against its
        // activity.
        adapter = new HistoryListAdapter() {
            @Override
            public final void onServerSelected(Server server) {
                // While selection is locked, a tap only shows a message and the presenter is never
                // called.
                if (App.selectionLocked) fragment.showMessage(fragment.getActivity(), R.string.selection_locked);
                else
                    presenter.selectServer(server);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Attach comes last, after the adapter and layout manager are set, because the history
        // subscription ends in showHistory, which uses the adapter.
        presenter.attachView(this);

    }

    @Override
    public final void openDashboard(String serverIp) {
        // A null address comes from a failed fetch or a server missing from the fresh list; the
        // screen stays as it is.
        if (serverIp == null) {
            Toast.makeText(App.instance, "Server is not available", Toast.LENGTH_LONG).show();
            return;
        }

        // Assumes the host activity is a NavigationActivity; any other host makes this cast throw.
        NavigationActivity activity = (NavigationActivity) getActivity();

        Bundle bundle = new Bundle();

        bundle.putString("argument_server_ip", serverIp);

        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(bundle);
        activity.replaceFragment(fragment);

        // The title and menu selection are updated so the navigation chrome matches the dashboard
        // just shown.
        activity.titleView.setText(R.string.nav_current_server);
        activity.selectMenuItem(activity.dashboardItem);
    }

    @Override
    public final void setLoading(boolean value) {
        progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the list's layout space while the spinner shows; GONE removes the
        // spinner from layout.
        recyclerView.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void openServer(Server server) {
        NavigationActivity activity = (NavigationActivity) getActivity();
        activity.openServerInfo(server);
    }

    @Override
    public final void showLoadError() {
    }

    @Override
    public final void showHistory(List history) {
        Log.w("TAG", "showList: " + history.size());
        // The contents are replaced wholesale, and the full notify rebinds every row so dividers
        // are recomputed for the new first and last rows.
        adapter.items.clear();
        adapter.items.addAll(history);
        adapter.notifyDataSetChanged();
        // An empty result still clears the list and adds a toast, with any exception from showing
        // it printed.
        if (history.isEmpty())
            try {
                Toast.makeText(App.instance, "Connection history is EMPTY;", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

}
