/*
 * Shows the server list screen: a search field, a row of service filter chips, a filter radio
 * group and a list backed by one of two adapters chosen by the key_group_by_coutry preference.
 * onCreateView looks up views and wires listeners, and onViewCreated builds both adapters before
 * attaching the presenter, whose callbacks fill the list, chips, loading view and count. A tap on
 * a server either applies it directly in freeOnly mode or asks the presenter to connect. Typing in
 * the search field is debounced before a SearchRunnable runs with the text.
 */
package com.valtavo.lib.feature.serverlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.util.DateUtils;
import com.valtavo.lib.util.Protocol;

import java.util.ArrayList;
import java.util.List;

public class ServerListFragment extends BaseFragment implements ServerListView, View.OnClickListener {


public ImageView emptyImage;
    public AppCompatEditText searchEdit;
    public ServerListAdapter serverAdapter;
    public ServerListAdapter2 groupedAdapter;
    public RecyclerView filterRecycler;
    public FilterListAdapter filterAdapter;
    public RadioGroup filterGroup;
    public View loadingView;
    public RecyclerView serverRecycler;
    public ServerListPresenter presenter;
    public View filterLayout;
    public TextView resetButton;
    public ImageView clearSearchButton;
    public Handler handler;
    public View titleView;
    public TextView countLabel;
    /**
     * When true, the list shows only FREE servers unless the subscription status is 1, and a tap
     * saves the server as chosen instead of connecting.
     */
    public boolean freeOnly = false;
    public Context context;
    public Repository repository;

    public View sortButton;

    public ServerListFragment() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void showServer(Server server) {
        ((NavigationActivity) getActivity()).openServerInfo(server);
    }

    /**
     * Adds servers to the recyclerview. Switches among existing adapters.
     */
    @Override
    public void showServers(List servers) {
        ArrayList<Server> toShow = new ArrayList<>();
        // Status 1, or freeOnly off, shows everything; otherwise only Status.FREE servers pass.
        // For example, 5 servers with 2 free show 2.
        if (repository.getSubscriptionStatus() == 1 || !freeOnly) {
            toShow.addAll(servers);
        } else {
            for (Server server : (ArrayList<Server>) servers)
                if (server.getStatus() == Status.FREE) toShow.add(server);
        }
        if (getActivity() != null) {
            SettingPreferences preferences = new SettingPreferences(getActivity(), new Gson());
            // The same preference picked the recycler's adapter in onViewCreated, so the two reads
            // must agree for the update to reach the adapter on screen.
            if (preferences.prefs.getBoolean("key_group_by_coutry", false)) {
                groupedAdapter.updateServers(toShow, true);
            } else {
                serverAdapter.setServers(toShow, true);
            }
            // The empty image appears only when nothing passed the filter, and only while the
            // fragment has an activity.
            emptyImage.setVisibility(toShow.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSearchResults(ArrayList results) {
        if (getActivity() != null) {
            // A null or empty list hides the chip row; otherwise the chips are replaced wholesale
            // and the row is shown.
            if (results != null && !results.isEmpty()) {
                filterAdapter.items.clear();
                filterAdapter.items.addAll(results);
                filterAdapter.notifyDataSetChanged();
                filterLayout.setVisibility(View.VISIBLE);
            } else {
                filterLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showConnectScreen() {
        try {
            // Hides the loading view. The presenter calls this when a fetch ends or a ping run has
            // no servers, and any exception here is swallowed.
            loadingView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showSettingsScreen() {
        try {
            // Shows the loading view. The presenter calls this when a fetch starts or a FAST ping
            // run begins.
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_serverlist_redesigned, container, false);
        serverRecycler = root.findViewById(R.id.sever_list);
        filterRecycler = root.findViewById(R.id.horizontal_filter_list);
        loadingView = root.findViewById(R.id.loading_view);
        filterGroup = root.findViewById(R.id.filter_type_group);
        emptyImage = root.findViewById(R.id.empty_image);
        filterLayout = root.findViewById(R.id.filter_list);
        titleView = root.findViewById(R.id.search_box);
        countLabel = root.findViewById(R.id.server_count_label);
        sortButton = root.findViewById(R.id.sort_button);
        sortButton.setOnClickListener((__) -> {
            ((NavigationActivity) getActivity()).showDashboard();
        });
        resetButton = root.findViewById(R.id.end_button);
        resetButton.setOnClickListener(new FragmentClickListener(this, 0));
        filterGroup.setOnCheckedChangeListener(new FilterCheckListener(this));
        // Restores the radio selection kept in App.checkedFilterId. A value of 0 means none was
        // stored, so the group keeps its layout default.
        if (App.checkedFilterId != 0) filterGroup.check(App.checkedFilterId);
        clearSearchButton = root.findViewById(R.id.clear_button);
        // On TV the clear button gets no click handler, and the field's visibility is instead
        // flipped once in onViewCreated.
        if (!App.isTv()) {
            clearSearchButton.setOnClickListener(view -> toggleSearch());
        }
        searchEdit = root.findViewById(R.id.search_field);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Debounce the search until typing pauses
                handler.removeCallbacksAndMessages(null);
                // Each keystroke cancels every pending post, so with the 300 ms delay only text
                // left unchanged for 300 ms is searched. handler is assigned at the end of this
                // method.
                handler.postDelayed(new SearchRunnable(ServerListFragment.this, charSequence), 300);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        handler = new Handler();
        return root;
    }

    public void toggleSearch() {

        // Clearing a non-empty field fires the text watcher, which posts a search for the empty
        // text.
        searchEdit.getText().clear();
        searchEdit.setVisibility(searchEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter when the view goes away, pairing with attachView in
        // onViewCreated.
        presenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and restores the navigation that onResume hid.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        ((NavigationActivity) getActivity()).setNavigationVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationActivity) getActivity()).setNavigationVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingPreferences preferences = new SettingPreferences(getActivity(), new Gson());
        filterAdapter = new FilterListAdapter();
        filterAdapter.listener = new FilterListAdapter.OnFilterListener() {
            @Override
            public void onFilterSelected(String filter) {
                presenter.setQuery(filter);
            }

            @Override
            public void onFilterReset() {
                presenter.clearQuery();
            }
        };
        // Tap rule shared with listener2: in freeOnly mode the server is saved, the
        // key_ping_server and key_find_min_clients_server flags are cleared and it is applied.
        // Otherwise a connected session blocks the choice; if not connected, the presenter
        // connects and non-PRO servers also trigger onServerSelected.
        ServerListAdapter.OnItemClickListener listener = new ServerListAdapter.OnItemClickListener() {
            @Override
            public void onServerClick(Server server) {
                if (freeOnly) {
                    preferences.saveServer(server);
                    preferences.prefs.edit().putBoolean("key_ping_server", false).apply();
                    preferences.prefs.edit().putBoolean("key_find_min_clients_server", false).apply();
                    if (getActivity() != null) {
                        ((NavigationActivity) getActivity()).applySelectedServer();
                    }
                } else {
                    if (App.isConnected) {
                        showToast(getActivity(), "Disconnect before select");
                    } else {
                        presenter.connect(server);
                        // Failures here, such as a missing activity, are printed and ignored after
                        // connect has already run.
                        try {
                            if (server.getStatus() != Status.PRO)
                                ((NavigationActivity) getActivity()).onServerSelected();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFavoriteClick(Server server) {
                presenter.toggleFavorite(server);
            }
        };
        // Cached pings count as current when the time stored under key_ping_time plus the selected
        // protocol's name is recent. The default is 0 when nothing was stored.
        boolean pingValid = DateUtils.isRecent(preferences.prefs.getLong("key_ping_time".concat(Protocol.fromCode(preferences.getSelectedProtocol()).name), 0));
        repository.getSubscriptionStatus();
        // The flat adapter sorts by ping unless key_sort_by_ping is false, and it receives the
        // saved server.
        serverAdapter = new ServerListAdapter(listener, pingValid, preferences.prefs.getBoolean("key_sort_by_ping", true), preferences.getServer(), false);
        ServerListAdapter2.OnItemClickListener listener2 = new ServerListAdapter2.OnItemClickListener() {
            @Override
            public void onServerSelected(Server server) {
                if (freeOnly) {
                    preferences.saveServer(server);
                    preferences.prefs.edit().putBoolean("key_ping_server", false).apply();
                    preferences.prefs.edit().putBoolean("key_find_min_clients_server", false).apply();
                    if (getActivity() != null) {
                        ((NavigationActivity) getActivity()).applySelectedServer();
                    }
                } else {
                    if (App.isConnected) {
                        showToast(getActivity(), "Disconnect before select");
                    } else {
                        presenter.connect(server);
                        try {
                            if (server.getStatus() != Status.PRO)
                                ((NavigationActivity) getActivity()).onServerSelected();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onServerFavoriteToggled(Server server) {
                presenter.toggleFavorite(server);
            }
        };
        boolean pingValid1 = DateUtils.isRecent(preferences.prefs.getLong("key_ping_time".concat(Protocol.fromCode(preferences.getSelectedProtocol()).name), 0));
        repository.getSubscriptionStatus();
        groupedAdapter = new ServerListAdapter2(listener2, pingValid1, preferences.getServer());
        filterRecycler.setAdapter(filterAdapter);
        serverRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Grouping is read once here; showServers reads it again to choose which adapter to
        // update.
        serverRecycler.setAdapter(preferences.prefs.getBoolean("key_group_by_coutry", false) ? groupedAdapter : serverAdapter);
        getActivity();
        // Attaching comes last because the presenter starts loading at once, and its callbacks use
        // both adapters and the views set above.
        presenter.attachView(this);
        if (freeOnly) {
            Toast.makeText(App.appContext, R.string.free_servers_only_tap_server_for_apply, Toast.LENGTH_LONG).show();
        }
        if (App.isTv()) {
            toggleSearch();
        }
    }

    @Override
    public void showServerCount(int size) {
        // The presenter passes 1 while a query is active and 0 otherwise, so the reset button and
        // accent color appear only during a search.
        resetButton.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        countLabel.setTextColor(getResources().getColor(size == 0 ? R.color.text_secondary : R.color.colorAccent));
        countLabel.setText(getString(R.string.server_count, size + ""));
    }

    @Override
    public void markAdapterDirty() {
        // Lets both adapters display ping values after a fresh load, whichever one is on screen.
        serverAdapter.showPing = true;
        groupedAdapter.showPing = true;
    }

    @Override
    public void showErrorDialog() {
        showMessage(getActivity(), R.string.server_list_search_error);
    }

    @Override
    public void openDashboard(String serverIp) {
        NavigationActivity activity = (NavigationActivity) getActivity();
        Bundle args = new Bundle();
        // The ip travels to the dashboard under argument_server_ip, and the activity's title and
        // menu selection are switched to match.
        args.putString("argument_server_ip", serverIp);
        DashboardFragment dashboard = new DashboardFragment();
        dashboard.setArguments(args);
        activity.replaceFragment(dashboard);
        activity.titleView.setText(R.string.action_takeshot);
        activity.selectMenuItem(activity.dashboardItem);
    }
}
