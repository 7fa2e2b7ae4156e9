/*
 * Callable that returns Boolean.TRUE on every call, with no side effects.
 */
package app.repository;

import java.util.concurrent.Callable;

public final class TrueCallable implements Callable {
    @Override
    public final Object call() {
        return Boolean.TRUE;
    }
}
