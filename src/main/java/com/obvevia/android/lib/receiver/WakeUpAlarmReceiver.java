/*
 * Handles the wake-up alarm broadcast. It drops broadcasts whose package extra names another app,
 * then opens the activity class chosen by initCalledClass in a new task.
 */
package com.obvevia.android.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvevia.android.lib.util.IntentUtil;
import com.obvevia.android.lib.util.Logger;

public class WakeUpAlarmReceiver extends BroadcastReceiver {

	/**
	 * Stays null unless an override of initCalledClass assigns it, and while it is null nothing is
	 * launched.
	 */
	protected Class<Object> calledClass = null;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.d("wakeup alarm receiver called");
		
		if( IntentUtil.isIncomingExtraPackageMatchesTheContextPackage( context, intent ) == false )
		{
			return;
		}
		
		Logger.d("match for " + context.getPackageName() + ", ! make a call");

		
		startCorrespondingActivity(context);
	}

	protected void initCalledClass()
	{}
	
	protected void startCorrespondingActivity( Context context )
	{
		initCalledClass();
		
		if( calledClass != null )
		{
			Logger.d("it will call " + calledClass.getName()); 

			Intent callintent = new Intent();
			// Required because the activity is started from a receiver's context, not from an
			// activity.
			callintent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			callintent.setClassName( context.getPackageName(), calledClass.getName() );
			context.startActivity( callintent );
			
		}
		else
		{
			Logger.d("no called class name, no call."); 
		}
	}
}
