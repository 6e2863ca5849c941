/*
 * After boot, starts this app's alarm-check service so a saved wake-up alarm can be scheduled
 * again, since AlarmManager alarms do not survive a reboot.
 */
package com.obvevia.android.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvevia.android.lib.inf.Constants;
import com.obvevia.android.lib.util.Logger;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.d(context.getPackageName() + " : boot receiver called");
		
		Intent service = new Intent( Constants.ACTION_CHECK_WAKE_UP_ALARM_STATUS );
		service.setPackage( context.getPackageName() );
		context.startService(service);
	}
}
