/*
 * Loads FAQ questions for FaqView. It shows the cached copy first, then refetches when that copy
 * is stale or in another language. The cache lives in SettingPreferences: key_faq holds Gson JSON,
 * alongside key_faq_time and key_faq_locale. Fetch results arrive on the Android main thread at
 * consumers that receive this presenter and the requested language.
 */
package com.valtavo.lib.feature.faq;

import android.util.Log;
import com.valtavo.lib.data.pojo.FaqQuestion;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;
import com.valtavo.lib.util.DateUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FaqPresenterImpl extends BasePresenter<FaqView> implements FaqPresenter {
    public final Repository repository;
    public final SettingPreferences settings;

    public FaqPresenterImpl(Repository dataManager, SettingPreferences settings) {
        this.repository = dataManager;
        this.settings = settings;
    }

    @Override
    public final void attachView(FaqView baseView) {
        super.attachView(baseView);
    }

    @Override
    public final void loadFaq(String language) {
        // Gson parses an empty string to null, so nothing is shown when no cache exists.
        List questions = (List) new Gson().fromJson(settings.prefs.getString("key_faq", ""), TypeToken.get(new TypeToken<List<FaqQuestion>>() {}.getType()));
        if (questions != null && !questions.isEmpty()) {
            // view is used without an attach check, so loadFaq must be called after attachView, as
            // FaqFragment does.
            view.showQuestions(questions);
        }
        long faqTime = settings.prefs.getLong("key_faq_time", 0L);
        String locale = settings.prefs.getString("key_faq_locale", "");
        // A refetch happens when DateUtils.isOutdated reports the stored time as stale or the
        // cached locale differs. For example, a cache in "en" with language "de" is refetched even
        // while fresh.
        if (DateUtils.isOutdated(faqTime) || !locale.equals(language)) {
            Single subscribeOn = this.repository.getFaq(language).subscribeOn(Schedulers.io());
            Scheduler scheduler = AndroidSchedulers.mainThread();
            Single single = new SingleObserveOn(subscribeOn, scheduler);
            // Success and error consumers both capture this presenter, and the success one also
            // captures the requested language.
            ConsumerSingleObserver observer = new ConsumerSingleObserver(list -> {
                settings.prefs.edit().putString("key_faq", new Gson().toJson(list)).putLong("key_faq_time", System.currentTimeMillis())
                        .putString("key_faq_locale", language).apply();
                if (isViewAttached()) view.showQuestions((List) list);
            }, error -> Log.d("FaqPresenterImpl", error.toString()));
            single.subscribe(observer);
            disposables.add(observer);
        }
    }
}
