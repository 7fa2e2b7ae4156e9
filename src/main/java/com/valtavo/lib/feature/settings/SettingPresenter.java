/*
 * Declares the settings actions a screen can trigger, from toggling stored switches to choosing a
 * protocol and refetching servers; the presenter answers through the SettingView it is attached
 * to.
 */
package com.valtavo.lib.feature.settings;

import com.valtavo.lib.feature.base.Presenter;
import com.valtavo.lib.util.Protocol;

public interface SettingPresenter extends Presenter<SettingView> {

  void setDisconnectNotify(boolean isChecked);

  void openServerSelection();

  void resetServers();

  void setSortByPing(boolean isChecked);

  void setEnglish(boolean isChecked);

  void setProtocol(Protocol protocol);

  void setGroupByCountry(boolean isChecked);

  void setPingServer(boolean isChecked);

  void setPushAlways(boolean checked);

  void setStartVpn(boolean isChecked);

  void setFindMinClientsServer(boolean checked);

  void syncProtocolView();
}
