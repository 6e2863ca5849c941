/*
 * Keeps a single wake-up alarm in step between the database row and AlarmManager. setAlarmOn saves
 * the station and time, cancels the pending alarm and schedules a new one. setAlarmOff deletes the
 * row, cancels the alarm and removes the notification, and snoozing runs both in turn.
 * scheduleAlarmService turns an hour and minute into the next matching wall-clock moment and
 * returns it as text for the sleep notification. After a reboot, reinstantiateAlarmFromDbOnBoot
 * schedules the stored time again.
 */
package com.obvevia.android.lib.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvevia.android.lib.application.RBBaseApplication;
import com.obvevia.android.lib.inf.Constants;
import com.obvevia.lib.to.AlarmTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.util.StationUtil;
import com.obvevia.lib.util.StringUtil;

import java.util.Date;

public class AlarmUtil {

	/**
	 * An alarm counts as set only when a stored alarm exists and its URL is non-empty.
	 */
	public static boolean isWakeUpAlarmScheduled(RBBaseApplication app)
	{
		boolean isOn = false;
		
		AlarmTO alarm = app.dbAdapter.getAlarm();
		if( alarm != null && alarm.getUrl().length() > 0 )
		{
			isOn = true;
		}
		
		return isOn;
	}
	
	
	public static Date getAlarmTime( RBBaseApplication app )
	{
		Date alarmDate = new Date();
		AlarmTO alarm = app.dbAdapter.getAlarm();
		
		// If no alarm is stored, the resulting exception is logged and the current time is
		// returned. Otherwise the result is today's date with the alarm's hour and minute, keeping
		// the current seconds.
		try {
			alarmDate.setTime(System.currentTimeMillis());
			
			alarmDate.setMinutes( alarm.getMinute() );
			alarmDate.setHours( alarm.getHour() );
		}
		catch( Exception e ) {
			Logger.e( Log.getStackTraceString(e) );
		}
		
		return alarmDate;
	}
	
	
	public static void reinstantiateAlarmFromDbOnBoot( RBBaseApplication app )
	{
		if( isWakeUpAlarmScheduled(app) == false ) {
			Logger.d("no scheduled rb alarm at the moment");
			return;
		}

		AlarmTO alarm = app.dbAdapter.getAlarm();
		String timeString = scheduleAlarmService( app, alarm.getHour(), alarm.getMinute() );
		Logger.d( "reschedule the saved alarm again for " + timeString );
		
		NotificationUtil.showSleepNotification( app, timeString );
	}
	
	
	
	public static void setAlarmOn( RBBaseApplication app, StationTO alarmStation, int hour, int minute )
	{
		Logger.d("trying to set alarm for station : +" + alarmStation.getName());
		Logger.d("hour : " + hour + ", minute: " + minute );
		
		AlarmTO alarm = new AlarmTO();
		alarm.setName(alarmStation.getName());
		alarm.setUrl( StationUtil.getLastPlayedUrl(alarmStation) );
		alarm.setHour(hour);
		alarm.setMinute(minute);
		
		Logger.d("saving alarm into db");
		app.dbAdapter.setAlarm( alarm );
		
		Logger.d("clearing the alarm service");
		clearAlarmService( app );
		
		Logger.d("schedule the alarm service for " + hour + ":" + minute);
		String timeString = scheduleAlarmService(app, hour, minute);

		NotificationUtil.showSleepNotification( app, timeString );
	}
	
	
	
	public static void setAlarmOff( RBBaseApplication app )
	{
		app.dbAdapter.removeAlarm();
		
		clearAlarmService(app);
		
		NotificationUtil.deleteWakeUpAlarmNotification(app);
	}
	

	
	
	public static StationTO getScheduledAlarmStation( RBBaseApplication app )
	{
		StationTO station = new StationTO();
		AlarmTO alarm = app.dbAdapter.getAlarm();
		station.setName( alarm.getName() );
		station.setMainStreamingUrl( alarm.getUrl() );
		
		return station;
	}

	
	
	
	public static void snoozeAlarmFor10Min( RBBaseApplication app )
	{
		// The station is read before setAlarmOff deletes the stored alarm it comes from.
		StationTO station = getScheduledAlarmStation(app);
		setAlarmOff(app);
		
		Date currentDate = new Date();
		currentDate.setTime(System.currentTimeMillis());
		int hour = currentDate.getHours();
		int minute = currentDate.getMinutes();
		// Example: 23:55 becomes 00:05, because minute 65 wraps to 5 and hour 24 wraps to 0.
		minute += 10;
		if( minute > 59 ) {
			minute -= 60;
			hour += 1;
			if( hour > 23) hour = 0;
		}
		setAlarmOn(app, station, hour, minute);
	}
	
	
	
	
	private static PendingIntent getWakeUpAlarmPendingIntent( RBBaseApplication app )
	{
		// PendingIntent matching ignores extras, so each call with request code 0 yields a
		// PendingIntent equal to the one scheduled earlier. This is what lets clearAlarmService
		// cancel that alarm.
		Intent intent = new Intent( Constants.ACTION_START_WAKE_UP_ALARM );
		intent.putExtra( Constants.EXTRA_PACKAGE_NAME, app.getPackageName() );
		PendingIntent pi = PendingIntent.getBroadcast(app, 0, intent, 0);

		return pi;
	}
		
	private static String scheduleAlarmService( RBBaseApplication app, int hour, int minute )
	{
		AlarmManager am = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = AlarmUtil.getWakeUpAlarmPendingIntent(app);
		
		long now = System.currentTimeMillis();
		long nowseconds = now / 1000;
		// Seconds past the start of the current minute, for example 20 at 22:30:20. Subtracting
		// them later lands the alarm on second zero of the target minute.
		long nowseconds_rounded = (nowseconds / 60) * 60;
		long offset_seconds_now = nowseconds - nowseconds_rounded;
		
		Logger.d("seconds now = " + offset_seconds_now);
		
		Date scheduledNow = new Date();
		scheduledNow.setTime(now);
		// Hour and minute differences are normalised with a borrow. With the time now 22:30:20 and
		// a target of 07:15, hours -15 becomes 9, then minutes -15 becomes 45 and hours becomes 8.
		// The offset of 8h45m minus 20 s then reaches 07:15:00.
		int hours = hour - scheduledNow.getHours();
		if( hours < 0 ) hours +=24;
		int minutes = minute - scheduledNow.getMinutes();
		
		if( minutes < 0 ) {
			minutes +=60;
			hours -= 1;
			if( hours < 0) hours = 24 + hours;
		}
		
		Logger.d("hour offset = " + hours + ", minute offset = " + minutes);
		
		long OneHourMiliseconds = 1000 * 60 * 60;
		long OneMinuteMiliseconds = 1000 * 60;
		
		long offset_miliseconds_now =  offset_seconds_now * 1000;
		long offset = hours * OneHourMiliseconds;
		offset += minutes * OneMinuteMiliseconds;
		
		offset -= offset_miliseconds_now;
		// An alarm for the current minute goes off at that time tomorrow, not in the past.
		if( offset <= 0 ) offset += 24 * OneHourMiliseconds;
		
		long scheduled_time = now + offset;

		
		Logger.d("current time milis = " + now + ", scheduled offset = " + scheduled_time);
		
		// RTC_WAKEUP fires at a wall-clock time and wakes the device, and set replaces any alarm
		// that has an equal PendingIntent.
		am.set(AlarmManager.RTC_WAKEUP, scheduled_time, pi);
		
		Logger.d("alarm scheduled after " + hours + " hours, " + minutes + " minutes, " + " minus " + offset_seconds_now + " seconds");

		Date scheduledDate = new Date();
		scheduledDate.setTime(scheduled_time);
		String scheduledMinutes = StringUtil.getDoubleDigitValue( scheduledDate.getMinutes() );
		String scheduledSeconds = StringUtil.getDoubleDigitValue( scheduledDate.getSeconds() );
		// Hours are not zero-padded, so the result reads like 7:15:00; this text is what the
		// notification shows.
		String strScheduledDate = scheduledDate.getHours() + ":" + scheduledMinutes + ":" + scheduledSeconds;
		Logger.d("scheduled verification : " + strScheduledDate);
		
		return strScheduledDate;
	}
	
	
	
	
	private static void clearAlarmService( RBBaseApplication app )
	{
		AlarmManager am = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = AlarmUtil.getWakeUpAlarmPendingIntent(app);	
		am.cancel( pi );
	}
	
	
	
}
