/*
 * Collects shared values in one place: intent action names and an extra key, a base folder name,
 * text forms of true and false, notification ids, a database version, and a logging switch with
 * its tag.
 */
package com.obvevia.android.lib.inf;

/**
 *         Class to keep static constants String
 */
public class Constants {

	// --------------------------------------------------------

	public static final String EXTRA_PACKAGE_NAME = "com.obvevia.android.intent.ExtraPackageName";

	// Action

	public static final String ACTION_START_WAKE_UP_ALARM = "com.obvevia.android.intent.StartWakeUpAlarm";

	public static final String ACTION_CHECK_WAKE_UP_ALARM_STATUS = "com.obvevia.android.intent.CheckWakeUpAlarmStatus";

	public static final String ACTION_SLEEP_TIMER_NOTIFICATION_IS_PRESSED = "com.obvevia.android.intent.SleepTimerNotificationIsPressed";

	public static final String ACTION_ALARM_NOTIFICATION_IS_PRESSED = "com.obvevia.android.intent.AlarmNotificationIsPressed";

	public static final String ACTION_PLAYER_NOTIFICATION_IS_PRESSED = "com.obvevia.android.intent.PlayerNotificationIsPressed";

	// --------------------------------------------------------

	public static final String BASE_FOLDER = "obvevia";

	public static final String TRUE = "true";

	public static final String FALSE = "false";
	// --------------------------------------------------------

	public static final int SLEEP_TIMER_NOTIFICATION = 7;

	/**
	 * The three notification ids 7, 8 and 9 differ, so each kind of notification has its own id.
	 */
	public static final int WAKE_UP_ALARM_NOTIFICATION = 8;

	public static final int RB_PLAYER_ON_NOTIFICATION = 9;

	// --------------------------------------------------------
	
	public static final int DB_VERSION = 12;

	/**
	 * Unlike the other members, DEBUG and LOG_TAG are not final, so they can be changed at
	 * runtime.
	 */
	public static boolean DEBUG = false;

	public static String LOG_TAG = "obvevia";

}
