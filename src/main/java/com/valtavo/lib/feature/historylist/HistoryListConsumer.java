/*
 * One Consumer class serves as four Rx callbacks, picked by kind, and each branch casts the
 * incoming object to what that callback receives. Kind 0 fires on subscribe and shows loading.
 * Kind 1 gets the history list, sorts it newest key first and pushes it to the view. Kind 2
 * handles a load error. Any other kind handles a server-fetch error by opening the dashboard with
 * null. Kinds 0 to 2 act only while a view is attached; the default branch does not check.
 */
package com.valtavo.lib.feature.historylist;

import android.os.Build;
import android.util.Log;

import java.util.Comparator;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.dashboard.HistoryTimeExtractor;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.reactivestreams.Subscription;

public final class HistoryListConsumer implements Consumer {
    public final HistoryListPresenterImpl presenter;
    /**
     * 0 subscribe, 1 data, 2 history error, anything else fetch error, as passed in by
     * HistoryListPresenterImpl.
     */
    public final int kind;

    public HistoryListConsumer(HistoryListPresenterImpl presenter, int kind){
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind){
            case 0:{
                Subscription subscription = (Subscription) obj;
                BasePresenter<HistoryListView> basePresenter = presenter;
                // Only the spinner is turned on; the subscription is not kept.
                if (basePresenter.isViewAttached()) {
                    basePresenter.view.setLoading(true);
                }
                break;
            }
            case 1:{
                // Unchecked cast, so every element must be a HistoryItem or a later read will
                // fail.
                List<HistoryItem> list = (List<HistoryItem>) obj;
                BasePresenter<HistoryListView> basePresenter = presenter;
                if (basePresenter.isViewAttached()) {
                    // Sort the history in place on API 24+
                    if (!list.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Sorts in place by HistoryTimeExtractor's long key, largest first; keys
                        // 100, 300, 200 become 300, 200, 100. Below API 24, emission order is
                        // kept.
                        list.sort(Comparator.comparingLong(new HistoryTimeExtractor()).reversed());
                    }
                    // The same mutated list instance is handed to the view after sorting.
                    basePresenter.view.showHistory(list);
                    basePresenter.view.setLoading(false);
                    Log.w("TAG", "loadHistoryList: " + list.size());
                    if (!list.isEmpty() && list.get(0).getServer() != null) {
                        Log.w("TAG", "loadHistoryList: " + list.get(0).getServer().getName());
                    }
                }
                break;
            }
            case 2:{
                Throwable throwable = (Throwable) obj;
                BasePresenter<HistoryListView> basePresenter = presenter;
                if (basePresenter.isViewAttached()) {
                    basePresenter.view.setLoading(false);
                    basePresenter.view.showLoadError();
                }
                break;
            }
            default:{
                Throwable throwable = (Throwable) obj;
                // A null address makes the fragment's openDashboard show its unavailable toast and
                // return.
                presenter.view.openDashboard(null);
                break;
            }
        }
    }
}
