/*
 * A dialog listing servers in a RecyclerView, with a search field and radio-group filters.
 * onCreate builds a ServerListAdapter and posts ServerListDialog$2 300 ms later to load it. It
 * routes radio changes through ServerFilterListener to applyFilter and, on non-TV devices, adds a
 * ServerListDialog$3 watcher that debounces searches on searchHandler.
 */
package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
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

        ServerListDialog$1 listener = new ServerListDialog$1(this);
        serverAdapter = new ServerListAdapter(listener, DateUtils.isExpired(0L), false, null, true);

        // onCreate runs on the main thread, so this runnable fires after onCreate has attached the
        // adapter.
        new Handler(Looper.getMainLooper()).postDelayed(new ServerListDialog$2(this), 300L);

        serverAdapter.favoritesEnabled = Boolean.FALSE;
        serverList.setAdapter(serverAdapter);
        serverList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The search field is hidden on TV, and both branches tolerate a layout without it.
        if (!App.isTv() && searchInput != null) {
            searchInput.addTextChangedListener(new ServerListDialog$3(this));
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
}
