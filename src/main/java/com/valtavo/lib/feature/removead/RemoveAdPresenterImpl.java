/*
 * Presenter for the subscription screen: attaching a view starts a server fetch whose result
 * reaches the view as a server count. The repository's fetchServers(false) stream is subscribed on
 * the io scheduler and delivered on the main thread. It then passes through ServerListFunctions
 * modes 5, 1 and 6 before ending in showServersCount. The subscription is kept in the inherited
 * disposables, and errors go to ServerListFunctions mode 7.
 */
package com.valtavo.lib.feature.removead;

import banner.ServerListFunctions;

import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

public class RemoveAdPresenterImpl extends BasePresenter<RemoveAdView> implements RemoveAdPresenter {
    public final Repository repository;

    public RemoveAdPresenterImpl(Repository repository) {
        this.repository = repository;
    }


    @Override
    public final void attachView(RemoveAdView baseView) {
        super.attachView(baseView);
        Flowable flowable = this.repository.fetchServers(false);
        Scheduler scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Same rule as Flowable.subscribeOn: requests are moved onto the io scheduler unless the
        // source is a FlowableCreate.
        boolean requestOn = !(flowable instanceof FlowableCreate);
        FlowableSubscribeOn subscribeOn = new FlowableSubscribeOn<>(flowable, scheduler, requestOn);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        Flowable observed = new FlowableObserveOn<>(subscribeOn, mainScheduler, false, bufferSize)
                .flatMap(new ServerListFunctions(5));
        FlowableMap map = new FlowableMap<>(observed, new ServerListFunctions(1));
        Flowable filtered = new FlowableFilter<>(map, new ServerListFunctions(6));
        // Values must be Integers by this point. Each one is shown only while a view is attached,
        // so a count that arrives with no view attached is dropped.
        LambdaSubscriber subscriber = new LambdaSubscriber<>(count -> {
            if (isViewAttached()) view.showServersCount((Integer) count);
        }, new ServerListFunctions(7), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
        filtered.subscribe(subscriber);
        // Each call to attachView adds a new subscription, so every attach starts its own fetch.
        disposables.add(subscriber);
    }
}
