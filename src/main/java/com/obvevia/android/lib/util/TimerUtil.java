/*
 * Runs one app-wide sleep timer held in static state. Starting it records the deadline, shows a
 * notification and schedules a task that, after the delay, calls killPlayer on the stored
 * application and then clears the timer. Stopping cancels any pending task, removes the
 * notification and resets the deadline to 0.
 */
package com.obvevia.android.lib.util;

import com.obvevia.android.lib.application.RBBaseApplication;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

		private static long remainingTimeStamp = 0;
		private static Timer sleepTimer;
		private static RBBaseApplication app;

		public static boolean isSleepTimerOn() {

			boolean flag = false;
			if (sleepTimer != null) {

				flag = true;
			}

			return flag;
		}

		public static int getRemainingSeconds() {

			long seconds = 0;
			long timeNow = System.currentTimeMillis();
			if (	remainingTimeStamp != 0 &&
					timeNow <= remainingTimeStamp) {

				// Integer division truncates, e.g. 2500 ms left gives 2 seconds; with no timer or
				// a passed deadline it stays 0.
				seconds = (int) (remainingTimeStamp - timeNow);
				seconds /= 1000;
			}

			return (int) seconds;
		}

		// milliseconds delay
		public static void startSleepTimer(RBBaseApplication application, long delay) {

			// app is stored before stopSleepTimer runs because that call passes it to the
			// notification removal.
			app = application;
			stopSleepTimer();

			sleepTimer = new Timer();

			long timeNow = System.currentTimeMillis();
			remainingTimeStamp = timeNow + delay;

			// post sleep timer notification
			NotificationUtil.showSleepNotification(app);

			sleepTimer.schedule(
				new TimerTask() {
					@Override
					public void run() {

						app.killPlayer();
						stopSleepTimer();
					}
				},
				delay);
		}

		public static void stopSleepTimer() {

			if (sleepTimer != null) {

				try {
					sleepTimer.cancel();
					sleepTimer = null;
				} catch (Exception e) {
					// Ignore
				}
			}

			// remove sleep timer notification
			NotificationUtil.deleteSleepTimerNotification(app);

			remainingTimeStamp = 0;
		}
}
