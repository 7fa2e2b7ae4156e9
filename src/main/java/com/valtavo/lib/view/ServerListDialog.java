/*
 * A dialog listing servers in a RecyclerView, with a search field and radio-group filters.
 * onCreate builds a ServerListAdapter and posts FillServersRunnable 300 ms later to load it. It
 * routes radio changes through ServerFilterListener to applyFilter and, on non-TV devices, adds a
 * SearchWatcher that debounces searches on searchHandler.
 */
package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.serverlist.Filter;
import com.valtavo.lib.feature.serverlist.ServerListAdapter;
import com.valtavo.lib.feature.serverlist.ServerPredicate;
import com.valtavo.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ServerListDialog extends AlertDialog {

    public static final int DEFAULT_CODE = 0;

    public RecyclerView serverList;
    public AppCompatEditText searchInput;
    public Handler searchHandler;
    public ServerListAdapter serverAdapter;
    /** The servers the picker offers; the radio filters show a part of them. */
    public final List servers;

    public final void applyFilter(Filter filter) {
        ArrayList filtered = new ArrayList(servers);
        if (filter != Filter.ALL)
            filtered.removeIf(new ServerPredicate(filter == Filter.PRO ? 1 : filter == Filter.FREE ? 2 : 0));
        serverAdapter.setServers(filtered, Boolean.TRUE);
        // the search narrows the servers of the chosen filter
        if (searchInput != null) serverAdapter.filter(String.valueOf(searchInput.getText()));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_server_list);

        serverList = findViewById(R.id.dialog_servers);
        searchInput = findViewById(R.id.dialog_search);

        // This is the button ServerFilterListener maps to Filter.PRO, so users cannot pick that
        // filter.
        RadioButton rb = findViewById(R.id.radio_pro);
        rb.setVisibility(View.GONE);

        RadioGroup group = findViewById(R.id.filter_type_group);
        group.setOnCheckedChangeListener(new ServerFilterListener(this));

        serverAdapter = new ServerListAdapter(new ServerClickListener(this), DateUtils.isExpired(0L), false, null, true);

        // onCreate runs on the main thread, so this runnable fires after onCreate has attached the
        // adapter.
        new Handler(Looper.getMainLooper()).postDelayed(new FillServersRunnable(this), 300L);

        serverAdapter.favoritesEnabled = Boolean.FALSE;
        serverList.setAdapter(serverAdapter);
        serverList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The search field is hidden on TV, and both branches tolerate a layout without it.
        if (!App.isTv() && searchInput != null) {
            searchInput.addTextChangedListener(new SearchWatcher(this));
        } else {
            if (searchInput != null) {
                searchInput.setVisibility(View.GONE);
            }
        }

        // Handler() binds to the current (main) looper. The watcher added above only uses it once
        // text changes, after this assignment.
        searchHandler = new Handler();

        try {
            // Colour 0 is fully transparent. Clearing FLAG_ALT_FOCUSABLE_IM lets the search field
            // raise the soft keyboard inside an AlertDialog.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onServerChosen();

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        searchHandler.removeCallbacksAndMessages(null);
    }

    protected ServerListDialog(Context context, List servers) {
        super(context);
        this.servers = servers;
    }

    /*
     * Row clicks of the server picker: the tapped server becomes the default server, chosen by hand
     * so the best-ping and least-loaded choices are turned off, and the dialog closes and tells its
     * owner. Favourites are off in this list, so their clicks do nothing.
     */
    static class ServerClickListener implements ServerListAdapter.OnItemClickListener {
        public final ServerListDialog dialog;

        public ServerClickListener(ServerListDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onServerClick(Server server) {
            SettingPreferences preferences = new SettingPreferences(dialog.getContext(), new Gson());
            preferences.saveServer(server);
            preferences.prefs.edit().putBoolean("key_ping_server", false).putBoolean("key_find_min_clients_server", false).apply();
            dialog.dismiss();
            dialog.onServerChosen();
        }

        @Override
        public final void onFavoriteClick(Server server) {
        }
    }

    /*
     * Posted 300 ms after the dialog is created; it fills the adapter with the dialog's servers.
     */
    static class FillServersRunnable implements Runnable {
        public final ServerListDialog dialog;

        public FillServersRunnable(ServerListDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void run() {
            this.dialog.serverAdapter.setServers(this.dialog.servers, Boolean.TRUE);
        }
    }

    /*
     * Debounces search: each text change cancels everything pending on the dialog's searchHandler and
     * posts a SearchRunnable with the new text 300 ms later. Filtering therefore runs only after a
     * pause in typing.
     */
    static class SearchWatcher implements TextWatcher {
        public final ServerListDialog dialog;

        public SearchWatcher(ServerListDialog serverListDialog) {
            this.dialog = serverListDialog;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // removeCallbacksAndMessages(null) clears every pending post on this handler, so nothing
            // else should be queued on it.
            this.dialog.searchHandler.removeCallbacksAndMessages(null);
            this.dialog.searchHandler.postDelayed(new SearchRunnable(this, s), 300L);
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }
}
