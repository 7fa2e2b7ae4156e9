/*
 * One class serves as many RxJava Function and Consumer steps of the repository's server, settings
 * and FAQ pipelines, choosing the step by the kind number given at construction. As a Consumer,
 * kind 4 handles HTTP errors and the other kinds store a server's signal and ping. As a Function,
 * the kinds recover from server list, FAQ and settings errors, store a fetched server list, and
 * choose between local and remote servers. Other Function kinds read or save ad settings. The
 * recovery steps share App's static flags, chiefly fallbackUsed, across calls, so one failure
 * changes how the next one is handled.
 */
package app.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.injection.NetworkModule;

import de.blinkt.openvpn.core.BuildConfig;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.flowable.FlowableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import retrofit2.HttpException;

public final class RepositoryPipeline implements Function, Consumer {
    /**
     * Chooses the branch in both accept and apply. A kind not listed in a switch reaches that
     * switch's default, which casts obj to Server in accept and to Throwable in apply.
     */
    public final int kind;
    public final RepositoryImpl repository;

    public RepositoryPipeline(RepositoryImpl repositoryImpl, int kind) {
        this.kind = kind;
        this.repository = repositoryImpl;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 4:
                // Only HTTP error responses cache the signature string and save "key_fc". Any
                // other error, such as a network failure, makes the consumer return without doing
                // anything.
                if (((Throwable) obj) instanceof HttpException) {
                    RepositoryImpl repositoryImpl = this.repository;
                    NetworkModule.cacheSignatureString(repositoryImpl.context, BuildConfig.a);
                    repositoryImpl.settingPreferences.prefs.edit().putBoolean("key_fc", true).commit();
                }
                return;
            default:
                Server server = (Server) obj;
                VpnDao vpnDao = this.repository.vpnDao;
                vpnDao.updateSignal(server.getSignal(), server.getIp());
                float ping = server.getPing();
                vpnDao.updateServerPing(server.getIp(), ping);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        Object result;
        switch (this.kind) {
            case 0:
                // Decides whether a failed server list request is retried through another route or passed on;
                // the navigation screen and the dashboard load the list at the same time: one failure at a
                // time, or both take the first failure's branch (and its error dialog).
                synchronized (this.repository) {
                Throwable error = (Throwable) obj;
                // Once a fallback has been taken and RepositoryImpl reports no URL left, the error
                // is passed on without trying another route.
                if (App.fallbackUsed && !this.repository.hasAnyUrlLeft()) {
                    result = Flowable.error(error);
                    break;
                } else {
                    RepositoryImpl repositoryImpl = this.repository;
                    Context context = repositoryImpl.context;
                    SettingPreferences settingPreferences = repositoryImpl.settingPreferences;
                    if ((error instanceof HttpException) && ((HttpException) error).code() == 403) {
                        result = Flowable.error(error);
                        break;
                    } else {
                        if ((error instanceof HttpException) && ((HttpException) error).code() == 500) {
                            ErrorResponse parseErrorResponse = RepositoryImpl.parseErrorResponse(error);
                            // With fallbackUsed false, codes 1002 to 1004 inclusive reload
                            // settings and the subscription. Codes 1007 to 1011 clear the stored
                            // servers and the app id and show the dialog. Any other code, or a
                            // body that cannot be parsed, only sets fallbackUsed. All three cases
                            // then retry through observeServers. With fallbackUsed true, the error
                            // is passed on.
                            if (App.fallbackUsed || parseErrorResponse == null || parseErrorResponse.getError() < 1002 || parseErrorResponse.getError() > 1004) {
                                if (App.fallbackUsed || parseErrorResponse == null || parseErrorResponse.getError() < 1007 || parseErrorResponse.getError() > 1011) {
                                    if (App.fallbackUsed) {
                                        result = Flowable.error(error);
                                        break;
                                    }
                                } else {
                                    repositoryImpl.vpnDao.deleteAllServers();
                                    settingPreferences.setAppId("");
                                    // Posted to the main looper so that showErrorDialog runs on
                                    // the main thread, whatever thread this function runs on.
                                    new Handler(Looper.getMainLooper()).post(new ErrorDispatcher(repositoryImpl, parseErrorResponse, 0));
                                    // Clearing settingsReloaded lets a later error with code 1002
                                    // to 1004 reload the settings again.
                                    App.settingsReloaded = false;
                                    NetworkModule.cacheSignatureDigest(context);
                                }
                                App.fallbackUsed = true;
                            } else {
                                // Settings are reloaded at most once per settingsReloaded cycle.
                                // If that reload flips isGoogleUser, they are reloaded a second
                                // time before the subscription check. For example, false before
                                // and true after the first reload gives two reloads.
                                boolean flagBefore = settingPreferences.isGoogleUser();
                                if (!App.settingsReloaded) {
                                    // blockingAwait holds this function until the reload finishes,
                                    // so the retry below uses the new settings. An error from the
                                    // reload is thrown out of apply.
                                    repositoryImpl.handleSettingsError().blockingAwait();
                                }
                                if (flagBefore != settingPreferences.isGoogleUser()) {
                                    repositoryImpl.handleSettingsError().blockingAwait();
                                }
                                repositoryImpl.checkSubscription(true).blockingAwait();
                                App.settingsReloaded = true;
                                App.fallbackUsed = true;
                            }
                        } else if ((error instanceof HttpException) && ((HttpException) error).code() == 404 && settingPreferences.isGoogleUser()) {
                            // A 404 for a Google user reloads the settings first. If the reloaded
                            // ad settings still have a nonzero google value, the error is passed
                            // on; otherwise the list is retried with fallbackUsed set.
                            repositoryImpl.handleSettingsError().blockingAwait();
                            if (settingPreferences.getAdSettings().getGoogle() != 0) {
                                result = Flowable.error(error);
                                break;
                            } else {
                                App.settingsReloaded = false;
                                NetworkModule.cacheSignatureDigest(context);
                                App.fallbackUsed = true;
                            }
                        } else if (!App.fallbackUsed) {
                            // A first error of any other kind only sets fallbackUsed. Later ones
                            // call rebuildApi before the retry.
                            App.fallbackUsed = true;
                        } else if (!repositoryImpl.hasAnyUrlLeft()) {
                            result = Flowable.error(error);
                            break;
                        } else {
                            repositoryImpl.rebuildApi();
                        }
                    }
                    // Every recovery path that does not pass the error on retries by calling the
                    // repository's observeServers again.
                    result = repositoryImpl.observeServers();
                    break;
                }
                }
            case 1:
                List<Server> list = (List) obj;
                RepositoryImpl repositoryImpl2 = this.repository;
                SettingPreferences settingPreferences2 = repositoryImpl2.settingPreferences;
                VpnDao vpnDao = repositoryImpl2.vpnDao;
                // A successful list clears both flags, so the next failure starts again from the
                // first recovery step.
                App.fallbackUsed = false;
                App.reloadPending = false;
                // The type name is read once here, while the selected protocol number is read
                // again for each server in the loop below.
                String serverType = settingPreferences2.getProtocolName();

                // The navigation screen and the dashboard load the list at the same time: it is rewritten
                // in one transaction, one load at a time, or a load or a screen watching the table (the
                // dashboard keeps its server only while it is listed) sees it half deleted.
                vpnDao.runInTransaction(() -> {
                // Stores each server's list position for the current protocol
                int i = 0;
                // Position i is the server's index in the fetched list. Protocols 0, 1 and 2 write
                // to separate position columns, and any other value writes none. For example, the
                // third server under protocol 1 gets positionSS 2.
                while (i < list.size()) {
                    Server server = list.get(i);
                    int protocol = settingPreferences2.getSelectedProtocol();
                    switch (protocol) {
                        case 0:
                            server.setPosition(i);
                            vpnDao.updatePosition(i, server.getIp());
                            break;
                        case 1:
                            server.setPositionSS(i);
                            vpnDao.updatePositionSS(i, server.getIp());
                            break;
                        default:
                            if (protocol == 2) {
                                server.setPositionWG(i);
                                vpnDao.updatePositionWG(i, server.getIp());
                                break;
                            }
                    }
                    i++;
                }

                // Removes the current type from stored servers; servers left without any type are deleted
                List<Server> storedServers = (List) vpnDao.loadServer(settingPreferences2.getProtocolName()).blockingGet();
                for (Server server : storedServers) {
                    ArrayList arrayList = new ArrayList(Arrays.asList(server.getTypes().split(",")));
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (((String) it.next()).equals(serverType)) {
                            it.remove();
                        }
                    }
                    if (arrayList.isEmpty()) {
                        vpnDao.deleteServer(server.getIp());
                    } else {
                        vpnDao.updateTypes(RepositoryImpl.joinUrls(arrayList), server.getIp());
                    }
                }

                // Adds the current type to known servers and inserts the new ones
                ArrayList arrayList2 = new ArrayList();
                for (Server server2 : list) {
                    // Looked up after the removal pass, so a server deleted there counts as new
                    // and is inserted with only the current type.
                    Server existing = vpnDao.getServer(server2.getIp());
                    if (existing != null) {
                        ArrayList arrayList3 = new ArrayList(Arrays.asList(existing.getTypes().split(",")));
                        if (!arrayList3.contains(serverType)) {
                            arrayList3.add(serverType);
                            vpnDao.updateTypes(RepositoryImpl.joinUrls(arrayList3), existing.getIp());
                        }
                    } else {
                        server2.setTypes(serverType);
                        arrayList2.add(server2);
                    }
                }
                vpnDao.insertServers(arrayList2);
                });

                // The load time is saved under the protocol name only after the transaction
                // returns.
                repositoryImpl2.preferences.saveLastLoadTime(new Date().getTime(), settingPreferences2.getProtocolName());
                // The result is the stored list read again for serverType, not the fetched list,
                // so it reflects the merged rows.
                result = vpnDao.loadServer(serverType).blockingGet();
                break;

            case 2:
            case 8:
                // For kinds 2 and 8, obj is a Boolean that decides whether to reload. False
                // streams the stored servers for the current protocol. True fetches through
                // observeServers, after first checking the subscription when App.integrityReady is
                // set.
                Boolean bool = (Boolean) obj;
                RepositoryImpl repositoryImpl3 = this.repository;
                if (!bool.booleanValue()) {
                    result = repositoryImpl3.vpnDao.observeServers(repositoryImpl3.settingPreferences.getProtocolName());
                    break;
                } else {
                    if (App.integrityReady) {
                        // blockingAwait holds the fetch until the subscription check ends, and an
                        // error from the check is thrown out of apply.
                        repositoryImpl3.checkSubscription(false).blockingAwait();
                    }
                    result = repositoryImpl3.observeServers();
                    break;
                }
            case 3:
                Throwable faqError = (Throwable) obj;
                // FAQ errors get one retry against App.apiPrefix followed by "/faq/en". The retry
                // shares fallbackUsed with the server list recovery, so a fallback already taken
                // there makes the FAQ error return at once as a failed Single.
                if (!App.fallbackUsed) {
                    App.fallbackUsed = true;
                    result = this.repository.apiService.getFaq(App.apiPrefix.concat("/faq/en"));
                    break;
                } else {
                    result = Single.error(faqError);
                    break;
                }
            case 5:
                result = this.repository.settingPreferences.getAdSettings();
                break;
            case 6:
                // Saves the given AdSettings synchronously and returns a Completable that is
                // already complete.
                this.repository.saveAdSettings((AdSettings) obj);
                result = Completable.complete();
                break;
            case 7:
                Throwable apiError = (Throwable) obj;
                RepositoryImpl repositoryImpl4 = this.repository;
                // Both settings kinds give the error to handleError together with a new settings
                // request. The default kind requests the path App.apiPrefix followed by
                // "-settings".
                result = repositoryImpl4.handleError(repositoryImpl4.apiService.fetchSettings(), apiError);
                break;
            default:
                Throwable settingsError = (Throwable) obj;
                RepositoryImpl repositoryImpl5 = this.repository;
                result = repositoryImpl5.handleError(repositoryImpl5.apiService.fetchSettingsFor(App.apiPrefix.concat("-settings")), settingsError);
                break;
        }
        return result;
    }
}
