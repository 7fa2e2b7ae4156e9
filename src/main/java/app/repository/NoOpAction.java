/*
 * RxJava Action whose run does nothing, for callers that need a no-op.
 */
package app.repository;

import io.reactivex.functions.Action;

public final class NoOpAction implements Action {
    @Override
    public final void run() {
    }
}
