/*
 * The main screen: the selected server and the FREE/PRO status, the connect button and the
 * connection state, the public IP and country, and the free-session countdown. Connecting asks the
 * presenter for the server's config from the API, then starts the engine of the selected protocol
 * (0 OpenVPN, 1 Shadowsocks, 2 WireGuard) with it; the engine's reports come back through the
 * OpenVPN status callback, the Shadowsocks start contract or VpnStatusCallback.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.utils.StartService;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.VpnStatusProvider;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.SupportUsDialog;
import com.valtavo.lib.injection.NetworkModule;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.view.CircleTimerView;
import com.wg.VpnStatusCallback;
import com.wg.WireGuardVpnService;
import com.wireguard.android.backend.Tunnel;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;
import de.blinkt.openvpn.core.OpenVPNService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports from the OpenVPN binder, the WireGuard service and the IP lookup thread are each
 * reposted to stateHandler on the main looper before they touch views or connection state.
 */
public class DashboardFragment extends BaseFragment implements DashboardView, VpnStatusCallback, View.OnClickListener {
    /** Seconds of a free session. */
    public static final long FREE_SESSION_SECONDS = 3600;

    public DashboardPresenter presenter;
    /**
     * A subscription status of 1 counts as PRO throughout this class: refreshState, the free
     * countdown, the WireGuard timer and shouldDisconnect all test for 1.
     */
    public Repository repository;
    public Context context;
    public SettingPreferences settingPreferences;

    /**
     * onDestroyView drops this handler's whole queue, so a step posted here never reaches the
     * views of a destroyed layout.
     */
    public final Handler stateHandler = new Handler(Looper.getMainLooper());
    /**
     * Handed to each TimeTickRunnable that onTimerTick posts.
     */
    public final DashboardFragmentTimer timer = new DashboardFragmentTimer(this);
    public IOpenVPNAPIService openVpnService;
    public ActivityResultLauncher<Void> connectLauncher;
    /**
     * Earning the reward goes straight into a new connect attempt.
     */
    public final OnUserEarnedRewardListener rewardListener = item -> connect();

    public TextView nameView;
    public TextView ipView;
    public TextView statusView;
    public TextView protocolView;
    public TextView stateView;
    public TextView ipInfoView;
    public TextView timeView;
    public Button connectButton;
    public ProgressBar progressBar;
    public CircleTimerView timerView;

    /**
     * Wall-clock start of the running session in milliseconds; setVpnRunning sets it on the rising
     * edge and sets it back to 0 whenever the tunnel goes down.
     */
    public long connectionStartTime;
    public long tickCount;
    /**
     * 0 OpenVPN, 1 Shadowsocks, 2 WireGuard; read from preferences in onViewCreated and
     * handleQuery, and changed by showProtocol only while disconnected.
     */
    public int vpnProtocol;
    public boolean isLoading;
    public boolean needsRefresh;
    /**
     * True from connect() until setVpnRunning, showDisconnectedState or disconnect clears it;
     * while true the connect button acts as cancel.
     */
    public boolean connecting;
    /** The "best server by ping" setting: once the servers are in, the nearest is looked up. */
    public boolean nearestOnStart;
    /**
     * This screen's own last known tunnel state, seeded from App.isConnected; setVpnRunning
     * compares against it to detect the up and down edges.
     */
    public boolean vpnRunning;
    /**
     * Set just before startVPN and cleared on disconnect or an OpenVPN end state, so
     * onOpenVpnState can tell a failed start from an idle report.
     */
    public boolean openVpnStarted;
    /**
     * The last config the API served; kept after use because the OpenVPN binding resume and the
     * WireGuard permission result read it later.
     */
    public String pendingConfig;
    /**
     * Indexed by protocol number; only OpenVPN is on until setAvailableProtocols replaces the
     * array.
     */
    public boolean[] availableProtocols = {true, false, false};
    public Disposable requestsDisposable;

    public final IOpenVPNStatusCallback statusCallback = new IOpenVPNStatusCallback.Stub() {
        @Override
        public void newStatus(String uuid, String state, String message, String level) {
            // Read on the binder thread when the report arrives, so a disconnect that clears the
            // flag before the posted step runs does not change how this report is judged.
            boolean started = openVpnStarted;
            stateHandler.post(() -> onOpenVpnState(state, started));
        }
    };

    public final ServiceConnection openVpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            openVpnService = IOpenVPNAPIService.Stub.asInterface(binder);
            // asInterface returns null for a null binder, and then nothing is registered or
            // resumed.
            if (openVpnService == null) return;
            try {
                // The callback is registered before any resume, so the reports of the start that
                // follows reach onOpenVpnState.
                openVpnService.registerStatusCallback(statusCallback);
                // startOpenVpn binds and returns when no binder exists yet; if a connect is still
                // pending with a config, this re-runs the step handleQuery takes for OpenVPN.
                if (connecting && pendingConfig != null) new DashboardAction(DashboardFragment.this, 5).run();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // startOpenVpn then sees null and binds again on the next attempt.
            openVpnService = null;
        }
    };

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Shadowsocks start contract's result: TRUE resets the screen, while FALSE or null
        // marks the tunnel running.
        connectLauncher = registerForActivityResult(new StartService(), denied -> {
            if (Boolean.TRUE.equals(denied)) showDisconnectedState();
            else setVpnRunning(true);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        nameView = root.findViewById(R.id.server_name);
        ipView = root.findViewById(R.id.server_ip);
        statusView = root.findViewById(R.id.status_label);
        protocolView = root.findViewById(R.id.protocol_button);
        stateView = root.findViewById(R.id.connection_state);
        ipInfoView = root.findViewById(R.id.ip_info);
        timeView = root.findViewById(R.id.time_left);
        connectButton = root.findViewById(R.id.connect_button);
        progressBar = root.findViewById(R.id.progress);
        timerView = root.findViewById(R.id.timer_view);
        // Paints are set up here, before showTime or clearConnectionInfo call setStartAngle.
        timerView.setupPaints();
        // All four clickable views share this fragment as listener; onClick dispatches on the view
        // id.
        connectButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        root.findViewById(R.id.server_panel).setOnClickListener(this);
        root.findViewById(R.id.best_server_button).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeded from app-wide state so a view recreated during a session shows the tunnel as up.
        vpnRunning = App.isConnected;
        vpnProtocol = settingPreferences.getSelectedProtocol();
        nearestOnStart = settingPreferences.prefs.getBoolean("key_ping_server", false);
        // An empty Bundle stands in for missing arguments, so the getString calls below return
        // null rather than throw.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // queued ahead of the server list that attachFragment loads, whose auto-connect it would clear
        if (vpnProtocol == 0) stateHandler.post(new DashboardAction(this, 12));
        presenter.attachFragment(this, args.getString("action"));
        presenter.attachAdView(this);
        presenter.setupApi(getActivity());
        // A false request while the app reports a connection tears the tunnel down from here; true
        // requests are ignored by this screen.
        requestsDisposable = VpnStatusProvider.connectionRequests.observeOn(AndroidSchedulers.mainThread())
                .subscribe(run -> {
                    if (!run && App.isConnected) disconnect();
                });
        updateConnectionView(App.isConnected);
        // The WireGuard callback is registered only when WireGuard is the saved protocol;
        // onActivityResult registers it again for a WireGuard start.
        if (vpnProtocol == 2) WireGuardVpnService.Companion.addCallback(this);
        String ip = args.getString("argument_server_ip");
        // Only a server-IP argument matching App.selectedServer selects that server here.
        if (ip != null && App.selectedServer != null && ip.equals(App.selectedServer.getIp())) {
            presenter.selectServer(App.selectedServer);
            if (App.connectRequested && !App.isConnected) {
                // The request flag is consumed before the connect, so a recreated view does not
                // connect a second time.
                App.connectRequested = false;
                // not on stateHandler, whose queue the WireGuard state sync that addCallback posts clears
                new Handler(Looper.getMainLooper()).post(this::connect);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        stateHandler.post(new DashboardAction(this, 11));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending runnable and message of this handler.
        stateHandler.removeCallbacksAndMessages(null);
        WireGuardVpnService.Companion.removeCallback(this);
        if (requestsDisposable != null) requestsDisposable.dispose();
        if (openVpnService != null) {
            try {
                // The status callback is unregistered before unbinding, while the binder is still
                // usable.
                openVpnService.unregisterStatusCallback(statusCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            context.unbindService(openVpnConnection);
            // Cleared so a later disconnect or start does not call a binder that is no longer
            // bound.
            openVpnService = null;
        }
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.connect_button) {
            // Records whether this tap ends a live session; setVpnRunning uses it to tell a user
            // disconnect from a dropped tunnel, then resets it.
            App.disconnectRequested = App.isConnected;
            // A tap while a connect is still pending cancels it through the same disconnect path.
            if (App.isConnected || connecting) disconnect();
            else connect();
        } else if (id == R.id.protocol_button) {
            if (App.isConnected) {
                showDisconnectFirst();
                return;
            }
            // Starting from the saved protocol, tries the next index mod 3 and wraps; e.g. saved 0
            // with {true,false,true} skips index 1 and picks 2, and from 2 it wraps to 0. With no
            // other protocol enabled, i = 3 lands back on the saved one.
            int next = settingPreferences.getSelectedProtocol();
            for (int i = 1; i <= 3; i++) {
                if (availableProtocols[(next + i) % 3]) {
                    next = (next + i) % 3;
                    break;
                }
            }
            vpnProtocol = next;
            presenter.setProtocol(next);
        } else if (id == R.id.server_panel) {
            // Forwards to the activity's servers navigation item instead of opening a list here.
            getActivity().findViewById(R.id.nav_servers).performClick();
        } else if (id == R.id.best_server_button) {
            // False here; hideProgress passes true for the one-time lookup after the first load.
            presenter.lookNearestServer(false);
        }
    }

    /** Asks the API for the selected server's config; setConnectionState gets it. */
    public void connect() {
        // Set before the request so a tap on the button during the wait cancels rather than
        // connects again.
        connecting = true;
        stateView.setText(R.string.state_connecting);
        connectButton.setText(R.string.button_cancel);
        presenter.loadServerConfig();
    }

    public void disconnect() {
        connecting = false;
        openVpnStarted = false;
        // WireGuard runs DashboardAction mode 8 and returns before setVpnRunning; Shadowsocks and
        // OpenVPN stop their engine and fall through to setVpnRunning(false).
        if (vpnProtocol == 2) {
            new DashboardAction(this, 8).run();
            return;
        }
        if (vpnProtocol == 1) {
            Core.stopService();
        } else if (openVpnService != null) {
            try {
                openVpnService.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        setVpnRunning(false);
    }

    /** Starts the engine of the selected protocol with the config the API served. */
    public void handleQuery(String config) {
        // Re-read because the protocol button is blocked only while connected, so the choice can
        // change between connect() and the API reply.
        vpnProtocol = settingPreferences.getSelectedProtocol();
        pendingConfig = config;
        if (vpnProtocol == 1) {
            // Shadowsocks hands the config to DashboardCommand mode 0.
            new DashboardCommand(this, config, 0).run();
        } else if (vpnProtocol == 2) {
            // prepare returns null once the VPN permission is granted; onActivityResult is then
            // called directly with RESULT_OK and no data, so both paths share one start.
            Intent permission = VpnService.prepare(context);
            if (permission != null) startActivityForResult(permission, 3);
            else onActivityResult(3, Activity.RESULT_OK, null);
        } else {
            // OpenVPN runs the same step the service connection resumes once the binder arrives.
            new DashboardAction(this, 5).run();
        }
    }

    /** Fetches the public IP and country from the API at url; run off the main thread. */
    public static void processQuery(DashboardFragment fragment, String url) {
        try {
            // execute() blocks, so this must run off the main thread; applyLocation starts it on a
            // new Thread.
            Response response = NetworkModule.createOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx reply is dropped without any message.
            if (!response.isSuccessful()) return;
            // peekBody copies up to 65536 bytes (1 << 16) into memory, so the main thread can read
            // the body after this thread ends; longer bodies are cut at that size.
            Response read = response.newBuilder().body(response.peekBody(1 << 16)).build();
            fragment.stateHandler.post(new DashboardTaskRunnable(fragment, read, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyLocation(String apiUrl) {
        // "ip" is appended to the base as is, so the base must end where the path segment starts;
        // a null base skips the lookup.
        if (apiUrl != null) new Thread(new DashboardCommand(this, apiUrl + "ip", 2)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, for any request code, resets the screen to disconnected.
        if (resultCode != Activity.RESULT_OK) {
            showDisconnectedState();
            return;
        }
        if (requestCode == 2) {
            // Request code 2 leads into the OpenVPN start.
            startOpenVpn();
        } else if (requestCode == 3 && pendingConfig != null) {
            Intent intent = new Intent(context, WireGuardVpnService.class);
            intent.putExtra("WG_CONFIG", pendingConfig);
            // PRO users (status 1) get -1 as duration; everyone else gets the 3600-second free
            // session.
            intent.putExtra("TIMER_DURATION", repository.getSubscriptionStatus() == 1 ? -1L : FREE_SESSION_SECONDS);
            intent.putExtra("WG_NAME", nameView.getText().toString());
            // The filtered apps are passed as DISALLOWED_APPS.
            intent.putExtra("DISALLOWED_APPS", settingPreferences.getFilteredApps().getApps().toArray(new String[0]));
            ContextCompat.startForegroundService(context, intent);
            // Registered here as well, because onViewCreated registers only when WireGuard was
            // already the saved protocol.
            WireGuardVpnService.Companion.addCallback(this);
        }
    }

    public void startOpenVpn() {
        if (openVpnService == null) {
            // Binding is asynchronous: the start resumes in onServiceConnected, and only if
            // connecting is still true and a config is held.
            bindOpenVpnService();
            return;
        }
        try {
            // Set before the call so a report that arrives during startVPN is judged as part of
            // this start.
            openVpnStarted = true;
            openVpnService.startVPN(pendingConfig);
        } catch (RemoteException e) {
            e.printStackTrace();
            showDisconnectedState();
        }
    }

    public void bindOpenVpnService() {
        try {
            // BIND_AUTO_CREATE creates the OpenVPN service if it is not running; a
            // SecurityException is only logged.
            context.bindService(new Intent(context, OpenVPNService.class), openVpnConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void onOpenVpnState(String state, boolean started) {
        if ("CONNECTED".equals(state)) {
            // Repeated CONNECTED reports are harmless, since setVpnRunning acts only on the rising
            // edge.
            setVpnRunning(true);
        } else if ("NOPROCESS".equals(state) || "EXITING".equals(state) || "AUTH_FAILED".equals(state)) {
            // An error is reported and shown only when a connect is under way, a start was issued
            // before the report came, and a config is held; an end report that precedes startVPN
            // is not a failure.
            if (connecting && started && pendingConfig != null) {
                presenter.reportConnectionError(ipView.getText().toString(), "openvpn");
                Toast.makeText(context, R.string.connect_failed, Toast.LENGTH_LONG).show();
            }
            // Idle end reports while nothing runs and nothing was started do not touch the state.
            if (App.isConnected || started) setVpnRunning(false);
            openVpnStarted = false;
        }
    }

    /** The tunnel went up or down: the app-wide state, the screen, and what follows a connect. */
    public void setVpnRunning(boolean running) {
        // Edge detection: started is true only for false to true, ended only for true to false;
        // e.g. a second call with true while already running gives started false.
        boolean started = running && !vpnRunning;
        boolean ended = !running && vpnRunning;
        vpnRunning = running;
        connecting = false;
        App.isConnected = running;
        App.vpnConnected = running;
        // The IP stored is whatever server IP the screen shows at that moment.
        if (running) App.connectedServerIp = ipView.getText().toString();
        VpnStatusProvider.setVpnActive(running);
        updateConnectionView(running);
        if (started) {
            connectionStartTime = System.currentTimeMillis();
            tickCount = 0;
            // Only OpenVPN non-PRO sessions start the countdown here; WireGuard gets its timer
            // through the TIMER_DURATION extra, and Shadowsocks starts none.
            if (vpnProtocol == 0 && repository.getSubscriptionStatus() != 1) {
                VpnStatusProvider.startCountdown(FREE_SESSION_SECONDS);
            }
            presenter.saveHistory();
            stateHandler.post(new DashboardAction(this, 0));
            stateHandler.postDelayed(new DashboardAction(this, 13), 1000);
        }
        if (!running) {
            connectionStartTime = 0;
            clearConnectionInfo();
        }
        // The third argument is true only when the tunnel dropped without a user disconnect tap.
        VpnStatusService.follow(context, running, ended && !App.disconnectRequested);
        // Reset after every down report so the next drop is judged afresh.
        if (!running) App.disconnectRequested = false;
    }

    public void updateConnectionView(boolean connected) {
        // Views are null before onCreateView; presenter callbacks may arrive before then.
        if (stateView == null) return;
        stateView.setText(connected ? R.string.state_connected : R.string.state_not_connected);
        stateView.setTextColor(ContextCompat.getColor(context, connected ? R.color.dash_connected : R.color.dash_not_connected));
        connectButton.setText(connected ? R.string.button_disconnect : R.string.button_connect);
        progressBar.setVisibility(View.GONE);
    }

    public void showDisconnectedState() {
        connecting = false;
        updateConnectionView(false);
        clearConnectionInfo();
    }

    public void updateUi() {
        updateConnectionView(App.isConnected);
    }

    public boolean isFragmentActive() {
        return isAdded() && !isRemoving() && getActivity() != null;
    }

    /** The free session is over for a user who is not PRO. */
    public boolean shouldDisconnect() {
        // Checks only the subscription, not the time left; the caller decides when the session is
        // over.
        return repository.getSubscriptionStatus() != 1;
    }

    public void loadData() {
        isLoading = true;
        presenter.loadServers();
        // A one-second delayed step follows every load request.
        stateHandler.postDelayed(new DashboardAction(this, 2), 1000);
    }

    public void refreshData() {
        needsRefresh = false;
        presenter.refreshList();
    }

    public void refreshState() {
        showStatus(repository.getSubscriptionStatus() == 1 ? Status.PRO : Status.FREE);
        updateConnectionView(App.isConnected);
    }

    public void showIpInfo(Context activity, String info) {
        if (activity != null && ipInfoView != null) ipInfoView.setText(info);
    }

    public void setThemeMode(int mode) {
        // 1 forces night mode, 0 forces day mode, and any other value, e.g. 2, follows the system
        // setting.
        AppCompatDelegate.setDefaultNightMode(mode == 1 ? AppCompatDelegate.MODE_NIGHT_YES
                : mode == 0 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Override
    public void onStateChanged(Tunnel.State state) {
        // WireGuard reports arrive off the main thread, so the state is handed to
        // DashboardTaskRunnable mode 0 on stateHandler.
        stateHandler.post(new DashboardTaskRunnable(this, state, 0));
    }

    @Override
    public void onTimerTick(int secondsLeft) {
        stateHandler.post(new TimeTickRunnable(timer, secondsLeft));
    }

    @Override
    public void onSpeedChanged(long txSpeed, long rxSpeed) {
        // the speed is shown in the WireGuard notification
    }

    @Override
    public void setConnectionState(String config, boolean connected, boolean reconnect) {
        // A reply with a config goes to DashboardCommand mode 1; a failed reply resets the screen
        // only when no session is running, so it leaves a live tunnel's view alone.
        if (connected && config != null) {
            new DashboardCommand(this, config, 1).run();
        } else if (!App.isConnected) {
            showDisconnectedState();
        }
    }

    @Override
    public void showProServerDialog(Server server) {
        // The unlock skips the PRO dialog and selects the server directly.
        if (App.skipProCheck) {
            // unlocked by a rewarded ad for the next connection
            App.serverChosen = true;
            App.currentServer = server;
            showServer(server);
            return;
        }
        // Otherwise the pending connect is dropped and the activity shows the server's info.
        showDisconnectedState();
        ((NavigationActivity) getActivity()).openServerInfo(server);
    }

    @Override
    public void clearConnectionInfo() {
        // One null check covers all three views, since onCreateView binds them together.
        if (ipInfoView == null) return;
        ipInfoView.setText("");
        timeView.setText("");
        timerView.setStartAngle(0);
    }

    @Override
    public void setConnectionInfo(String info) {
        if (ipInfoView != null) ipInfoView.setText(info);
    }

    @Override
    public void setAvailableProtocols(boolean openVpn, boolean shadowsocks, boolean wireGuard) {
        // Array order matches the protocol numbers that onClick cycles through.
        availableProtocols = new boolean[]{openVpn, shadowsocks, wireGuard};
    }

    @Override
    public void showDisconnectFirst() {
        showMessage(context, R.string.disconnect_first);
    }

    @Override
    public void showPingProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showServer(Server server) {
        if (server == null || nameView == null) return;
        nameView.setText(server.getName());
        ipView.setText(server.getIp());
    }

    @Override
    public void onNearestServerFound() {
        showMessage(context, R.string.nearest_server_found);
    }

    @Override
    public void startAutoConnect(boolean start, boolean notify) {
        // notify false opens the server list; with notify true, a connect starts only when start
        // is set and the app is neither connected nor connecting.
        if (!notify) {
            // the country shortcut: the user picks the server
            getActivity().findViewById(R.id.nav_servers).performClick();
        } else if (start && !App.isConnected && !connecting) {
            connect();
        }
    }

    @Override
    public void refreshServerList() {
        presenter.loadServers();
    }

    @Override
    public void onStartSettingsReady() {
        if (App.autoConnect && App.autoConnectNotify && !App.isConnected) {
            // Both flags are cleared before connect so the auto-connect happens once.
            App.autoConnect = false;
            App.autoConnectNotify = false;
            connect();
        }
    }

    @Override
    public void showAccessDenied(Boolean denied) {
        // The denied argument does not change the message.
        showMessage(context, R.string.access_denied);
    }

    @Override
    public void showConfigError() {
        showMessage(context, R.string.config_error);
    }

    @Override
    public void showError() {
        showMessage(context, R.string.connect_failed);
    }

    @Override
    public void showProtocol(int protocol) {
        // While connected the field keeps the running tunnel's protocol, so disconnect stops the
        // right engine.
        if (!App.isConnected) vpnProtocol = protocol;
        // The protocol number indexes the dash_protocols string array.
        protocolView.setText(getResources().getStringArray(R.array.dash_protocols)[protocol]);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStatus(Status status) {
        statusView.setText(status == Status.PRO ? R.string.status_pro : R.string.status_free);
    }

    @Override
    public void onFavoritesUpdated() {
        // the dashboard shows no list of favourites
    }

    @Override
    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        // One-shot: the first progress end after a disconnected start looks up the nearest server,
        // then the flag is cleared.
        if (nearestOnStart && !App.isConnected) {
            nearestOnStart = false;
            presenter.lookNearestServer(true);
        }

    }

    @Override
    public void hideConnecting() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showServerName(String name) {
        nameView.setText(name);
    }

    @Override
    public void showServerIp(String ip) {
        ipView.setText(ip);
    }

    @Override
    public void showPeriodicDialog() {
        new SupportUsDialog(getActivity()).show();
    }

    @Override
    public void showRateUs() {
        ((NavigationActivity) getActivity()).presenter.showRateDialog();
    }

    @Override
    public void showNoServers() {
        showMessage(context, R.string.no_servers);
    }

    @Override
    public void showAlreadyConnected() {
        showMessage(context, R.string.already_connected);
    }

    @Override
    public void showTime(long secondsLeft) {
        // Ticks are not shown unless this screen sees the tunnel running.
        if (timeView == null || !vpnRunning) return;
        // Minutes are not wrapped at 60: 3599 shows 59:59, 3600 shows 60:00.
        timeView.setText(String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60));
        // The arc grows as time runs out: 900 seconds left gives 360 × 2700 / 3600 = 270 degrees.
        timerView.setStartAngle(360f * (FREE_SESSION_SECONDS - secondsLeft) / FREE_SESSION_SECONDS);
        if (secondsLeft > 0) return;
        // At zero, OpenVPN sessions also post DashboardAction mode 10.
        if (vpnProtocol == 0) stateHandler.post(new DashboardAction(this, 10));
        // The session-end dialog offers a rewarded ad or a close button that only dismisses.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.session_ended)
                .setPositiveButton(R.string.button_watch_ad, new RewardAdClickListener(this))
                .setNegativeButton(R.string.button_close, new DashboardClickListener(0))
                .show();
    }

    @Override
    public void setPro(boolean pro) {
        showStatus(pro ? Status.PRO : Status.FREE);
    }

    @Override
    public void showServers(boolean refresh, boolean animate) {
        if (refresh) presenter.loadServers();
    }

    @Override
    public void showProError(Boolean refresh) {
        ErrorProDialog dialog = new ErrorProDialog(getActivity(), settingPreferences, 403);
        // The check-again action is wired only when App.purchaseInfo is present.
        if (App.purchaseInfo != null) dialog.setCheckAgainListener(new DashboardResultHandler(this, refresh, 1));
        dialog.show();
    }
}
