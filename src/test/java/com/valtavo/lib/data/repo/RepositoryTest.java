/*
 * Runs RepositoryImpl against a local BackendServer, using the app's own OkHttpClient, Retrofit
 * builder and Room database, so requests, headers and stored rows are all real. setUp commits the
 * server's URL as key_last_url before building ApiService, because the Retrofit base URL is read
 * back from Preferences. The tests cover ad settings, server lists per protocol, server configs,
 * FAQ language fallback, error reports, refused activation, the retry rules of handleError and
 * failover to reserve URLs. fallbackUsed, retryDone and proId are static App fields, so tests set
 * them explicitly instead of relying on an earlier test's values.
 */
package com.valtavo.lib.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.data.api.ApiMainService;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.injection.AppModule;
import com.valtavo.lib.injection.AppModule_ProvideDataBaseFactory;
import com.valtavo.lib.injection.NetworkModule;
import com.valtavo.lib.util.ErrorHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import retrofit2.HttpException;

/** The repository over the backend stand-in, with the app's own HTTP client, Retrofit and Room. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private BackendServer backend;
    private VpnDB db;
    private RepositoryImpl repository;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the socket take any free port, so the tests read the address from url()
        // instead of a fixed one.
        backend = new BackendServer(0).start();
        App.fallbackUsed = false; // as in a new process: the failover tests raise it
        context = RuntimeEnvironment.getApplication();
        // the app reaches the API through its own manual API URL setting
        new Preferences(context).prefs.edit().putString("key_last_url", backend.url()).commit();
        db = new AppModule_ProvideDataBaseFactory(new AppModule(), () -> context).get();
        OkHttpClient client = NetworkModule.createOkHttpClient();
        // Retrofit is built on the URL read back from Preferences, the same way the app gets its
        // base URL.
        ApiService api = NetworkModule.createRetrofit(client, new Preferences(context).getLastUrl(), new Gson()).create(ApiService.class);
        // The repository shares the client with Retrofit and uses the DAOs of this test's
        // database, which tearDown closes.
        repository = new RepositoryImpl(context, api, db.vpnDao(), db.historyDao(), new Preferences(context), client);
    }

    @After
    public void tearDown() {
        db.close();
        backend.stop();
    }

    @Test
    public void adSettingsComeFromTheApiWithTheAppHeaders() {
        // proId is static; the request must carry it in the pro-id header.
        App.proId = "pro-1";
        AdSettings settings = (AdSettings) repository.getAdSettings().blockingGet();
        assertEquals("10.77.0.9", settings.getFip());
        // The server records the headers of the last request it received, and the test looks them
        // up by lowercase name.
        assertEquals("pro-1", backend.lastHeaders.get("pro-id"));
        assertTrue(backend.lastHeaders.containsKey("app-id"));
        assertEquals("application/json", backend.lastHeaders.get("accept"));
    }

    @Test
    public void eachProtocolsServersAreLoadedIntoRoom() {
        String[] firstIp = {"10.77.0.2", "10.77.0.5", "10.77.0.7"};
        for (int protocol = 0; protocol < 3; protocol++) {
            repository.settingPreferences.saveSelectedProtocol(protocol);
            @SuppressWarnings("unchecked")
            List<Server> servers = (List<Server>) repository.fetchServers(false).subscribeOn(Schedulers.io()).blockingFirst();
            assertEquals(firstIp[protocol], servers.get(0).getIp());
            assertEquals(repository.settingPreferences.getProtocolName(), servers.get(0).getTypes());
        }
        // every protocol's servers stay stored, each under its own type
        assertEquals(9, db.vpnDao().loadServer("").subscribeOn(Schedulers.io()).blockingGet().size());
    }

    @Test
    public void aServersConfigIsFetchedForItsProtocol() {
        // The config text depends on the selected protocol: with 2 it holds an Endpoint line for
        // the server, and with 1 it ends in the server's address, port and #server.
        repository.settingPreferences.saveSelectedProtocol(2);
        String config = (String) repository.fetchServerConfig("10.77.0.8").blockingGet();
        // The config is passed as the assertion message, so a mismatch prints it.
        assertTrue(config, config.contains("Endpoint = 10.77.0.8:51820"));
        repository.settingPreferences.saveSelectedProtocol(1);
        assertTrue(((String) repository.fetchServerConfig("10.77.0.5").blockingGet()).endsWith("@10.77.0.5:8388#server"));
    }

    @Test
    public void faqFallsBackToEnglish() {
        @SuppressWarnings("unchecked")
        List<FaqQuestion> hindi = (List<FaqQuestion>) repository.getFaq("hi").blockingGet();
        assertEquals(1, hindi.size());
        @SuppressWarnings("unchecked")
        List<FaqQuestion> german = (List<FaqQuestion>) repository.getFaq("de").blockingGet();
        // German gets the English question text, so a language without its own FAQ is answered in
        // English.
        assertEquals("How do I connect?", german.get(0).getQuestion());
    }

    @Test
    public void aConnectionErrorReportReachesTheApi() {
        // Error reports go through ApiMainService, a separate Retrofit interface, so it is pointed
        // at the local server here; reports records each request's fields in order of arrival.
        repository.setMainApiService(NetworkModule.createRetrofit(NetworkModule.createOkHttpClient(), backend.url(), new Gson())
                .create(ApiMainService.class));
        repository.reportConnectionError("127.0.0.2", "openvpn").blockingGet();
        assertEquals("127.0.0.2", backend.reports.get(0).get("server"));
        assertEquals("openvpn", backend.reports.get(0).get("protocol"));
    }

    @Test
    public void activationIsRefusedWithTheApisErrorText() {
        // blockingGet rethrows the HttpException as it is, since it is a RuntimeException; error
        // stays null only if activation succeeded.
        HttpException error = null;
        try {
            repository.activateCode("ABC123").blockingGet();
        } catch (HttpException e) {
            error = e;
        }
        // The response body carries error 1007, which ErrorHelper maps to the
        // error_code_1007_message string.
        int code = ErrorHelper.parseErrorResponse(error).getError();
        assertEquals(1007, code);
        assertEquals(context.getString(R.string.error_code_1007_message), ErrorHelper.getErrorMessage(code, context));
        // After onActivationError handles the refused code, the subscription status reads 0.
        repository.onActivationError("ABC123", error);
        assertEquals(0, repository.getSubscriptionStatus());
    }

    /** An HTTP error as Retrofit reports it. */
    private static HttpException httpError(int code, String body) {
        // Response.error requires a code of 400 or more, which 404 and 500 meet; the body has no
        // media type.
        return new HttpException(retrofit2.Response.error(code, okhttp3.ResponseBody.create(null, body)));
    }

    @Test
    public void aNotFoundBeforeAnySettingsAndAServerErrorWithoutJsonAreRetried() {
        Single<String> retry = Single.just("retried");
        // retryDone is static and is cleared before each call, so the first call's state cannot
        // affect the second; a 404 with JSON error 1005 and a 500 with plain text both resolve to
        // the retry Single.
        App.retryDone = false;
        assertEquals("retried", repository.handleError(retry, httpError(404, "{\"error\":1005}")).blockingGet());
        App.retryDone = false;
        assertEquals("retried", repository.handleError(retry, httpError(500, "Internal Server Error")).blockingGet());
    }

    /** The repository starts on a host that does not answer; the reserve URLs list it and the stand-in. */
    private void startOnAnUnreachableHost() {
        // Stored as key_last_url and used as the Retrofit base URL, so the first request goes to
        // this host.
        String dead = "http://127.0.0.1:9/api/";
        new Preferences(context).prefs.edit().putString("key_last_url", dead).commit();
        OkHttpClient client = NetworkModule.createOkHttpClient();
        repository = new RepositoryImpl(context, NetworkModule.createRetrofit(client, dead, new Gson()).create(ApiService.class),
                db.vpnDao(), db.historyDao(), new Preferences(context), client);
        // The reserve list is JSON with a urls array: the host that does not answer comes first
        // and the local server second.
        repository.setReserveUrls("{\"urls\":[\"" + dead + "\",\"" + backend.url() + "\"]}");
    }

    @Test
    public void anUnreachableHostMovesToTheNextReserveUrl() {
        startOnAnUnreachableHost();
        App.retryDone = false;
        // the first failure is retried on the same host, the next one moves on to the reserve URL
        for (int i = 0; i < 2; i++) {
            try {
                // Failures from the host that does not answer are expected and ignored; only the
                // URL the repository reaches afterwards is checked.
                repository.getAdSettings().blockingGet();
            } catch (RuntimeException expected) {
            }
        }
        // After the two failures getCurrentUrl names the local server, and the next request
        // through the repository succeeds there.
        assertEquals(backend.url(), repository.getCurrentUrl());
        assertEquals("10.77.0.9", ((AdSettings) repository.getAdSettings().blockingGet()).getFip());
    }

    @Test
    public void anUnreachableHostMovesTheServerListToTheNextReserveUrl() {
        startOnAnUnreachableHost();
        // The server list fails over without any manual retries: its first emission is already
        // non-empty and the current URL has moved.
        assertTrue(!((List<?>) repository.observeServers().subscribeOn(Schedulers.io()).blockingFirst()).isEmpty());
        assertEquals(backend.url(), repository.getCurrentUrl());
    }
}
