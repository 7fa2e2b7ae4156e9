/*
 * Loads history when a view attaches and handles server selection. attachView subscribes to the
 * repository's history flow on the io scheduler, delivers on the main thread to
 * HistoryListConsumer kinds 0, 1 and 2, then reads the subscription status. selectServer sends a
 * free user picking a non-free server to the server info screen. Otherwise it refetches servers,
 * matches by address, stores the match in App globals and opens the dashboard. Every subscription
 * is added to disposables.
 */
package com.valtavo.lib.feature.historylist;

import com.valtavo.lib.App;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HistoryListPresenterImpl extends BasePresenter<HistoryListView> implements HistoryListPresenter {
    public final Repository repository;
    /**
     * Null until attachView sets it, after the history subscription is added.
     */
    public Status status;

    public HistoryListPresenterImpl(Repository repository) {
        this.repository = repository;
    }

    @Override
    public final void attachView(HistoryListView view) {
        super.attachView(view);

        disposables.add(repository
                .getHistoryFlow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new HistoryListConsumer(this, 0))
                .subscribe(new HistoryListConsumer(this, 1),
                        new HistoryListConsumer(this, 2)));

        // A status of 0 maps to FREE; any other value maps to PRO.
        status = repository.getSubscriptionStatus() == 0 ? Status.FREE : Status.PRO;
    }

    @Override
    public final void selectServer(final Server server) {
        if (!isViewAttached()) return;

        // A FREE user with a PRO server gets openServer; a FREE user with a FREE server, or a PRO
        // user with any server, goes to the fetch path.
        if (status == Status.FREE && server.getStatus() != Status.FREE) {
            view.openServer(server);
        } else {
            disposables.add(repository
                    .fetchServers(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(servers -> {
                                // The server is looked up in the fresh list by its address.
                                Server fresh = null;
                                // Matching is by getIp equality, and with duplicate addresses the
                                // last match wins.
                                for (Object s : (List) servers) if (((Server) s).getIp().equals(server.getIp())) fresh = (Server) s;
                                if (fresh != null) {
                                    // The globals change only when a match exists; otherwise the
                                    // earlier selection stays.
                                    App.selectedServer = fresh;
                                    App.connectRequested = true;
                                }
                                // The dashboard is opened even without a match, with null, which
                                // makes the fragment show its unavailable toast.
                                if (isViewAttached()) view.openDashboard(fresh == null ? null : fresh.getIp());
                            },
                            new HistoryListConsumer(this, 3)));
        }
    }
}
