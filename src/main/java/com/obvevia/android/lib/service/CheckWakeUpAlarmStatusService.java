/*
 * Service started at boot that asks AlarmUtil, on the IntentService worker thread, to restore the
 * saved wake-up alarm from the database.
 */
package com.obvevia.android.lib.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.obvevia.android.lib.application.RBBaseApplication;
import com.obvevia.android.lib.util.AlarmUtil;
import com.obvevia.android.lib.util.Logger;

public class CheckWakeUpAlarmStatusService extends IntentService {

	public CheckWakeUpAlarmStatusService() {
		super(CheckWakeUpAlarmStatusService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Logger.d("check wakeup alarm service started");
		
		// Any Throwable, including a failed cast to RBBaseApplication, ends as a log entry instead
		// of crashing the service.
		try {
		RBBaseApplication app = (RBBaseApplication)getApplication();
		AlarmUtil.reinstantiateAlarmFromDbOnBoot(app);
		}
		catch( Throwable e ) {
			Logger.e( Log.getStackTraceString(e) );
		}
	}

}
