/*
 * Checks the Room database that AppModule builds for the app. Servers and history written through
 * the DAOs are read back in each protocol's order, a live server query emits again after an
 * insert, and a file left at schema version 20 opens after migration. Each test opens the database
 * through openDb and keeps it in db so tearDown can close it. DAO calls go through onIo to one
 * worker thread, and each call is waited on for at most 10 seconds.
 */
package com.valtavo.lib.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.injection.AppModule;
import com.valtavo.lib.injection.AppModule_ProvideDataBaseFactory;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VpnDBTest {
    /**
     * A single thread runs DAO calls in the order they are submitted; shutdownNow in tearDown
     * stops it after each test.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private Context context;
    private VpnDB db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // db is still null if a test fails before opening it, hence the check.
        if (db != null) db.close();
        io.shutdownNow();
    }

    /** Room refuses the main thread, so each DAO call runs on a worker, as the app's Schedulers.io(). */
    private <T> T onIo(Callable<T> call) throws Exception {
        // get blocks until the call finishes and rethrows its failure wrapped in an
        // ExecutionException; a call running longer than 10 seconds fails the test with a
        // TimeoutException.
        return io.submit(call).get(10, TimeUnit.SECONDS);
    }

    private VpnDB openDb() {
        // Builds the database through the app's own provider, so the migration test opens the same
        // vpn_db file it created by hand; the lambda supplies the Robolectric application as the
        // Context.
        return new AppModule_ProvideDataBaseFactory(new AppModule(), () -> context).get();
    }

    /**
     * Every built server is FREE with HIGH signal; types is the protocol list that loadServer
     * matches, and position and positionWg set its place in the openvpn and wg lists.
     */
    private static Server server(String ip, String types, int position, int positionWg) {
        Server s = new Server();
        s.setIp(ip);
        s.setName("Germany, Berlin " + ip);
        s.setStatus(Status.FREE);
        s.setSignal(Signal.HIGH);
        s.setTypes(types);
        s.setPosition(position);
        s.setPositionWG(positionWg);
        return s;
    }

    @Test
    public void serversAndHistoryAreStoredAndReadBack() throws Exception {
        db = openDb();
        VpnDao vpnDao = db.vpnDao();
        HistoryDao historyDao = db.historyDao();
        onIo(() -> {
            vpnDao.insertServers(new ArrayList<>(Arrays.asList(server("127.0.0.2", "openvpn,wg", 1, 0), server("127.0.0.3", "openvpn,wg", 0, 1))));
            return null;
        });

        // each protocol lists its servers in its own order
        List<Server> openvpn = onIo(() -> vpnDao.loadServer("openvpn").blockingGet());
        assertEquals(Arrays.asList("127.0.0.3", "127.0.0.2"), Arrays.asList(openvpn.get(0).getIp(), openvpn.get(1).getIp()));
        List<Server> wg = onIo(() -> vpnDao.loadServer("wg").blockingGet());
        assertEquals("127.0.0.2", wg.get(0).getIp());
        assertEquals(Status.FREE, wg.get(0).getStatus());
        // No server has ss in its types, so the query returns an empty list rather than failing.
        assertTrue(onIo(() -> vpnDao.loadServer("ss").blockingGet()).isEmpty());

        // awaitCount(1) waits for the first emission, which holds the two stored openvpn servers,
        // so the insert below must produce a later one.
        TestSubscriber<List<Server>> observed = vpnDao.observeServers("openvpn").test();
        observed.awaitCount(1);
        onIo(() -> {
            vpnDao.insertServers(new ArrayList<>(Arrays.asList(server("127.0.0.4", "openvpn", 2, 0))));
            vpnDao.updateServerPing("127.0.0.4", 42.5f);
            return null;
        });
        // The insert and the ping update cause at least one more emission, and the last one seen
        // holds all three openvpn servers.
        observed.awaitCount(2);
        List<Server> latest = observed.values().get(observed.values().size() - 1);
        assertEquals(3, latest.size());
        // The ping is read directly, because the observed list may have been emitted before the
        // ping update.
        assertEquals(42.5f, onIo(() -> vpnDao.getServer("127.0.0.4")).getPing(), 0f);
        observed.dispose();

        onIo(() -> {
            historyDao.insertHistory(Arrays.asList(new HistoryItem(1000L, openvpn.get(0))));
            return null;
        });
        List<HistoryItem> history = onIo(() -> historyDao.loadHistory().blockingGet());
        assertEquals(Long.valueOf(1000L), history.get(0).getTime());
        assertEquals("127.0.0.3", history.get(0).getServer().getIp());
    }

    @Test
    public void version20DatabaseIsMigrated() throws Exception {
        // Builds the version-20 tables by hand: servers has type, local, position_ss and services
        // columns but no types or position_wg column, and history stores its server as text.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("vpn_db"), null);
        old.execSQL("CREATE TABLE servers (`name` TEXT, `status` TEXT, `signal` TEXT, `flag_url` TEXT, `ip` TEXT NOT NULL, `map_url` TEXT, `ping` REAL NOT NULL, `country` TEXT, `type` INTEGER NOT NULL, `local` INTEGER NOT NULL, `position` INTEGER NOT NULL, `position_ss` INTEGER NOT NULL, `services` TEXT, PRIMARY KEY(`ip`))");
        old.execSQL("CREATE TABLE history (`time` INTEGER NOT NULL, `server` TEXT, PRIMARY KEY(`time`))");
        old.execSQL("INSERT INTO servers (name, ip, ping, type, local, position, position_ss) VALUES ('old', '127.0.0.9', 0, 0, 0, 0, 0)");
        old.execSQL("INSERT INTO history (time, server) VALUES (5, NULL)");
        // Room sees version 20 on open and runs its upgrade; the asserts below show that the old
        // server row is gone while the history row is kept.
        old.setVersion(20);
        old.close();

        db = openDb();
        VpnDao vpnDao = db.vpnDao();
        assertNull(onIo(() -> vpnDao.getServer("127.0.0.9")));
        assertEquals(1, onIo(() -> db.historyDao().loadHistory().blockingGet()).size());
        onIo(() -> {
            vpnDao.insertServers(new ArrayList<>(Arrays.asList(server("127.0.0.2", "ss", 0, 0))));
            vpnDao.updatePositionSS(3, "127.0.0.2");
            return null;
        });
        assertEquals(3, onIo(() -> vpnDao.loadServer("ss").blockingGet()).get(0).getPositionSS());
    }
}
