/*
 * Dispatches one DashboardPresenterImpl job on run(), picked by the integer action fixed at
 * construction, so a single Runnable type can be posted for many jobs. Some actions start
 * background requests (config, servers, FAQ). Their results are delivered on the Android main
 * thread to DashboardResultConsumer instances built with their own codes. Other actions only
 * change the view's progress or server list. Several actions read and clear process-wide flags on
 * App (refreshPending, showServersPending, proIdMissing), so what they do depends on what other
 * code set before the task runs.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.flowable.FlowableElementAtSingle;
import io.reactivex.internal.operators.flowable.FlowableOnErrorReturn;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import kotlin.Triple;

// Runs one of several presenter actions, chosen by the action code.
public final class DashboardTask implements Runnable {
    /**
     * Action code read by run(). Values 0 to 9 select a case, and any other value, negative ones
     * included, falls to the default branch.
     */
    public final int action;
    public final DashboardPresenterImpl presenter;

    public DashboardTask(DashboardPresenterImpl presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DashboardPresenterImpl presenter = this.presenter;
                SettingPreferences settings = presenter.settingPreferences;
                // A null pro id and an empty one both count as missing. The config request is then
                // skipped, progress is turned off if a view is attached, App.proIdMissing is
                // raised, and the id is asked for with the store's purchase, when there is one.
                if (settings.prefs.getString("key_pro_id", null) == null || settings.prefs.getString("key_pro_id", null).isEmpty()) {
                    if (presenter.isViewAttached()) ((DashboardView) presenter.view).showProgress(false);
                    App.proIdMissing = true;
                    Triple purchase = App.purchaseInfo;
                    if (purchase != null) presenter.requestPro((String) purchase.getFirst(), (String) purchase.getSecond(), (String) purchase.getThird(), true);
                    return;
                }
                CompositeDisposable compositeDisposable = presenter.disposables;
                Repository repository = presenter.repository;
                settings.prefs.getString("key_pro_id", null);
                // The config Single is built with Schedulers.c into a SingleSubscribeOn, then
                // SingleObserveOn moves delivery to the Android main thread so the consumers may
                // touch the view.
                Single subscribeOn = repository.fetchConfig().subscribeOn(Schedulers.io());
                Scheduler scheduler = AndroidSchedulers.mainThread();
                Single single = new SingleObserveOn(subscribeOn, scheduler);
                // ConsumerSingleObserver takes the success consumer first (DashboardResultConsumer
                // with code 8) and the error consumer second.
                ConsumerSingleObserver consumerSingleObserver = new ConsumerSingleObserver(new DashboardResultConsumer(presenter, 8), Functions.emptyConsumer());
                single.subscribe(consumerSingleObserver);
                compositeDisposable.add(consumerSingleObserver);
                break;
            case 1:
                DashboardPresenterImpl presenter2 = this.presenter;
                CompositeDisposable compositeDisposable2 = presenter2.disposables;
                // fetchServers gets true only when the stored subscription status equals 1 (the
                // default is 0). FlowableOnErrorReturn replaces a failure with an empty list,
                // which then reaches the code-4 success consumer like a normal result.
                Single elementSingle = presenter2.repository.fetchServers(presenter2.preferences.prefs.getInt("key_subscription_status_new", 0) == 1).onErrorReturnItem(new ArrayList()).first(new ArrayList()).subscribeOn(Schedulers.io());
                Scheduler scheduler2 = AndroidSchedulers.mainThread();
                Single single2 = new SingleObserveOn(elementSingle, scheduler2);
                ConsumerSingleObserver consumerSingleObserver2 = new ConsumerSingleObserver(new DashboardResultConsumer(presenter2, 4), new DashboardResultConsumer(presenter2, 11));
                single2.subscribe(consumerSingleObserver2);
                compositeDisposable2.add(consumerSingleObserver2);
                break;
            case 2:
                this.presenter.fetchServersForStatus();
                break;
            case 3:
                this.presenter.loadServers();
                break;
            // Cases 4 and 5 do the same thing: they hide progress only when a view is attached,
            // because the view may be gone after detach.
            case 4:
                DashboardPresenterImpl presenter3 = this.presenter;
                if (presenter3.isViewAttached()) {
                    ((DashboardView) presenter3.view).hideProgress();
                }
                break;
            case 5:
                DashboardPresenterImpl presenter4 = this.presenter;
                if (presenter4.isViewAttached()) {
                    ((DashboardView) presenter4.view).hideProgress();
                }
                break;
            case 6:
                DashboardPresenterImpl presenter5 = this.presenter;
                // The FAQ is fetched only when nothing is cached under key_faq and a faqUrl is
                // known. Otherwise this case does nothing.
                if (presenter5.settingPreferences.prefs.getString("key_faq", "").isEmpty()) {
                    String faqUrl = presenter5.faqUrl;
                    if (faqUrl != null) {
                        CompositeDisposable compositeDisposable3 = presenter5.disposables;
                        Single subscribeOn2 = presenter5.repository.getFaq(faqUrl).subscribeOn(Schedulers.io());
                        Scheduler scheduler3 = AndroidSchedulers.mainThread();
                        Single single3 = new SingleObserveOn(subscribeOn2, scheduler3);
                        ConsumerSingleObserver consumerSingleObserver3 = new ConsumerSingleObserver(new DashboardResultConsumer(presenter5, 13), Functions.emptyConsumer());
                        single3.subscribe(consumerSingleObserver3);
                        compositeDisposable3.add(consumerSingleObserver3);
                        break;
                    }
                }
                break;
            case 7:
                this.presenter.refreshFromServer();
                break;
            case 8:
                DashboardPresenterImpl presenter6 = this.presenter;
                // The selection is recomputed only when none is set yet.
                if (presenter6.selectedServer == null) {
                    presenter6.selectServerForCurrent();
                }
                // A pending refresh shows the server list once and clears needsRefresh. After
                // that, refreshPending, lastCode and the saved action are reset whether or not a
                // view was attached, so the same refresh is not repeated on a later run.
                if (App.refreshPending && presenter6.isViewAttached()) {
                    ((DashboardView) presenter6.view).showServers(true, true);
                    presenter6.needsRefresh = false;
                }
                App.refreshPending = false;
                presenter6.lastCode = "";
                presenter6.settingPreferences.saveAction("");
                break;
            case 9:
                this.presenter.hideProgress();
                break;
            default:
                DashboardPresenterImpl presenter7 = this.presenter;
                // The list is shown only when both App flags and needsRefresh are set and a view
                // is attached. refreshPending is reset in every case, so a refresh skipped for
                // lack of a view is dropped rather than retried.
                if (App.showServersPending && App.refreshPending && presenter7.needsRefresh && presenter7.isViewAttached()) {
                    ((DashboardView) presenter7.view).showServers(presenter7.needsRefresh, true);
                    presenter7.needsRefresh = false;
                    App.showServersPending = false;
                }
                App.refreshPending = false;
                break;
        }
    }
}
