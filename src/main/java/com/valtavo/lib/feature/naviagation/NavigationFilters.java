/*
 * Supplies the small callbacks used by the navigation server-list pipelines, with the behaviour
 * chosen by the mode passed in. As a Function it turns a server list into a one-item Flowable
 * holding only the servers whose status is not FREE. As a Predicate it drops either zero Integers
 * or FREE servers. As a Consumer it logs errors for some modes.
 */
package com.valtavo.lib.feature.naviagation;

import android.util.Log;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableFromIterable;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;

import java.util.List;

public final class NavigationFilters implements Consumer, Predicate, Function {

    public final int mode;

    public NavigationFilters(int mode) {
        this.mode = mode;
    }

    /**
     * Only modes 1 and 6 log the throwable; every other mode reads App.TAG and does nothing more.
     */
    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        switch (mode) {
            case 1 -> Log.d("NavigationPresenterImpl", throwable.toString());
            case 6 -> Log.d("NavigationPresenterImpl", throwable.toString());
            default -> {
                String tag = App.TAG;
            }
        }
    }

    @Override
    public Object apply(Object o) {
        List list = (List) o;
        // Both branches build the same result, since predicate modes 2 and 3 test alike. For
        // example, a list of three servers where two are FREE yields a list holding only the
        // third, and an empty list yields an empty list.
        return switch (mode) {
            case 4 -> {
                FlowableFromIterable iterable = (FlowableFromIterable) Flowable.fromIterable(list);
                FlowableFilter filter = new FlowableFilter<>(iterable, new NavigationFilters(2));
                yield new FlowableToListSingle<>(filter).toFlowable();
            }
            default -> {
                FlowableFromIterable iterable = (FlowableFromIterable) Flowable.fromIterable(list);
                FlowableFilter filter = new FlowableFilter<>(iterable, new NavigationFilters(3));
                yield new FlowableToListSingle<>(filter).toFlowable();
            }
        };
    }

    /**
     * Modes 2 and 3 expect a Server. Mode 0 and every other mode expect an Integer and pass it
     * only when it is nonzero.
     */
    @Override
    public boolean test(Object o) {
        return switch (mode) {
            case 0 -> ((Integer) o) != 0;
            case 2 -> ((Server) o).getStatus() != Status.FREE;
            case 3 -> ((Server) o).getStatus() != Status.FREE;
            default -> ((Integer) o) != 0;
        };
    }
}
