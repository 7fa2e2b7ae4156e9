/*
 * Exercises the per-app filter end to end in one ordered test, where each step builds on the
 * selection saved before it. setUp installs three packages, two of which request INTERNET. The
 * filter must list those two plus the app itself, and search, select-all, single checks and apply
 * are checked against the counter, the label and the toasts. The list is then reloaded on a
 * LoadAppsThread. The app connects with Shadowsocks from the dashboard and with WireGuard from the
 * server list, and each tunnel's configuration is read to see which packages it carries or leaves
 * out. The h2000dp qualifier gives a tall screen, so all rows can be laid out as RecyclerView
 * children.
 */
package com.valtavo.lib.feature.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.wireguard.android.backend.GoBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.Screens;

/** The per-app filter, reached from the side menu, and the connects that follow it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppFilterTest {
    private final AppHost host = new AppHost();
    /**
     * Used to preset the protocol before start and to read it after the dashboard changes it.
     */
    private SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        host.startBackend();
        settings = new SettingPreferences(host.app(), new Gson());
        install("org.example.browser", "Browser", true);
        install("org.example.mail", "Mail", true);
        // Notes requests no permissions, so it must not appear in the filter.
        install("org.example.notes", "Notes", false);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** An app on the device, with or without the Internet permission. */
    private void install(String name, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.requestedPermissions = internet ? new String[] {Manifest.permission.INTERNET} : new String[0];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        // The uid comes from the name's length: browser gets 19 → 10019, mail 10016, notes 10017,
        // and the later chat package also gets 10016.
        info.applicationInfo.uid = 10000 + name.length();
        shadowOf(host.app().getPackageManager()).installPackage(info);
    }

    private List<String> rows(FilterFragment filter) {
        // The condition is never true, so this just runs the loopers for 800 ms to let filtering
        // and layout settle before the rows are read.
        host.runUntil(() -> false, 800);
        return Screens.rows(filter.recyclerView);
    }

    @Test
    public void theFilterListsSearchesSelectsAndSavesTheAppsTheNextConnectsLeaveOut() throws Exception {
        // Protocol 1 is the one the Shadowsocks section below connects with.
        settings.saveSelectedProtocol(1);
        Screens.start(host);
        Screens.menu(host, R.id.nav_filter);
        assertTrue(host.runUntil(() -> Screens.screen(host) instanceof FilterFragment, 5000));
        FilterFragment filter = (FilterFragment) Screens.screen(host);
        assertTrue(host.runUntil(() -> filter.progressBar.getVisibility() == View.GONE, 10000));
        // the apps that may use the Internet, the app itself among them and left out of the VPN from the start
        assertEquals(Arrays.asList("VPN", "Browser", "Mail"), rows(filter));
        // Only the app's own row starts checked.
        assertEquals(Arrays.asList(true, false, false), checked(filter));
        assertEquals("1 apps selected", filter.countView.getText().toString());
        filter.applyButton.performClick();
        // Applying an unchanged selection only shows the no_change toast.
        assertEquals(host.app().getString(R.string.no_change), ShadowToast.getTextOfLatestToast());

        filter.searchInput.setText("mai");
        assertEquals(Arrays.asList("Mail"), rows(filter));
        filter.searchInput.setText("");
        assertEquals(3, rows(filter).size());
        // Select all checks every visible row and flips the label to "Deselect all", and a second
        // click clears every row and the count.
        filter.selectAllBox.performClick();
        host.runUntil(() -> false, 300);
        assertEquals(Arrays.asList(true, true, true), checked(filter));
        assertEquals("Deselect all", filter.selectAllLabel.getText().toString());
        filter.selectAllBox.performClick();
        host.runUntil(() -> false, 300);
        assertEquals(Arrays.asList(false, false, false), checked(filter));
        assertEquals("0 apps selected", filter.countView.getText().toString());

        // Child 1 is the Browser row, after the app's own row, so Browser becomes the only
        // selected app before the selection is saved.
        filter.recyclerView.getChildAt(1).findViewById(R.id.check_box).performClick();
        assertEquals("1 apps selected", filter.countView.getText().toString());
        filter.applyButton.performClick();
        assertEquals(host.app().getString(R.string.saved_succesfully), ShadowToast.getTextOfLatestToast());

        // a reload takes a new app into the shown list on the UI thread alone
        install("org.example.chat", "Chat", true);
        LoadAppsThread reload = new LoadAppsThread(filter);
        reload.start();
        reload.join();
        // join only waits for the background thread; the adapter still holds 3 items until the
        // posted update runs, which happens during the settling in rows().
        assertEquals(3, filter.adapter.getItemCount());
        assertEquals(4, rows(filter).size());

        // Shadowsocks carries the apps that are not left out
        Screens.menu(host, R.id.nav_dashboard);
        assertTrue(host.runUntil(() -> Screens.dashboard(host) != null && Screens.dashboard(host).ipView.length() > 0, 10000));
        DashboardFragment dashboard = Screens.dashboard(host);
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        Profile profile = Core.currentProfile.getMain();
        assertTrue(profile.proxyApps);
        // Browser is the saved selection, so Shadowsocks proxies the remaining listed apps: Mail
        // and the app's own package, in that order.
        assertEquals(Arrays.asList("org.example.mail", host.app().getPackageName()), Arrays.asList(profile.individual.split("\n")));
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> !App.isConnected, 30000));

        // WireGuard, chosen on the dashboard, connects to a server of the list and leaves the chosen app out
        dashboard.protocolView.performClick();
        // One tap on the protocol view moves the saved protocol from 1 to 2.
        assertEquals(2, settings.getSelectedProtocol());
        Screens.menu(host, R.id.nav_servers);
        // The wait requires the server list to have exactly two rows before the first is tapped.
        assertTrue(host.runUntil(() -> Screens.screen(host) instanceof ServerListFragment
                && ((ServerListFragment) Screens.screen(host)).serverRecycler.getChildCount() == 2, 10000));
        ((ServerListFragment) Screens.screen(host)).serverRecycler.getChildAt(0).findViewById(R.id.container).performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        // The first server of this backend's list has the IP 10.77.0.7.
        assertEquals("10.77.0.7", Screens.dashboard(host).ipView.getText().toString());
        // GoBackend's private static currentConfig is read by reflection, and its interface must
        // exclude only the saved Browser package.
        Object config = ReflectionHelpers.getStaticField(GoBackend.class, "currentConfig");
        Object anInterface = ReflectionHelpers.getField(config, "anInterface");
        assertEquals(Arrays.asList("org.example.browser"), ReflectionHelpers.getField(anInterface, "excludedApplications"));
    }

    /**
     * Reads the checkboxes of the rows currently laid out, after 300 ms of settling, in screen
     * order.
     */
    private List<Boolean> checked(FilterFragment filter) {
        host.runUntil(() -> false, 300);
        List<Boolean> checked = new java.util.ArrayList<>();
        for (int i = 0; i < filter.recyclerView.getChildCount(); i++) {
            checked.add(((CheckBox) filter.recyclerView.getChildAt(i).findViewById(R.id.check_box)).isChecked());
        }
        return checked;
    }

}
