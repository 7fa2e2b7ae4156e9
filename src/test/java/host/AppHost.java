package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the Android host's part for tests and the start runner: the main looper runs while the
 * app's background work answers, an activity the app starts is created and shown, and a restart of
 * the process (System.exit) starts the app again from the intent it launched.
 */
public final class AppHost {
    static {
        // on a device Retrofit delivers callbacks on the main thread; it checks the VM for that
        System.setProperty("java.vm.name", "Dalvik");
    }

    public Activity current;
    public int restarts;

    /** Thrown in place of the process exit that the app asks for. */
    static final class ProcessExit extends SecurityException {
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes the activity the intent names. */
    public Activity launch(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            current = controller.setup().get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and waits for background threads) until the condition holds. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (done.getAsBoolean()) return true;
            step(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** Advances the main looper by the given time, following the activities the app starts. */
    public void step(Duration time) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessExit();
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(time);
        } catch (ProcessExit exit) {
            restarts++;
        } finally {
            System.setSecurityManager(previous);
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) launch(next);
    }
}
