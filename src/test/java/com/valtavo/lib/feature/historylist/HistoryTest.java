package com.valtavo.lib.feature.historylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static host.Screens.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.dashboard.DashboardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import host.AppHost;
import host.Screens;
import io.reactivex.schedulers.Schedulers;

/** The connection history: recorded on connect, listed, a row reconnects. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final AppHost host = new AppHost();
    private SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        host.startBackend();
        settings = new SettingPreferences(host.app(), new Gson());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private DashboardFragment start() {
        Screens.start(host);
        // No single condition marks the dashboard as ready, so a fixed 2000 ms run of the loopers
        // is used.
        host.runUntil(() -> false, 2000);
        return dashboard(host);
    }

    private HistoryListFragment openHistory() {
        host.current.findViewById(R.id.nav_history).performClick();
        assertTrue(host.runUntil(() -> screen(host) instanceof HistoryListFragment
                && ((HistoryListFragment) screen(host)).adapter != null && !((HistoryListFragment) screen(host)).adapter.items.isEmpty(), 10000));
        return (HistoryListFragment) screen(host);
    }

    @SuppressWarnings("unchecked")
    private List<HistoryItem> history() {
        // Subscribing on the I/O scheduler keeps the blocking read off the main looper; the result
        // is cast to a list of HistoryItem, which needs the unchecked suppression.
        return (List<HistoryItem>) dashboard(host).repository.loadHistory().subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Connects from the dashboard and disconnects, then reconnects from the history row. */
    private void reconnectFromHistory(int protocol, String serverIp) {
        // The protocol is saved before start so the app starts with it selected.
        settings.saveSelectedProtocol(protocol);
        DashboardFragment dashboard = start();
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> !App.isConnected, 30000));
        // Lets the loopers run for 1 s after the disconnect before the history list is opened.
        host.runUntil(() -> false, 1000);

        RecyclerView list = openHistory().recyclerView;
        host.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5000);
        // Row 0 is the one the test taps to reconnect.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container_list).performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals(serverIp, dashboard(host).ipView.getText().toString());
        // The first connect and the reconnect each add a row, so two rows are expected, and the
        // row at index 1 must name the server that was reconnected to.
        host.runUntil(() -> history().size() == 2, 5000);
        assertEquals(2, history().size());
        assertEquals(serverIp, history().get(1).getServer().getIp());
    }

    @Test
    public void aRowReconnectsOnOpenVpn() {
        reconnectFromHistory(0, "10.77.0.9");
    }

    @Test
    public void aRowReconnectsOnWireGuard() {
        reconnectFromHistory(2, "10.77.0.7");
    }

    /** A row without a server (kept by the migration) is newest; the list still follows new connections. */
    @Test
    public void aRowWithoutAServerKeepsTheListLive() {
        DashboardFragment dashboard = start();
        // A row stamped with the current time and a null server is stored directly, which makes it
        // the newest row.
        dashboard.repository.insertHistory(Collections.singletonList(new HistoryItem(System.currentTimeMillis(), null)))
                .subscribeOn(Schedulers.io()).blockingGet();
        HistoryListFragment history = openHistory();
        Server server = new Server();
        server.setIp("10.77.0.2");
        server.setName("Germany, Frankfurt");
        server.setStatus(Status.FREE);
        server.setSignal(Signal.HIGH);
        // Adding a row with timestamp 1000 and a full server while the list is open must grow the
        // adapter to 2, which shows the list still follows the store after meeting the server-less
        // row.
        dashboard.repository.insertHistory(Collections.singletonList(new HistoryItem(1000L, server)))
                .subscribeOn(Schedulers.io()).blockingGet();
        assertTrue(host.runUntil(() -> history.adapter.items.size() == 2, 5000));
    }
}
