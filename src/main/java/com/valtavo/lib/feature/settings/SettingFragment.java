/*
 * The settings screen. The presenter seeds every switch first; the listeners are set afterwards,
 * so seeding saves nothing. Switches go to SettingCheckListener and rows to SettingClickListener,
 * by the kinds those classes handle; the theme group goes to ThemeCheckListener.
 */
package com.valtavo.lib.feature.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;
import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.view.ServerListDialog;

public class SettingFragment extends BaseFragment implements SettingView, View.OnClickListener {
    /**
     * Cast to SettingPresenterImpl in onViewCreated and in showServerPicker to reach its
     * repository and its servers field, so another SettingPresenter implementation would fail
     * those casts with a ClassCastException.
     */
    public SettingPresenter presenter;
    /**
     * Read in onViewCreated to build settingPreferences and the Nearby helper; this class never
     * assigns it, so it must already be set before onViewCreated runs.
     */
    public Context context;
    /**
     * Built anew in onViewCreated; it supplies the stored theme and the server the picker saved.
     */
    public SettingPreferences settingPreferences;
    public NearbyAPIHelper nearbyHelper;

    /**
     * Switches that the presenter fills through the SettingView setters while attachView runs.
     */
    public SwitchCompat englishSwitch, startVpnSwitch, pingServerSwitch, findMinClientsSwitch, disconnectNotifySwitch,
            sortByPingSwitch, groupByCountrySwitch, pushAlwaysSwitch, alwaysOnSwitch, nearbySwitch;
    /** Mirrors of the protocol checks; this layout has none, so they stay null. */
    public SwitchCompat openVpnSwitch, wgSwitch, ssSwitch;
    /**
     * The protocol choices in protocolGroup. Their check listeners are swapped by
     * setProtocolListeners, while their click listeners stay in place.
     */
    public CompoundButton openVpnCheck, wgCheck, ssCheck;
    public RadioGroup protocolGroup, themeGroup;
    public View defaultServerRow;
    public TextView defaultServerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Each view is looked up once here; every later method uses these fields, so calling one
        // before onCreateView has run finds them null.
        englishSwitch = view.findViewById(R.id.englishSwitch);
        startVpnSwitch = view.findViewById(R.id.startVpnSwitch);
        pingServerSwitch = view.findViewById(R.id.pingServerSwitch);
        findMinClientsSwitch = view.findViewById(R.id.findMinClientsSwitch);
        disconnectNotifySwitch = view.findViewById(R.id.disconnectNotifySwitch);
        sortByPingSwitch = view.findViewById(R.id.sortByPingSwitch);
        groupByCountrySwitch = view.findViewById(R.id.groupByCountrySwitch);
        pushAlwaysSwitch = view.findViewById(R.id.pushAlwaysSwitch);
        alwaysOnSwitch = view.findViewById(R.id.alwaysOnSwitch);
        nearbySwitch = view.findViewById(R.id.nearbySwitch);
        protocolGroup = view.findViewById(R.id.protocolGroup);
        openVpnCheck = view.findViewById(R.id.openVpnCheck);
        wgCheck = view.findViewById(R.id.wgCheck);
        ssCheck = view.findViewById(R.id.ssCheck);
        themeGroup = view.findViewById(R.id.themeGroup);
        defaultServerRow = view.findViewById(R.id.defaultServerRow);
        defaultServerText = view.findViewById(R.id.defaultServerText);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingPreferences = new SettingPreferences(context, new Gson());
        // The phone hands its API address to a TV through Nearby.
        nearbyHelper = new NearbyAPIHelper(context, ((SettingPresenterImpl) presenter).repository.getCurrentUrl(), null);
        // advertising that fails turns the switch back off
        nearbyHelper.advertisingListener = started -> {
            // Only a failed start is handled; a successful start leaves the switch as the user set
            // it.
            if (!started) nearbySwitch.setChecked(false);
        };
        // Theme codes are 1 for light and 2 for dark. Any other value, including the default 0
        // when the key is missing, checks auto. The group is checked here, before
        // ThemeCheckListener is attached at the end, so this initial check is not saved.
        int theme = settingPreferences.prefs.getInt("key_theme", 0);
        themeGroup.check(theme == 1 ? R.id.light : theme == 2 ? R.id.dark : R.id.auto);
        // Attaching comes after the theme check and before the next line, because the next line
        // reads the switch states that attaching fills in.
        presenter.attachView(this);
        // The default-server row is usable only when both automatic choices are off. For example,
        // ping-server off and fewest-clients off give true; either one on gives false and greys
        // the row.
        setServerOptionsEnabled(!pingServerSwitch.isChecked() && !findMinClientsSwitch.isChecked());

        // Check kinds skip 7, 9 and 10, which setProtocolListeners gives to the protocol checks.
        // findMinClientsSwitch gets no check listener, only the click listener of kind 1 below.
        englishSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 0));
        startVpnSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 1));
        pingServerSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 2));
        disconnectNotifySwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 3));
        sortByPingSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 4));
        groupByCountrySwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 5));
        pushAlwaysSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 6));
        alwaysOnSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 8));
        nearbySwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 11));
        setProtocolListeners(true);
        themeGroup.setOnCheckedChangeListener(new ThemeCheckListener(this, settingPreferences));

        view.findViewById(R.id.buyRow).setOnClickListener(new SettingClickListener(this, 0));
        // A click listener and not a check listener, so setChecked from setFindMinClientsServer
        // never reaches it.
        findMinClientsSwitch.setOnClickListener(new SettingClickListener(this, 1));
        view.findViewById(R.id.batteryRow).setOnClickListener(new SettingClickListener(this, 2));
        // The protocol checks have click listeners (kinds 3, 5 and 6) in addition to their check
        // listeners, so one tap can reach both kinds of listener.
        openVpnCheck.setOnClickListener(new SettingClickListener(this, 3));
        defaultServerRow.setOnClickListener(new SettingClickListener(this, 4));
        wgCheck.setOnClickListener(new SettingClickListener(this, 5));
        ssCheck.setOnClickListener(new SettingClickListener(this, 6));
        view.findViewById(R.id.reloadServersRow).setOnClickListener(new SettingClickListener(this, 7));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated: each created view gets one attach and one
        // detach.
        presenter.detachView();
    }

    /**
     * With false, the three check listeners are removed so that checking in code saves nothing;
     * with true, new listeners of kinds 7, 9 and 10 are installed. Click listeners are left as
     * they are either way.
     */
    public void setProtocolListeners(boolean on) {
        openVpnCheck.setOnCheckedChangeListener(on ? new SettingCheckListener(this, 7) : null);
        wgCheck.setOnCheckedChangeListener(on ? new SettingCheckListener(this, 9) : null);
        ssCheck.setOnCheckedChangeListener(on ? new SettingCheckListener(this, 10) : null);
    }

    @Override
    public void onClick(View view) {
        // Only the default-server row opens the server selection; clicks on any other view are
        // ignored.
        if (view.getId() == R.id.defaultServerRow) presenter.openServerSelection();
    }

    /** The always-on dialog only leads to the system settings, so the switch goes back off. */
    public void onAlwaysOnDialogDismissed() {
        // The listener is taken off around setChecked(false) so that the reset is not handled as
        // the user turning always-on off; the same kind 8 is then put back.
        alwaysOnSwitch.setOnCheckedChangeListener(null);
        alwaysOnSwitch.setChecked(false);
        alwaysOnSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 8));
    }

    @Override
    public void setStartVpn(boolean enabled) {
        // During attachView these setters only show a value, because no listeners exist yet. After
        // onViewCreated, setChecked does reach a check listener whenever the state really changes.
        startVpnSwitch.setChecked(enabled);
    }

    @Override
    public void setPingServer(boolean enabled) {
        pingServerSwitch.setChecked(enabled);
    }

    @Override
    public void showServer(Server server) {
        // The server must not be null, since its name is read directly.
        defaultServerText.setText(server.getName());
    }

    @Override
    public void setFindMinClientsServer(boolean enabled) {
        findMinClientsSwitch.setChecked(enabled);
    }

    @Override
    public void showServerPicker() {
        // The dialog lists the servers field of SettingPresenterImpl, and the anonymous subclass
        // refreshes this screen after a choice.
        new ServerListDialog(requireContext(), ((SettingPresenterImpl) presenter).servers) {
            @Override
            public void onServerChosen() {
                // the picker saved the server and turned the automatic choices off
                showServer(settingPreferences.getServer());
                // The listeners are already set when this runs, so if ping-server was on, this
                // reaches the kind 2 check listener. The next call reaches no listener, because
                // that switch has only a click listener.
                setPingServer(false);
                setFindMinClientsServer(false);
            }
        }.show();
    }


    @Override
    public void setDisconnectNotify(boolean enabled) {
        disconnectNotifySwitch.setChecked(enabled);
    }

    @Override
    public void setSortByPing(boolean enabled) {
        sortByPingSwitch.setChecked(enabled);
    }

    @Override
    public void setGroupByCountry(boolean enabled) {
        groupByCountrySwitch.setChecked(enabled);
    }

    @Override
    public void setEnglish(boolean enabled) {
        englishSwitch.setChecked(enabled);
    }

    /**
     * Runs after the radio group has finished its own checking, with the protocol listeners off,
     * so that showing the stored protocol is not taken for a tap.
     */
    @Override
    public void setProtocol(int code) {
        protocolGroup.post(() -> {
            setProtocolListeners(false);
            protocolGroup.clearCheck();
            // Code 2 checks wgCheck, code 1 checks ssCheck, and any other code, including 0,
            // checks openVpnCheck.
            protocolGroup.check(code == 2 ? R.id.wgCheck : code == 1 ? R.id.ssCheck : R.id.openVpnCheck);
            setProtocolListeners(true);
        });
    }

    @Override
    public void setAutoConnect(boolean checked) {
        pushAlwaysSwitch.setChecked(checked);
    }

    @Override
    public void showAvailability(boolean openvpnAvailable, boolean ssAvailable, boolean wgAvailable) {
        // The parameters come in the order OpenVPN, ss, wg, which is not the field order, so
        // callers must follow the signature. GONE lets the remaining checks close up, and hiding a
        // check does not change which id the group reports as checked.
        openVpnCheck.setVisibility(openvpnAvailable ? View.VISIBLE : View.GONE);
        ssCheck.setVisibility(ssAvailable ? View.VISIBLE : View.GONE);
        wgCheck.setVisibility(wgAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setServerOptionsEnabled(boolean enabled) {
        defaultServerRow.setEnabled(enabled);
        // When the row is disabled it also drops to half opacity, so that it looks unavailable.
        defaultServerRow.setAlpha(enabled ? 1f : 0.5f);
    }
}
