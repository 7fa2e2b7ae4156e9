/*
 * Turns each setting on the settings screen and follows it to where it acts: the next launch's
 * auto-connect, the server list's sort and grouping, the protocol the dashboard connects with, the
 * night mode, the default server, server reload and the status notification. Screens are reached
 * by clicking side-menu item views directly, then waiting on host.runUntil. startAgain closes the
 * host and builds a fresh one with a new backend to act as a new process; the next-launch tests
 * depend on the preferences written earlier still being there. tearDown resets the static default
 * night mode, so a dark theme doesn't carry into later tests.
 */
package com.valtavo.lib.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static host.Screens.*;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.serverlist.ServerListAdapter2;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.view.ServerListDialog;
import com.wg.WireGuardVpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import host.AppHost;
import host.Screens;

/** Each setting of the settings screen, seen where it takes effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Not final, because startAgain replaces it with a fresh host.
     */
    private AppHost host = new AppHost();
    private SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        host.startBackend();
        settings = new SettingPreferences(host.app(), new Gson());
    }

    @After
    public void tearDown() {
        host.close();
        // AppCompatDelegate keeps the night mode statically, so it is reset here after every test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private DashboardFragment start() {
        Screens.start(host);
        // Runs 2 s after the start so the dashboard has settled before it is returned.
        host.runUntil(() -> false, 2000);
        return dashboard(host);
    }

    /** The process ends; the app starts again from the launcher. */
    private DashboardFragment startAgain() throws Exception {
        // The old host is closed before the new one starts its backend; stored preferences carry
        // over to the new launch.
        host.close();
        host = new AppHost();
        host.startBackend();
        return start();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(int item, Class<T> type) {
        // Clicks the menu item's view in the current activity directly, waits up to 10 s for the
        // screen of the given type, then runs 1 s more so it finishes loading.
        host.current.findViewById(item).performClick();
        assertTrue(host.runUntil(() -> type.isInstance(screen(host)), 10000));
        host.runUntil(() -> false, 1000);
        return (T) screen(host);
    }

    private ServerListFragment openServers() {
        ServerListFragment list = open(R.id.nav_servers, ServerListFragment.class);
        // Servers load asynchronously, so this waits for the adapter to hold at least one item.
        assertTrue(host.runUntil(() -> list.serverRecycler.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    private SettingFragment openSettings() {
        return open(R.id.nav_settings, SettingFragment.class);
    }

    private DashboardFragment connect() {
        DashboardFragment dashboard = open(R.id.nav_dashboard, DashboardFragment.class);
        // Taps connect and waits up to 30 s for the tunnel.
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        return dashboard;
    }

    @Test
    public void startOnLaunchConnectsOnTheNextStartToTheLeastLoadedServer() throws Exception {
        start();
        // Turning on start-on-launch doesn't connect now; the next launch connects by itself to
        // 10.77.0.9.
        openSettings().startVpnSwitch.performClick();
        assertFalse(App.isConnected);
        startAgain();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals("10.77.0.9", dashboard(host).ipView.getText().toString());
    }

    @Test
    public void startOnLaunchConnectsToTheNearestServerOrTheDefaultServer() throws Exception {
        // With ping on and least-clients off, the launch connects to the nearest server,
        // 10.77.0.3. With a saved default server and ping off, the next launch uses the saved
        // 10.77.0.2.
        settings.prefs.edit().putBoolean("key_start_vpn", true).putBoolean("key_ping_server", true)
                .putBoolean("key_find_min_clients_server", false).commit();
        start();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals("10.77.0.3", dashboard(host).ipView.getText().toString());

        Server server = new Server();
        server.setIp("10.77.0.2");
        server.setName("Germany, Frankfurt");
        server.setStatus(com.valtavo.lib.data.pojo.Status.FREE);
        settings.saveServer(server);
        settings.prefs.edit().putBoolean("key_ping_server", false).commit();
        startAgain();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals("10.77.0.2", dashboard(host).ipView.getText().toString());
    }

    @Test
    public void englishInterfaceTurnsTheMainScreensAndTheFaqToEnglish() {
        // Starts in Hindi; the English switch must switch the current activity's locale to "en"
        // and load the FAQ in English.
        RuntimeEnvironment.setQualifiers("hi");
        start();
        openSettings().englishSwitch.performClick();
        host.runUntil(() -> false, 2000);
        assertEquals("en", host.current.getResources().getConfiguration().getLocales().get(0).getLanguage());
        FaqFragment faq = open(R.id.nav_faq, FaqFragment.class);
        assertTrue(host.runUntil(() -> !faq.adapter.items.isEmpty(), 10000));
        assertEquals("How do I connect?", faq.adapter.items.get(0).getQuestion());
    }

    @Test
    public void sortByPingAndGroupByCountryChangeTheServerList() {
        settings.prefs.edit().putBoolean("key_ping_server", true).putBoolean("key_find_min_clients_server", false).commit();
        start();
        openSettings().sortByPingSwitch.performClick();
        ServerListFragment list = openServers();
        String unsorted = ((Server) list.serverAdapter.servers.get(0)).getIp();
        openSettings().sortByPingSwitch.performClick();
        list = openServers();
        assertEquals("10.77.0.3", ((Server) list.serverAdapter.servers.get(0)).getIp());
        assertEquals("10.77.0.2", unsorted);
        openSettings().groupByCountrySwitch.performClick();
        list = openServers();
        // Grouping by country swaps the list's adapter to ServerListAdapter2.
        assertTrue(list.serverRecycler.getAdapter() instanceof ServerListAdapter2);
    }

    @Test
    public void theProtocolSwitchesTheDashboardsEngine() {
        start();
        // Switching to WireGuard makes the dashboard's connect run WireGuardVpnService and use
        // 10.77.0.7.
        openSettings().wgCheck.performClick();
        connect();
        assertNotNull(host.service(WireGuardVpnService.class));
        assertEquals("10.77.0.7", dashboard(host).ipView.getText().toString());
    }

    @Test
    public void theThemeChangesTheNightModeWithOneMainScreen() {
        // Counts live NavigationActivity instances, adding one on create and removing one on
        // destroy. A count of 1 after the theme change shows the recreation left one main screen.
        int[] mainScreens = {0};
        host.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { if (a instanceof NavigationActivity) mainScreens[0]++; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (a instanceof NavigationActivity) mainScreens[0]--; }
        });
        start();
        openSettings().themeGroup.check(R.id.dark);
        host.runUntil(() -> false, 4000);
        // The dark radio sets MODE_NIGHT_YES and stores 2 under key_theme.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, settings.prefs.getInt("key_theme", 0));
        assertEquals(1, mainScreens[0]);
        // Settings shows again under its own title, its headers readable on the dark screen
        assertEquals(host.app().getString(R.string.nav_settings), text(host.current.findViewById(R.id.toolbar_title)));
        TypedValue background = new TypedValue();
        host.current.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        TextView header = (TextView) ((ViewGroup) ((ViewGroup) screen(host).getView()).getChildAt(0)).getChildAt(0);
        // Text must reach a contrast ratio above 4.5:1 against the resolved background.
        assertTrue(contrast(header.getCurrentTextColor(), background.data) > 4.5);
        // the dashboard's texts stay readable on their dark backgrounds
        DashboardFragment dashboard = open(R.id.nav_dashboard, DashboardFragment.class);
        // Reads the panel's colour, assuming its background is a ColorDrawable.
        int panel = ((ColorDrawable) host.current.findViewById(R.id.server_panel).getBackground()).getColor();
        assertTrue(contrast(dashboard.nameView.getCurrentTextColor(), panel) > 4.5);
        assertTrue(contrast(dashboard.protocolView.getCurrentTextColor(), background.data) > 4.5);
    }

    @Test
    public void theDefaultServerIsPickedFromTheProtocolsListAndUsedByTheDashboard() {
        start();
        SettingFragment fragment = openSettings();
        // With WireGuard and least-clients switched, the default-server dialog lists one server.
        // Picking it makes France, Paris the default, and the dashboard connects to its IP,
        // 10.77.0.7.
        fragment.wgCheck.performClick();
        fragment.findMinClientsSwitch.performClick();
        host.runUntil(() -> false, 1000);
        fragment.defaultServerRow.performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ServerListDialog
                && ((ServerListDialog) ShadowDialog.getLatestDialog()).serverAdapter.getItemCount() > 0, 5000));
        RecyclerView rows = ((ServerListDialog) ShadowDialog.getLatestDialog()).serverList;
        // Waits for the first row to be bound before tapping its view.
        host.runUntil(() -> rows.findViewHolderForAdapterPosition(0) != null, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("France, Paris", fragment.defaultServerText.getText().toString());
        assertEquals("10.77.0.7", connect().ipView.getText().toString());
    }

    @Test
    public void reloadServersFetchesThemAgain() {
        start();
        Preferences preferences = new Preferences(host.app());
        // The start already stored a load time for the OpenVPN list; a reload must store a later
        // one within 10 s.
        long loaded = preferences.prefs.getLong("key_last_load_timeopenvpn", 0);
        assertTrue(loaded > 0);
        openSettings().getView().findViewById(R.id.reloadServersRow).performClick();
        assertTrue(host.runUntil(() -> preferences.prefs.getLong("key_last_load_timeopenvpn", 0) > loaded, 10000));
    }

    private NotificationManager notifications() {
        return host.app().getSystemService(NotificationManager.class);
    }

    @Test
    public void aTunnelThatEndsUnaskedIsNoticedUntilTheNextConnect() throws Exception {
        start();
        DashboardFragment dashboard = connect();
        // Disconnects through the OpenVPN service's AIDL stub, not through the app, so the tunnel
        // ends unasked and the disconnect notice is posted.
        IOpenVPNAPIService.Stub.asInterface(host.openVpn.onBind(new Intent())).disconnect();
        assertTrue(host.runUntil(() -> !App.isConnected, 10000));
        assertNotNull(shadowOf(notifications()).getNotification(VpnStatusService.DISCONNECT_NOTICE_ID));

        // Reconnecting clears the notice, and a disconnect from the dashboard does not post it
        // again.
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertNull(shadowOf(notifications()).getNotification(VpnStatusService.DISCONNECT_NOTICE_ID));
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> !App.isConnected, 10000));
        assertNull(shadowOf(notifications()).getNotification(VpnStatusService.DISCONNECT_NOTICE_ID));
    }

    @Test
    public void theStatusNotificationFollowsTheSettingAndTheTunnel() throws Exception {
        start();
        // Always-on status starts VpnStatusService, which comes back after a new launch with
        // notification 1002. Connecting stops the service, and disconnecting starts it again
        // within 10 s.
        openSettings().pushAlwaysSwitch.performClick();
        host.runUntil(() -> false, 500);
        assertNotNull(host.service(VpnStatusService.class));
        startAgain();
        assertNotNull(host.service(VpnStatusService.class));
        assertNotNull(shadowOf(notifications()).getNotification(1002));
        DashboardFragment dashboard = connect();
        host.runUntil(() -> false, 500);
        assertNull(host.service(VpnStatusService.class));
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> host.service(VpnStatusService.class) != null, 10000));
    }

    @Test
    public void settingsOpenWithNoStoredAdSettings() {
        start();
        // The ad settings are removed after the start; settings must still open with the OpenVPN
        // option visible.
        settings.prefs.edit().remove("key_ad_setting").commit();
        assertEquals(View.VISIBLE, openSettings().openVpnCheck.getVisibility());
    }
}
