/*
 * The app-wide state of the VPN connection as RxJava streams. vpnStateEvents tells whether a
 * tunnel is up. subscriptionEvents counts down the seconds left of a free OpenVPN session, once a
 * second while the countdown runs. connectionRequests carries the requests to stop a connection,
 * which the dashboard acts on.
 */
package com.valtavo.lib;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public final class VpnStatusProvider {
    public static final PublishSubject<Boolean> connectionRequests = PublishSubject.create();
    public static final BehaviorSubject<Boolean> vpnStateEvents = BehaviorSubject.createDefault(false);
    public static final PublishSubject<Long> subscriptionEvents = PublishSubject.create();

    private static Disposable countdown;

    private VpnStatusProvider() {
    }

    public static void setVpnActive(boolean active) {
        if (!active) stopCountdown();
        vpnStateEvents.onNext(active);
    }

    /** Counts seconds down to 0 on subscriptionEvents. */
    public static synchronized void startCountdown(long seconds) {
        stopCountdown();
        countdown = Observable.intervalRange(1, seconds, 1, 1, TimeUnit.SECONDS)
                .map(tick -> seconds - tick)
                .subscribe(subscriptionEvents::onNext);
    }

    public static synchronized void stopCountdown() {
        if (countdown != null) countdown.dispose();
        countdown = null;
    }
}
