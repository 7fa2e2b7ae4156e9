/*
 * Connects and disconnects from the dashboard with each protocol: 0 OpenVPN, 1 Shadowsocks and 2
 * WireGuard. Each test reads the state its VPN engine keeps to see the config the backend served.
 * start launches the splash with an intent action (MAIN, or a shortcut such as fast, default or
 * country) and waits until the dashboard shows a server name. connect selects the protocol, waits
 * for the expected server, connects, and checks the state text, the countdown and the history;
 * disconnect checks the reverse. Other tests cover choosing a server by ping or by load, reporting
 * when no server answers, refusing a PRO server, and ending the presenter's status subscription.
 */
package com.valtavo.lib.feature.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static host.Screens.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.util.Protocol;
import com.valtavo.lib.view.ProSelectedDialog;
import com.wg.WireGuardVpnService;
import com.wireguard.android.backend.GoBackend;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;
import host.AppHost;
import io.reactivex.schedulers.Schedulers;

/** Connecting and disconnecting from the dashboard as the navigation screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final AppHost host = new AppHost();
    private SettingPreferences settings;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = host.startBackend();
        settings = new SettingPreferences(host.app(), new Gson());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private DashboardFragment start(String action) {
        // A null action means a normal MAIN launch.
        Intent intent = new Intent(action == null ? Intent.ACTION_MAIN : action).setClass(host.app(), SplashActivity.class);
        host.launch(intent);
        assertTrue(host.runUntil(() -> dashboard(host) != null && dashboard(host).nameView.getText().length() > 0, 30000));
        // Two more seconds let the dashboard finish updating after the name first appears.
        host.runUntil(() -> false, 2000);
        return dashboard(host);
    }


    @SuppressWarnings("unchecked")
    private List<HistoryItem> history() {
        // History is read on an io thread, because Room refuses the main thread.
        return (List<HistoryItem>) dashboard(host).repository.loadHistory().subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Connects from the dashboard; sees the connected server, and the free-session countdown where the protocol has one. */
    private DashboardFragment connect(int protocol, String serverIp, boolean countdown) {
        settings.saveSelectedProtocol(protocol);
        DashboardFragment dashboard = start(null);
        // This wait may time out without failing the test; the assert after it then reports which
        // IP was shown.
        host.runUntil(() -> serverIp.equals(dashboard.ipView.getText().toString()), 30000);
        assertEquals(serverIp, dashboard.ipView.getText().toString());

        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals(host.app().getString(R.string.state_connected), dashboard.stateView.getText().toString());
        String started = dashboard.timeView.getText().toString();
        host.runUntil(() -> false, 2000);
        // A time text that changes over two seconds means a countdown is running: expected for
        // protocols 0 and 2, but not for 1, whose time stays the same.
        assertEquals(countdown, !started.equals(dashboard.timeView.getText().toString()));
        // Each connection writes a history entry that holds the connected server.
        assertEquals(serverIp, history().get(0).getServer().getIp());
        return dashboard;
    }

    private void disconnect(DashboardFragment dashboard) {
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> !App.isConnected, 30000));
        assertEquals(host.app().getString(R.string.state_not_connected), dashboard.stateView.getText().toString());
    }

    @Test
    public void openVpnConnectsWithTheServedConfigAndDisconnects() throws Exception {
        DashboardFragment dashboard = connect(0, "10.77.0.9", true);
        // The OpenVPN engine held by AppHost keeps its config in a private field, read here by
        // reflection; the config names the server on port 1194, and disconnecting sets it back to
        // null.
        assertTrue(((String) ReflectionHelpers.getField(host.openVpn, "config")).contains("remote 10.77.0.9 1194"));
        // the countdown ring is a square on the screen
        View ring = dashboard.getView().findViewById(R.id.timer_view);
        // The ring's measured width equals its height, is above 0, and is no wider than the
        // fragment's view.
        assertTrue(ring.getMeasuredWidth() > 0 && ring.getMeasuredWidth() == ring.getMeasuredHeight());
        assertTrue(ring.getMeasuredWidth() <= dashboard.getView().getWidth());
        disconnect(dashboard);
        assertEquals(null, ReflectionHelpers.getField(host.openVpn, "config"));
    }

    @Test
    public void shadowsocksConnectsWithTheServedUrlAndDisconnects() {
        DashboardFragment dashboard = connect(1, "10.77.0.5", false);
        Profile profile = Core.currentProfile.getMain();
        assertEquals("10.77.0.5", profile.host);
        assertEquals(8388, profile.remotePort);
        disconnect(dashboard);
    }

    @Test
    public void wireGuardConnectsAndItsNotificationDisconnects() throws Exception {
        DashboardFragment dashboard = connect(2, "10.77.0.7", true);
        // GoBackend keeps the running config in a static field, which is non-null while connected.
        assertTrue(ReflectionHelpers.getStaticField(GoBackend.class, "currentConfig") != null);
        // the running service is started again (as the system restarts a sticky service)
        host.service(WireGuardVpnService.class).onStartCommand(new Intent(host.app(), WireGuardVpnService.class)
                .putExtra("WG_CONFIG", dashboard.pendingConfig), 0, 2);
        NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1001);
        // The first action of notification 1001 carries a PendingIntent; sending it ends the
        // connection and clears GoBackend's config.
        notification.actions[0].actionIntent.send();
        assertTrue(host.runUntil(() -> !App.isConnected, 30000));
        assertEquals(null, ReflectionHelpers.getStaticField(GoBackend.class, "currentConfig"));
        // nothing of the stopped service posts its notification again
        host.runUntil(() -> false, 2500);
        assertNull(shadowOf(notifications).getNotification(1001));
    }

    /** The default server as the settings' server picker stores it. */
    private void saveDefaultServer(String ip, String name, Status status) {
        // Fills in only ip, name, status and a HIGH signal before saving through saveServer.
        Server server = new Server();
        server.setIp(ip);
        server.setName(name);
        server.setStatus(status);
        server.setSignal(Signal.HIGH);
        settings.saveServer(server);
    }

    @Test
    public void aFreeUserIsRefusedAProServer() {
        saveDefaultServer("10.77.0.4", "United States, New York", Status.PRO);
        start("default");
        // With action default the app targets the saved PRO server; a free user gets
        // ProSelectedDialog and no connection.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProSelectedDialog, 30000);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProSelectedDialog);
        assertFalse(App.isConnected);
    }

    @Test
    public void theBestServerIsTheNearestByPing() {
        // Turning key_ping_server on and key_find_min_clients_server off makes ping decide the
        // best server, which is expected to be 10.77.0.3.
        settings.prefs.edit().putBoolean("key_ping_server", true).putBoolean("key_find_min_clients_server", false).commit();
        DashboardFragment dashboard = start(null);
        assertTrue(host.runUntil(() -> "10.77.0.3".equals(dashboard.ipView.getText().toString()), 30000));

    }

    @Test
    public void whenNoServerAnswersThePingTheShownServerStaysTheOneConnectedTo() throws Exception {
        settings.prefs.edit().putBoolean("key_ping_server", true).putBoolean("key_find_min_clients_server", false).commit();
        String[] servers = {"10.77.0.2", "10.77.0.3", "10.77.0.9", "10.77.0.4", "10.77.0.10"};
        // These five IPs are marked down so none of them answers a ping; serverDown is static, so
        // the finally block clears it even when an assert fails.
        for (String ip : servers) AppHost.serverDown(ip, true);
        try {
            DashboardFragment dashboard = start(null);
            // Waits until the ping time key for protocol 0's name has been stored before reading
            // the shown server.
            assertTrue(host.runUntil(() -> settings.prefs.contains("key_ping_time" + Protocol.fromCode(0).name), 30000));
            String shown = dashboard.ipView.getText().toString();
            dashboard.connectButton.performClick();
            assertTrue(host.runUntil(() -> !backend.reports.isEmpty(), 20000));
            // The report names the server shown on screen, so the connection attempt used the
            // server that was displayed.
            assertEquals(shown, backend.reports.get(0).get("server"));
        } finally {
            for (String ip : servers) AppHost.serverDown(ip, false);
        }
    }

    @Test
    public void leavingTheDashboardEndsItsStatusSubscription() {
        DashboardPresenterImpl presenter = (DashboardPresenterImpl) start(null).presenter;
        // The subscription is live while the dashboard shows and is disposed once the side menu
        // switches to the server list.
        assertFalse(presenter.statusSubscriber.isDisposed());
        menu(host, R.id.nav_servers);
        assertTrue(presenter.statusSubscriber.isDisposed());
    }

    @Test
    public void aProUserWhoseAdSettingsAreNotStoredStillSeesAServer() {
        start(null);
        // PRO, set by the test alone
        new Preferences(host.app()).prefs.edit().putInt("key_subscription_status_new", 1).commit();
        // With key_ad_setting removed, the dashboard reopened from the menu must still show a
        // server name within 10 seconds.
        settings.prefs.edit().remove("key_ad_setting").commit();
        menu(host, R.id.nav_dashboard);
        assertTrue(host.runUntil(() -> dashboard(host) != null && dashboard(host).nameView.getText().length() > 0, 10000));
    }

    @Test
    public void theFastShortcutConnectsToTheBestServer() {
        // The fast shortcut connects without any tap, here to 10.77.0.9.
        start("fast");
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals("10.77.0.9", dashboard(host).ipView.getText().toString());
    }

    @Test
    public void theDefaultShortcutConnectsToTheDefaultServer() {
        saveDefaultServer("10.77.0.2", "Germany, Frankfurt", Status.FREE);
        // The default shortcut connects on its own to the saved FREE server 10.77.0.2.
        start("default");
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals("10.77.0.2", dashboard(host).ipView.getText().toString());
    }

    @Test
    public void theLeastLoadedServerIsChosenByTheApi() {
        // With key_find_min_clients_server on, the API chooses the server, which is expected to be
        // 10.77.0.9.
        settings.prefs.edit().putBoolean("key_find_min_clients_server", true).commit();
        DashboardFragment dashboard = start(null);
        host.runUntil(() -> "10.77.0.9".equals(dashboard.ipView.getText().toString()), 30000);
        assertEquals("10.77.0.9", dashboard.ipView.getText().toString());
    }

    @Test
    public void theCountryShortcutOpensTheServerList() {
        // The country shortcut ends on ServerListFragment instead of the dashboard.
        host.launch(new Intent("country").setClass(host.app(), SplashActivity.class));
        assertTrue(host.runUntil(() -> screen(host) instanceof ServerListFragment, 30000));

    }
}
