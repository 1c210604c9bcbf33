/*
 * Logs the action of every broadcast it receives, and logs one more line when the action is a
 * configuration change; it does nothing else with the intent.
 */
package cn.braletor.ott.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.braletor.ott.lib.utils.Lg;

public class LocaleChangeReceiver extends BroadcastReceiver {

    private static final String logTag = "LocaleChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Lg.v(logTag, "mReceiver  onReceive  intent.getAction(): "+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)){
            Lg.i(logTag, "-----action_configuration_changed------");
        }
    }

}
