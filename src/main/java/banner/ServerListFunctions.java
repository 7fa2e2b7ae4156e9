/*
 * Bundles small RxJava callbacks whose behaviour is chosen by mode. test keeps non-free servers
 * (default and 4) or non-zero integers (2 and 6), and accept logs a Throwable under a tag. apply
 * either counts a list (1) or emits one list of its non-free servers (0 and default), using a new
 * instance in a filtering mode as the predicate.
 */
package banner;

import android.util.Log;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;

import java.util.List;

public final class ServerListFunctions implements Function, Predicate, Consumer {
    public final int mode;

    public ServerListFunctions(final int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(final Object o) {
        switch (this.mode) {
            default: {
                // Any mode other than 2, 4 and 6 ends up here, including the 8 used by apply's
                // default branch.
                return ((Server)o).getStatus() != Status.FREE;
            }
            case 2: {
                final Integer n = (Integer)o;
                return n != 0;
            }
            case 4: {
                final Server server2 = (Server)o;
                return server2.getStatus() != Status.FREE;
            }
            case 6: {
                return (Integer)o != 0;
            }
        }
    }

    @Override
    public final void accept(final Object o) {
        final Throwable error = (Throwable)o;
        // Mode 3 logs under the BannerActivity tag and every other mode under
        // RemoveAdPresenterImpl; a non-Throwable argument fails the cast first.
        switch (this.mode) {
            default: {
                Log.d("RemoveAdPresenterImpl", error.toString());
                return;
            }
            case 3: {
                Log.d("BannerActivity", error.toString());
                return;
            }
        }
    }

    @Override
    public final Object apply(final Object o) {
        // The cast comes before the switch, so every mode needs a List input.
        final List list = (List)o;
        switch (this.mode) {
            default: {
                // Collects the servers that are not free
                final Flowable servers = Flowable.fromIterable(list);
                final FlowableFilter filtered = new FlowableFilter<>(servers, new ServerListFunctions(8));
                // The kept servers are emitted as one list inside a Flowable; an empty input gives
                // an empty list.
                return new FlowableToListSingle<>(filtered).toFlowable();
            }
            case 1: {
                return list.size();
            }
            case 0: {
                final Flowable servers = Flowable.fromIterable(list);
                final FlowableFilter filtered = new FlowableFilter<>(servers, new ServerListFunctions(4));
                return new FlowableToListSingle<>(filtered).toFlowable();
            }
        }
    }
}
