/*
 * Handles check changes on the settings screen, choosing its behaviour by kind. Kinds 0 to 11
 * treat target as a SettingFragment and forward the new state to its presenter, often adjusting
 * sibling widgets first. Protocol kinds refuse changes while App.vpnConnected is set and resync
 * the view instead. Kind 8 drives the always-on dialog, and kind 11 starts or tears down the
 * nearby connection through the fragment's NearbyAPIHelper.
 */
package com.valtavo.lib.feature.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.valtavo.lib.App;
import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.dashboard.DashboardClickListener;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.util.Protocol;

public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final int kind;
	public final Object target;

	public SettingCheckListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
		Object obj = this.target;
		switch (this.kind) {
			case 0:
				((SettingFragment) obj).presenter.setEnglish(z);
				((SettingFragment) obj).getActivity().recreate();
				return;
			case 1:
				((SettingFragment) obj).presenter.setStartVpn(z);
				return;
			case 2:
				SettingFragment settingFragment = (SettingFragment) obj;
				// Ping and min-clients are exclusive: turning ping on clears min-clients both on
				// screen and in preferences.
				if (z && settingFragment.findMinClientsSwitch.isChecked()) {
					settingFragment.findMinClientsSwitch.setChecked(false);
					settingFragment.presenter.setFindMinClientsServer(false);
				}
				// Example: turning ping off while min-clients is off unlocks the server options.
				// Turning ping on finds ping checked here, so nothing unlocks, and
				// setPingServer(true) below locks the options.
				if (!settingFragment.pingServerSwitch.isChecked() && !settingFragment.findMinClientsSwitch.isChecked()) {
					settingFragment.setServerOptionsEnabled(true);
				}
				settingFragment.presenter.setPingServer(z);
				return;
			case 3:
				((SettingFragment) obj).presenter.setDisconnectNotify(z);
				return;
			case 4:
				((SettingFragment) obj).presenter.setSortByPing(z);
				return;
			case 5:
				((SettingFragment) obj).presenter.setGroupByCountry(z);
				return;
			case 6:
				SettingFragment settingFragment2 = (SettingFragment) obj;
				settingFragment2.presenter.setPushAlways(z);
				// The activity is cast to NavigationActivity only when one is present, so a
				// detached fragment just saves the preference.
				if (settingFragment2.getActivity() != null) {
					((NavigationActivity) settingFragment2.getActivity()).onPushAlwaysChanged(z);
					return;
				}
				return;
			case 7:
				SettingFragment settingFragment3 = (SettingFragment) obj;
				// While no VPN is running, the matching switch mirrors the new state.
				if (!App.vpnConnected) {
					SwitchCompat switchCompat = settingFragment3.openVpnSwitch;
					if (switchCompat != null) {
						switchCompat.setChecked(z);
					}
				}
				// Example: the VPN is connected and the user checks OpenVPN. The check is reverted
				// and the view shows the stored protocol, which stays unchanged.
				if (App.vpnConnected || !z) {
					settingFragment3.openVpnCheck.setChecked(false);
					settingFragment3.presenter.syncProtocolView();
					return;
				}
				settingFragment3.presenter.setProtocol(Protocol.OPENVPN);
				return;
			case 8:
				final SettingFragment settingFragment4 = (SettingFragment) obj;
				
				// Turning on shows a dialog. Its positive button (-1) opens the system VPN
				// settings, its negative button (-2) uses DashboardClickListener, and any
				// dismissal notifies the fragment.
				if (z) {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							settingFragment4.context
					)
							.create();
					alertDialog.setTitle(settingFragment4.getString(R.string.always_on_vpn));
					alertDialog.setMessage(settingFragment4.getString(R.string.always_on_vpn_summary, settingFragment4.getString(R.string.app_name), settingFragment4.getString(R.string.app_name)));
					alertDialog.setButton(
							DialogInterface.BUTTON_POSITIVE,
							settingFragment4.getString(R.string.button_enable_it),
							new VpnSettingsClickListener(settingFragment4)
					);
					alertDialog.setButton(
							DialogInterface.BUTTON_NEGATIVE,
							settingFragment4.getString(R.string.cancel),
							new DashboardClickListener(1)
					);
					alertDialog.setOnDismissListener(new SettingDismissListener(settingFragment4));

					alertDialog.show();
				} else {
					// Turning off skips the dialog and opens the system VPN settings directly; if
					// starting the activity fails, the error is only printed.
					try {
						final Intent intent = new Intent("android.net.vpn.SETTINGS");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						settingFragment4.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				return;
			case 9:
				SettingFragment settingFragment5 = (SettingFragment) obj;
				if (!App.vpnConnected) {
					SwitchCompat switchCompat2 = settingFragment5.wgSwitch;
					if (switchCompat2 != null) {
						switchCompat2.setChecked(z);
					}
				}
				if (App.vpnConnected || !z) {
					settingFragment5.wgCheck.setChecked(false);
					settingFragment5.presenter.syncProtocolView();
					return;
				}
				settingFragment5.presenter.setProtocol(Protocol.WG);
				return;
			case 10:
				SettingFragment settingFragment6 = (SettingFragment) obj;
				if (!App.vpnConnected) {
					SwitchCompat switchCompat3 = settingFragment6.ssSwitch;
					if (switchCompat3 != null) {
						switchCompat3.setChecked(z);
					}
				}
				if (App.vpnConnected || !z) {
					settingFragment6.ssCheck.setChecked(false);
					settingFragment6.presenter.syncProtocolView();
					return;
				}
				settingFragment6.presenter.setProtocol(Protocol.SS);
				return;
			case 11:
				SettingFragment f = (SettingFragment) obj;
				NearbyAPIHelper nearby = f.nearbyHelper;
				if (z) {
					
					// Advertising starts only when permissions are granted and Bluetooth is on.
					// An exception from it is printed and turns the switch back off.
					if (nearby.hasPermissions()) {
						BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
							try {
								nearby.startAdvertising();
							} catch (Exception e) {
								e.printStackTrace();
								f.nearbySwitch.setChecked(false);
								return;
							}

							f.nearbySwitch.setChecked(true);
						} else {
							// Otherwise Bluetooth is missing or off: nothing starts, the switch
							// flips back and a toast is shown.
							BluetoothAdapter bluetoothAdapter2 = BluetoothAdapter.getDefaultAdapter();
							if (bluetoothAdapter2 == null || !bluetoothAdapter2.isEnabled()) {
								f.nearbySwitch.setChecked(false);
								Toast.makeText(App.appContext, "Required to TURN ON Bluetooth.", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						BluetoothAdapter bluetoothAdapter2 = BluetoothAdapter.getDefaultAdapter();
						if (bluetoothAdapter2 == null || !bluetoothAdapter2.isEnabled()) {
							f.nearbySwitch.setChecked(false);
							Toast.makeText(App.appContext, "Required to TURN ON Bluetooth.", Toast.LENGTH_LONG).show();
						} else nearby.requestPermissionsAndStart(f.requireActivity());
					}
				} else {
					ConnectionsClient connectionsClient = nearby.connectionsClient;
					// Teardown checks each piece of state and resets it after stopping, so turning
					// off a second time does nothing.
					if (nearby.sendOnConnect) {
						connectionsClient.stopAdvertising();
						nearby.sendOnConnect = false;
						Log.d("NearbyAPIHelper", "Stopped advertising.");
					}

					if (nearby.isDiscovering) {
						connectionsClient.stopDiscovery();
						nearby.isDiscovering = false;
						Log.d("NearbyAPIHelper", "Stopped discovering.");
					}

					if (nearby.endpointId != null) {
						connectionsClient.disconnectFromEndpoint(nearby.endpointId);
						Log.d("NearbyAPIHelper", "Disconnected from endpoint: " + nearby.endpointId);
						nearby.endpointId = null;
					}

				}
				return;
			default:
				return;
		}
	}
}
