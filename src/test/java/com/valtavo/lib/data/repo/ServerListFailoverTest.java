package com.valtavo.lib.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.injection.AppModule;
import com.valtavo.lib.injection.AppModule_ProvideDataBaseFactory;
import com.valtavo.lib.injection.NetworkModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

/** The server list's own failover (RepositoryPipeline): a host that does not answer gives way to the next reserve URL. */
@RunWith(RobolectricTestRunner.class)
public class ServerListFailoverTest {
    @Test
    public void anUnreachableHostMovesTheServerListToTheNextReserveUrl() throws Exception {
        BackendServer backend = new BackendServer(0).start();
        Context context = RuntimeEnvironment.getApplication();
        String dead = "http://127.0.0.1:9/api/";
        new Preferences(context).prefs.edit().putString("key_last_url", dead).commit();
        VpnDB db = new AppModule_ProvideDataBaseFactory(new AppModule(), () -> context).get();
        OkHttpClient client = NetworkModule.createOkHttpClient();
        RepositoryImpl repository = new RepositoryImpl(context, NetworkModule.createRetrofit(client, dead, new Gson()).create(ApiService.class),
                db.vpnDao(), db.historyDao(), new Preferences(context), client);
        repository.setReserveUrls("{\"urls\":[\"" + dead + "\",\"" + backend.url() + "\"]}");
        App.fallbackUsed = false;
        try {
            List<?> servers = (List<?>) repository.observeServers().subscribeOn(Schedulers.io()).blockingFirst();
            assertFalse(servers.isEmpty());
            assertEquals(backend.url(), repository.getCurrentUrl());
        } finally {
            db.close();
            backend.stop();
        }
    }
}
