package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

import com.github.shadowsocks.Core;
import com.valtavo.lib.App;
import com.valtavo.lib.VpnStatusProvider;
import com.wireguard.android.backend.GoBackend;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.Set;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the Android host's part for tests and the start runner: the main looper runs while the
 * app's background work answers, an activity the app starts is created and shown, a service it
 * starts runs, the OpenVPN service can be bound, the user allows the VPN, the network to the
 * VPN servers answers pings (stubs/network), and a restart of the process (System.exit) starts the
 * app again from the intent it launched.
 */
public final class AppHost {
    private static Process network;

    static {
        startNetwork();
    }

    /** The network to the VPN servers (stubs/network/servers.py), once per JVM; it ends with the JVM. */
    private static synchronized void startNetwork() {
        if (network != null) return;
        try {
            network = new ProcessBuilder("python3", "stubs/network/servers.py").redirectErrorStream(true).start();
            new java.io.BufferedReader(new java.io.InputStreamReader(network.getInputStream())).readLine();
        } catch (java.io.IOException e) {
            System.err.println("network stand-in: " + e);
        }
    }

    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    public final OpenVPNService openVpn;

    public AppHost() {
        newProcess();
        // the user allows the VPN; the OpenVPN service is there to bind to, as on a device
        ShadowVpnService.setPrepareResult(null);
        openVpn = Robolectric.setupService(OpenVPNService.class);

        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), OpenVPNService.class),
                openVpn.onBind(new Intent()));
    }

    public Activity current;
    private final java.util.List<ActivityController<? extends Activity>> activities = new java.util.ArrayList<>();
    public int restarts;

    /** Thrown in place of the process exit that the app asks for. */
    static final class ProcessExit extends SecurityException {
    }

    /**
     * Each test runs the app in a new process, as a device would: the app-wide static state and the
     * VPN engines' go back to their first values (the tests of a class share one class loader).
     * What MyApp.onCreate has just set for this test's Application stays.
     */
    private static void newProcess() {
        resetStatics(App.class, Set.of("instance", "appContext", "digestSource", "countryCode", "appVersion",
                "featureEnabled", "apiPrefix", "appId", "versionName", "appIdBytes", "isTablet"));
        resetStatics(GoBackend.class, Set.of());
        resetStatics(Core.class, Set.of());
        VpnStatusProvider.stopCountdown();
        VpnStatusProvider.setVpnActive(false);
    }

    /** Sets the static fields of the class to the values that a fresh copy of it starts with. */
    private static void resetStatics(Class<?> type, Set<String> keep) {
        ClassLoader parent = type.getClassLoader();
        ClassLoader fresh = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(type.getName())) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try (java.io.InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        try {
            Class<?> copy = Class.forName(type.getName(), true, fresh);
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || keep.contains(field.getName())) continue;
                Field first = copy.getDeclaredField(field.getName());
                field.setAccessible(true);
                first.setAccessible(true);
                field.set(null, first.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
            activities.add(controller);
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
        destroyFinished();
        runServices();
    }

    /**
     * An activity that has finished is destroyed, as Android does (a theme change then recreates it
     * no more); the current one, if recreated, goes on as its new instance.
     */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> activity : activities) {
            if (activity.get().isFinishing() && !activity.get().isDestroyed()) activity.pause().stop().destroy();
            if (current != null && current.isDestroyed() && activity.get().getClass() == current.getClass()
                    && !activity.get().isDestroyed()) current = activity.get();
        }
    }

    /** Starts and stops the services that the app starts and stops. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
    }

    private backend.BackendServer backend;

    /** Starts the backend stand-in and points the app at it through its own API URL setting. */
    public backend.BackendServer startBackend() throws java.io.IOException {
        backend = new backend.BackendServer(0).start();
        new com.valtavo.lib.Preferences(app()).prefs.edit().putString("key_last_url", backend.url()).commit();
        return backend;
    }

    /** The end of the test's process: its activities and services are destroyed. */
    public void close() {
        for (ActivityController<? extends Activity> activity : activities) {
            try {
                if (!activity.get().isDestroyed()) activity.pause().stop().destroy();
            } catch (RuntimeException e) {
                // an activity that has already gone its way
            }
        }
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) backend.stop();
    }

    /** A tap on the view, run by the main looper (a process exit that it causes restarts the app). */
    public void tap(android.view.View view) {
        new android.os.Handler(Looper.getMainLooper()).post(view::performClick);
        step(Duration.ZERO);
    }

    /** Takes a VPN server of the network stand-in down (it no longer answers) or up again. */
    public static void serverDown(String ip, boolean down) throws java.io.IOException {
        network.getOutputStream().write(((down ? "down " : "up ") + ip + "\n").getBytes());
        network.getOutputStream().flush();
    }

    /** The running instance of a service, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : type.cast(service.get());
    }
}
