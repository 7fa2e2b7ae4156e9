/*
 * Declares the app's data operations: server lists and per-server configs, code activation and
 * subscription status, FAQ and config fetches, connection-error reports, history, ad settings, and
 * the base-URL rotation used when API calls fail. Network operations return RxJava sources, and
 * preference accessors read or write stored values directly. setApiService and setMainApiService
 * replace the Retrofit services that the network calls use.
 */
package com.valtavo.lib.data.repo;

import com.valtavo.lib.data.api.ApiMainService;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ReserveUrls;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.internal.operators.single.SingleResumeNext;

import java.util.List;

public interface Repository {
    Single getAdSettings();

    String getCurrentUrl();

    Single loadHistory();

    SingleResumeNext getPro(String subscriptionId, String packageName, String token);

    Flowable fetchServers(boolean listOnStart);

    void saveActivation(String code, CodeActivationResponse response);

    void syncData();

    void setMainApiService(ApiMainService apiMainService);

    Single activateCode(String vpnCode);

    SingleResumeNext getFaq(String lang);

    SingleResumeNext fetchConfig();

    Single reportConnectionError(String error, String server);

    void setLastUrl(String url);

    void setEmergencyConfig(String res);

    /**
     * RepositoryImpl hands this flag to AdSettingsLoader. handleError passes true, while getFaq
     * and fetchServerConfig pass false.
     */
    CompletableCreate checkSubscription(boolean checkSubIfNotReady);

    void switchUrl();

    void onActivationError(String code, Throwable error);

    String getEmergencyConfig();

    ReserveUrls getRemoteReserveUrls();

    int getSubscriptionStatus();

    SingleFromCallable insertHistory(List items);

    void setReserveUrls(String reserveUrls);

    Flowable getHistoryFlow();

    void clearPreferences();

    void setApiService(ApiService apiService);

    void processUrlList(List urlsToTest);

    ReserveUrls getReserveUrls();

    /**
     * RepositoryImpl writes 1 from saveActivation and 0 from onActivationError.
     * getSubscriptionStatus reads 0 when nothing is stored.
     */
    void setSubscriptionStatus(int i);

    SingleMap fetchServerConfig(String server);

    Flowable observeServerList();

    void setManualUrl(String manualUrl);

    void updateUrl(String url);

    SingleOnErrorReturn loadSettings();

    void saveAdSettings(AdSettings settings);
}
