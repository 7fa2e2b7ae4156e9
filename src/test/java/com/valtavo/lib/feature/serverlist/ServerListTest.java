/*
 * Exercises the server list fragment as a user reaches it from the side menu, on a tall h2000dp
 * screen so all five rows stay laid out as RecyclerView children, which row() depends on. Each
 * test starts the app with Screens.start, opens the list, and drives search, country grouping, the
 * filter radios, the service chips, favourites, selection and the PRO upsell. Results are read as
 * row texts with ping times removed. Connections are checked through App.isConnected and the
 * dashboard's IP view, and through reflection on the OpenVPN service's config field or WireGuard's
 * GoBackend static config.
 */
package com.valtavo.lib.feature.serverlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.view.ProSelectedDialog;
import com.wireguard.android.backend.GoBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.Screens;

/** The server list as a user reaches it from the side menu, after the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ServerListTest {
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

    /** Opens the server list from the side menu; it shows the served servers. */
    private ServerListFragment openList() {
        Screens.menu(host, R.id.nav_servers);
        // Servers load asynchronously, so this waits up to 10 s for the current screen to be the
        // list with at least one row.
        assertTrue(host.runUntil(() -> Screens.screen(host) instanceof ServerListFragment && !rows().isEmpty(), 10000));
        return (ServerListFragment) Screens.screen(host);
    }

    /** The texts each row of the list shows, top to bottom, without the round-trip times. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Strips each " <digits>ms" round-trip part, so "India Mumbai 12ms" becomes "India
        // Mumbai", and rows compare the same whether or not pings have finished.
        for (String row : Screens.rows(Screens.screen(host).getView().findViewById(R.id.sever_list))) rows.add(row.replaceAll(" \\d+ms", ""));
        return rows;
    }

    private static String shown(View row) {
        // Applies the same ping stripping to a single row, which the expanded-group checks use.
        return Screens.text(row).replaceAll(" \\d+ms", "");
    }

    /** The row that shows the text first, or null. */
    private View row(String text) {
        RecyclerView list = Screens.screen(host).getView().findViewById(R.id.sever_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A prefix match, so "Germany" finds the first German row, or the group row when
            // grouped; only laid-out children are searched.
            if (Screens.text(list.getChildAt(i)).startsWith(text)) return list.getChildAt(i);
        }
        return null;
    }

    private void search(ServerListFragment list, String text) {
        list.searchEdit.setText(text);
        // Runs the host for 1 s so the search text has been applied to the list before rows are
        // read.
        host.runUntil(() -> false, 1000);
    }

    @Test
    public void theListShowsTheServersWithTheirFlagsAndTheSearchNarrowsIt() {
        Screens.start(host);
        ServerListFragment list = openList();
        assertEquals(Arrays.asList("Germany Frankfurt", "India Mumbai", "Singapore Singapore", "United States New York",
                "Germany Berlin"), rows());
        // Only these three rows are checked for a loaded flag bitmap, each with its own 10 s wait.
        for (String name : new String[] {"Germany Frankfurt", "India Mumbai", "United States New York"}) {
            ImageView flag = row(name).findViewById(R.id.selected_server_tick);
            assertTrue(name, host.runUntil(() -> flag.getDrawable() instanceof BitmapDrawable, 10000));
        }

        search(list, "ger");
        assertEquals(Arrays.asList("Germany Frankfurt", "Germany Berlin"), rows());
        // After 3 s more, the rows are checked again, so a later refresh must not drop the search.
        host.runUntil(() -> false, 3000);
        assertEquals("the search stays", Arrays.asList("Germany Frankfurt", "Germany Berlin"), rows());
        search(list, "Lisbon");
        // No server matches "Lisbon", so the empty image shows.
        assertEquals(View.VISIBLE, list.emptyImage.getVisibility());

        // the clear button hides the search and clears it, then shows it again
        list.clearSearchButton.performClick();
        host.runUntil(() -> false, 1000);
        assertEquals(View.GONE, list.searchEdit.getVisibility());
        // After the search is cleared, all five servers are back.
        assertEquals(5, rows().size());
        list.clearSearchButton.performClick();
        assertEquals(View.VISIBLE, list.searchEdit.getVisibility());
    }

    @Test
    public void groupedByCountryACountryExpandsAndCollapses() {
        // Written before the start, so the list opens grouped: the two German servers collapse
        // into one "Germany 2" row whose servers container starts empty.
        settings.prefs.edit().putBoolean("key_group_by_coutry", true).commit();
        Screens.start(host);
        openList();
        assertEquals(Arrays.asList("Germany 2", "India Mumbai", "Singapore Singapore", "United States New York"), rows());
        View germany = row("Germany");
        ViewGroup servers = germany.findViewById(R.id.servers_container);
        assertEquals(0, servers.getChildCount());

        // Tapping the row's container expands it inline, adding Frankfurt and Berlin to its text;
        // a second tap on the row looked up afresh collapses it again.
        germany.findViewById(R.id.container).performClick();
        host.runUntil(() -> false, 500);
        assertEquals("Germany 2 Frankfurt Berlin", shown(row("Germany")));
        row("Germany").findViewById(R.id.container).performClick();
        host.runUntil(() -> false, 500);
        assertEquals("Germany 2", shown(row("Germany")));
    }

    @Test
    public void theFiltersKeepProFreeAndFastServersPingedThroughTheNetwork() {
        Screens.start(host);
        ServerListFragment list = openList();
        // The PRO filter leaves only New York; the free filter leaves the other four in their
        // original order.
        list.filterGroup.check(R.id.radio_pro);
        host.runUntil(() -> false, 500);
        assertEquals(Arrays.asList("United States New York"), rows());
        list.filterGroup.check(R.id.radio_free);
        host.runUntil(() -> false, 500);
        assertEquals(Arrays.asList("Germany Frankfurt", "India Mumbai", "Singapore Singapore", "Germany Berlin"), rows());

        list.filterGroup.check(R.id.radio_fast);
        // The fast filter pings in the background, so loading shows at once and the test waits up
        // to 20 s for it to hide.
        assertEquals(View.VISIBLE, list.loadingView.getVisibility());
        assertTrue(host.runUntil(() -> list.loadingView.getVisibility() == View.GONE, 20000));
        // the fast ones (under 50 ms) by their round trips through the network (India 10 ms, Singapore 30 ms)
        assertEquals(Arrays.asList("India Mumbai", "Singapore Singapore"), rows());
        // Parses each delay by removing "ms". A measured round trip can't be shorter than the
        // network's delay, so India must show at least 10 and Singapore at least 30.
        int india = Integer.parseInt(((TextView) row("India").findViewById(R.id.serverDelay)).getText().toString().replace("ms", ""));
        int singapore = Integer.parseInt(((TextView) row("Singapore").findViewById(R.id.serverDelay)).getText().toString().replace("ms", ""));
        assertTrue(india + " " + singapore, india >= 10 && singapore >= 30);
    }

    @Test
    public void aServiceChipNarrowsTheListWithItsIconAndASecondTapResetsIt() {
        Screens.start(host);
        ServerListFragment list = openList();
        RecyclerView chips = list.filterRecycler;
        assertEquals(View.VISIBLE, list.filterLayout.getVisibility());
        // The chip view is taken at the same child index as the item's position in the adapter's
        // list, which assumes the first chip is child 0.
        int hulu = list.filterAdapter.items.indexOf("Hulu");
        View chip = chips.getChildAt(hulu);
        ImageView icon = chip.findViewById(R.id.flag);
        assertTrue(host.runUntil(() -> icon.getDrawable() instanceof BitmapDrawable, 10000));

        // The chip narrows the list to New York and shows the reset button; tapping the same chip
        // again, re-fetched by index, restores all five rows and hides reset.
        chip.performClick();
        host.runUntil(() -> false, 500);
        assertEquals(Arrays.asList("United States New York"), rows());
        assertEquals(View.VISIBLE, list.resetButton.getVisibility());
        chips.getChildAt(hulu).performClick();
        host.runUntil(() -> false, 500);
        assertEquals(5, rows().size());
        assertEquals(View.GONE, list.resetButton.getVisibility());
    }

    @Test
    public void aFavouriteMovesToTheTopAndStaysThereAfterTheListIsLeftAndReopened() {
        Screens.start(host);
        ServerListFragment list = openList();
        // Favouriting Singapore splits the list into a "Favorites 1" header with Singapore and an
        // "Other 4" header with the rest in their original order.
        row("Singapore").findViewById(R.id.favorite).performClick();
        host.runUntil(() -> false, 500);
        List<String> favourite = Arrays.asList("Favorites 1", "Singapore Singapore", "Other 4", "Germany Frankfurt",
                "India Mumbai", "United States New York", "Germany Berlin");
        assertEquals(favourite, rows());

        // The sort button leads back to the dashboard; reopening the list must show the same
        // favourite layout.
        list.sortButton.performClick();
        assertTrue(host.runUntil(() -> Screens.dashboard(host) != null, 5000));
        openList();
        assertEquals(favourite, rows());
    }


    /** Taps the server in the list: the dashboard opens on it and connects. */
    private void selectAndConnect(String name, String ip) {
        // Taps the row's container, waits up to 30 s for a connection, and checks that the
        // dashboard shows the tapped server's IP.
        Screens.start(host);
        openList();
        row(name).findViewById(R.id.container).performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals(ip, Screens.dashboard(host).ipView.getText().toString());
    }

    @Test
    public void aFreeServerSelectedConnectsOnOpenVpn() throws Exception {
        selectAndConnect("Germany Berlin", "10.77.0.10");
        // Reads the private "config" field of the host's OpenVPN service by reflection; its remote
        // line must name the server's IP and port 1194.
        assertTrue(((String) ReflectionHelpers.getField(host.openVpn, "config")).contains("remote 10.77.0.10 1194"));
    }

    @Test
    public void aFreeServerSelectedConnectsOnWireGuard() throws Exception {
        // Protocol 2 makes the list show France Paris, and a connection leaves GoBackend's static
        // currentConfig set.
        settings.saveSelectedProtocol(2);
        selectAndConnect("France Paris", "10.77.0.7");
        assertTrue(ReflectionHelpers.getStaticField(GoBackend.class, "currentConfig") != null);
    }

    /** A free user taps a PRO server: the upsell opens. */
    private ProSelectedDialog upsell() {
        // The United States row is a PRO server, so tapping it as a free user opens
        // ProSelectedDialog within 5 s instead of connecting.
        Screens.start(host);
        openList();
        row("United States").findViewById(R.id.container).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProSelectedDialog, 5000));
        ProSelectedDialog dialog = (ProSelectedDialog) ShadowDialog.getLatestDialog();
        assertFalse(App.isConnected);
        return dialog;
    }

    @Test
    public void theUpsellsRewardedAdUnlocksTheProServerAndConnects() throws Exception {
        ProSelectedDialog dialog = upsell();
        String text = ((TextView) dialog.findViewById(R.id.text_description)).getText().toString();
        // The description must name "VPN PRO" without doubling the word into "PRO PRO".
        assertTrue(text, text.contains("VPN PRO") && !text.contains("PRO PRO"));
        // The reward button is tapped only once the ad has loaded; it opens a confirmation
        // AlertDialog whose positive button grants the reward.
        assertTrue(host.runUntil(() -> dialog.adLoaded, 5000));
        dialog.findViewById(R.id.reward_button).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertEquals("10.77.0.4", Screens.dashboard(host).ipView.getText().toString());
        assertTrue(((String) ReflectionHelpers.getField(host.openVpn, "config")).contains("remote 10.77.0.4 1194"));
    }

    @Test
    public void theUpsellsOtherButtonOpensRemoveAds() {
        ProSelectedDialog dialog = upsell();
        // The upgrade item opens the remove-ads screen and dismisses the upsell.
        dialog.findViewById(R.id.item_upgrade).performClick();
        assertTrue(host.runUntil(() -> Screens.screen(host) instanceof RemoveAdFragment, 5000));
        assertFalse(dialog.isShowing());
    }
}
