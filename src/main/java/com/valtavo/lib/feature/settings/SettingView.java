/*
 * Lists what the settings presenter can push to the screen: the stored switch states, the chosen
 * server and protocol, which protocols are configured, and whether server options can be edited.
 */
package com.valtavo.lib.feature.settings;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

public interface SettingView extends BaseView {

  void setStartVpn(boolean enabled);

  void setPingServer(boolean enabled);

  void showServer(Server server);

  void setFindMinClientsServer(boolean enabled);

  void showServerPicker();

  void setDisconnectNotify(boolean enabled);

  void setSortByPing(boolean enabled);

  void setGroupByCountry(boolean enabled);

  void setEnglish(boolean enabled);

  void setProtocol(int code);

  void setAutoConnect(boolean checked);

  void showAvailability(boolean openvpnAvailable, boolean ssAvailable, boolean wgAvailable);

  void setServerOptionsEnabled(boolean enabled);
}
