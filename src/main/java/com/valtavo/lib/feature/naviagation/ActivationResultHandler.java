/*
 * Handles the result of a code activation request for the navigation presenter, and separately the
 * dismissal of an app-open ad for the navigation activity. With mode 0 the object is the success
 * consumer. It updates the view, stores the activation and starts a server-list subscription that
 * ends in a tab-position update. Any other mode makes it the error consumer, which retries once
 * after a socket timeout and otherwise reports the error. What owner and payload hold depends on
 * the entry point used, so each instance must be built with the matching pair.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Bundle;

import banner.ServerListFunctions;

import com.valtavo.lib.AppOpenManager;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.repo.Repository;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

public final class ActivationResultHandler implements Consumer, AppOpenManager.AdDismissListener {

    /**
     * Picks the branch in accept: 0 for a successful activation response, any other value for a
     * failure.
     */
    public final int mode;
    /**
     * A NavigationPresenterImpl when used as a Consumer, a NavigationActivity when used as an
     * ad-dismiss listener.
     */
    public final Object owner;
    /**
     * The activation code string for accept, or the saved-state Bundle for checkBundle.
     */
    public final Object payload;

    public ActivationResultHandler(int mode, Object obj, Object obj2) {
        this.mode = mode;
        owner = obj;
        payload = obj2;
    }

    @Override
    public void checkBundle() {
        NavigationActivity navigationActivity = (NavigationActivity) owner;
        Bundle bundle = (Bundle) payload;
        // A null bundle means the activity has no saved state, so the start screen is shown.
        if (bundle == null) {
            navigationActivity.showStartScreen();
        } else {
            navigationActivity.getClass();
        }
    }

    @Override
    public void accept(Object object) {
        switch (mode) {
            case 0:
                NavigationPresenterImpl presenter = (NavigationPresenterImpl) owner;
                String str = (String) payload;
                CodeActivationResponse response = (CodeActivationResponse) object;

                Repository repository = presenter.repository;
                // Nothing runs while the view is detached, and that includes saving the activation
                // and subscribing to the server list.
                if (presenter.isViewAttached()) {
                    ((NavigationView) presenter.view).setActivationProgress(false);
                    ((NavigationView) presenter.view).showCodeActivated(response);
                    repository.saveActivation(str, response);
                    CompositeDisposable disposables = presenter.disposables;
                    Flowable flowable = repository.observeServerList();
                    Scheduler scheduler = Schedulers.io();
                    ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                    // Same rule as Flowable.subscribeOn: downstream requests are moved onto the io
                    // scheduler unless the source is a FlowableCreate.
                    boolean requestOn = !(flowable instanceof FlowableCreate);
                    FlowableSubscribeOn subscribeOn = new FlowableSubscribeOn<>(flowable, scheduler, requestOn);
                    Scheduler mainScheduler = AndroidSchedulers.mainThread();
                    int bufferSize = Flowable.bufferSize();
                    ObjectHelper.verifyPositive(bufferSize, "bufferSize");
                    // The server list is read on the io scheduler and delivered on the main
                    // thread. NavigationFilters(8) then replaces each list with one list that
                    // keeps only the servers whose status is not FREE.
                    Flowable observed = subscribeOn.observeOn(mainScheduler, false, bufferSize)
                            .flatMap(new NavigationFilters(8));
                    FlowableMap map = new FlowableMap<>(observed, new ServerListFunctions(1));
                    // ServerListFunctions(1) must produce Integers here, because
                    // NavigationFilters(0) casts each value and drops zero.
                    Flowable filtered = new FlowableFilter<>(map, new NavigationFilters(0));
                    // Each nonzero value goes to showTabPosition through NavigationStateConsumer
                    // mode 0. Errors are only logged by NavigationFilters(1), and the subscriber
                    // requests without limit.
                    LambdaSubscriber subscriber = new LambdaSubscriber<>(new NavigationStateConsumer(presenter, 0),
                            new NavigationFilters(1), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
                    filtered.subscribe(subscriber);
                    // Adding the subscriber to the presenter's disposables ties its lifetime to
                    // the presenter's.
                    disposables.add(subscriber);
                }
                return;

            default:
                NavigationPresenterImpl presenter2 = (NavigationPresenterImpl) owner;
                String str2 = (String) payload;
                Throwable throwable = (Throwable) object;
                if (presenter2.isViewAttached()) {
                    ((NavigationView) presenter2.view).setActivationProgress(false);
                    // bannerChecked allows one automatic retry. The first timeout sets it,
                    // refreshes the status and calls activateCode again with the same code; a
                    // second timeout in a row falls through to the error path below.
                    if ((throwable instanceof SocketTimeoutException) && !presenter2.bannerChecked) {
                        presenter2.bannerChecked = true;
                        ((NavigationView) presenter2.view).refreshStatus();
                        presenter2.activateCode(str2);
                        return;
                    }

                    // Clearing the flag gives a later, separate activation attempt its own timeout
                    // retry.
                    presenter2.bannerChecked = false;
                    ((NavigationView) presenter2.view).showError(throwable);
                    presenter2.repository.onActivationError(str2, throwable);
                    return;
                }
                return;
        }
    }
}
