/*
 * Drives the settings screen's default-server picker the way a user would. The test starts the app
 * and runs the server list's fast filter first, so the servers' speeds are known. It then opens
 * ServerListDialog from the settings row and checks which rows remain as filters and search
 * combine. Picking a row closes the dialog and sets the default server, and launching
 * SplashActivity with the "default" action then connects the dashboard to that server. The h2000dp
 * qualifier gives the lists a tall screen to lay rows out in.
 */
package com.valtavo.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.Screens;

/** The settings' default-server picker, as a user opens it from the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ServerPickerTest {
    private final AppHost host = new AppHost();
    private SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        // The returned backend is not kept; what matters is that its URL is written into
        // key_last_url before the app starts.
        host.startBackend();
        settings = new SettingPreferences(host.app(), new Gson());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The servers the picker lists, without their round-trip times. */
    private List<String> rows(ServerListDialog picker) {
        // A condition that never holds makes runUntil just run the looper for the full second,
        // letting filter and search updates reach the list before it is read.
        host.runUntil(() -> false, 1000);
        List<String> rows = new ArrayList<>();
        // Strips the measured round-trip time, e.g. "India Mumbai 42ms" becomes "India Mumbai", so
        // rows compare the same whatever the pings measured.
        for (String row : Screens.rows(picker.serverList)) rows.add(row.replaceAll(" \\d+ms", ""));
        return rows;
    }

    @Test
    public void thePickersFiltersAndSearchNarrowTheListAndTheChoiceIsTheDefaultServer() {
        Screens.start(host);
        // the server list's fast filter pings the servers, so the fast ones are known
        Screens.menu(host, R.id.nav_servers);
        assertTrue(host.runUntil(() -> Screens.screen(host) instanceof ServerListFragment, 5000));
        ServerListFragment list = (ServerListFragment) Screens.screen(host);
        host.runUntil(() -> false, 1000);
        // Checking the fast radio starts the pings; loadingView turning GONE, waited for up to 20
        // s, marks them done.
        list.filterGroup.check(R.id.radio_fast);
        assertTrue(host.runUntil(() -> list.loadingView.getVisibility() == View.GONE, 20000));

        Screens.menu(host, R.id.nav_settings);
        assertTrue(host.runUntil(() -> Screens.screen(host) instanceof SettingFragment, 5000));
        host.runUntil(() -> false, 1000);
        Screens.screen(host).getView().findViewById(R.id.defaultServerRow).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ServerListDialog, 5000));
        ServerListDialog picker = (ServerListDialog) ShadowDialog.getLatestDialog();
        // a free user picks among the free servers
        assertEquals(Arrays.asList("Germany Frankfurt", "India Mumbai", "Singapore Singapore", "Germany Berlin"), rows(picker));
        // The fast filter keeps only two of the four free servers, using the speeds measured on
        // the server list screen.
        picker.findViewById(R.id.radio_fast).performClick();
        assertEquals(Arrays.asList("India Mumbai", "Singapore Singapore"), rows(picker));
        // Search and filter combine: "Ber" under the fast filter leaves nothing, and switching
        // back to all keeps the search text, so only Berlin remains.
        picker.searchInput.setText("Ber");
        assertEquals(Arrays.asList(), rows(picker));
        picker.findViewById(R.id.radio_all).performClick();
        assertEquals(Arrays.asList("Germany Berlin"), rows(picker));

        // The only row left is Berlin, so child 0 is the server being chosen.
        picker.serverList.getChildAt(0).findViewById(R.id.container).performClick();
        host.runUntil(() -> false, 500);
        assertFalse(picker.isShowing());
        assertTrue(Screens.text(Screens.screen(host).getView()).contains("Default server Germany, Berlin"));
        // the launcher's default-server shortcut connects the dashboard to it
        host.launch(new Intent("default").setClass(host.app(), SplashActivity.class));
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        // The dashboard shows the address of the server chosen in the picker.
        assertEquals("10.77.0.10", Screens.dashboard(host).ipView.getText().toString());
    }
}
