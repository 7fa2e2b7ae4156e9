// Stand-in for shadowsocks-android: the contract that asks for the VPN permission and then starts
// the service (Core.startService). Its result is true when the permission was denied.
package com.github.shadowsocks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

import com.github.shadowsocks.Core;

public class StartService extends ActivityResultContract<Void, Boolean> {
    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
        if (VpnService.prepare(context) != null) {
            return null;
        }
        Core.startService();
        return new SynchronousResult<>(false);
    }

    @Override
    public Intent createIntent(Context context, Void input) {
        return VpnService.prepare(context);
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        Core.startService();
        return false;
    }
}
