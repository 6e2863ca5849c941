package com.obvevia.android.lib.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvevia.android.lib.R;
import com.obvevia.android.lib.application.RBBaseApplication;
import com.obvevia.android.lib.inf.Constants;

/**
 * Each notification has a fixed id from Constants: one for the player, one for the wake-up alarm
 * and one for the sleep timer. Notifying with an existing id replaces that notification, and
 * cancel needs the same id to remove it.
 */
public class NotificationUtil {
    /**
     * Shows notification for the player is on.
     * 
     * @param app
     */
    public static void showPlayerIsOnNotification(RBBaseApplication app) {

        // Применяем Notification Service
        String ns = Context.NOTIFICATION_SERVICE;

        // Получаем ссылку на него через getSystemService
        NotificationManager mNotificationManager = (NotificationManager)app.getSystemService(ns);

        // Устанавливаем иконку
        int icon = R.drawable.playing_notification_icon;
        // Первое, что выводится в строке уведомления (на ленте)
        // Можно вывести немножко побольше текста
        CharSequence tickerText = app.getText(R.string.app_name) +" "+ app.getText(R.string.is_playing);

        // Определяем время появление уведомления, чтоб знать, в какой последовательности их выводить
        long when = System.currentTimeMillis();

        // Создаём само уведомление
        Notification notification = new Notification(icon, tickerText, when);

        // Указываем ему, где, что сказать и что выполнить
        Context context = app.getApplicationContext();

        // Заголовок, который является жирным шрифтом, выделяется рядом с иконкой
        CharSequence contentTitle = app.getText(R.string.app_name) +" "+ app.getText(R.string.is_playing);

        // А этот нормальным шрифтом - ниже
        CharSequence contentText = app.getText(R.string.app_name);
        // Falls back to the application name when the last station's content is empty.
        // getLastStation() and its content must not be null here.
        if(app.getLastStation().getContent().length() > 0) {
            contentText = app.getLastStation().getContent();
        }

        // И само Намерение
        Intent notificationIntent = new Intent(Constants.ACTION_PLAYER_NOTIFICATION_IS_PRESSED);
        // The receiver checks this extra with
        // IntentUtil.isIncomingExtraPackageMatchesTheContextPackage, so the key must stay exactly
        // the same.
        notificationIntent.putExtra(Constants.EXTRA_PACKAGE_NAME, app.getPackageName());

        // Теперь описываем само Ожидающее Намерение
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, notificationIntent, 0);

        // Заносим всё это в само уведомление
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // Показываем уведомление
        mNotificationManager.notify(Constants.RB_PLAYER_ON_NOTIFICATION, notification);

    }

    
    /**
     * Hides currnetly shown notification for the player is on.
     * 
     * @param app
     */
    public static void hidePlayerNotification(RBBaseApplication app) {
        NotificationManager mNotificationManager = getNotificationManager(app);
        // This id must match the one used in showPlayerIsOnNotification.
        mNotificationManager.cancel(Constants.RB_PLAYER_ON_NOTIFICATION);
    }

    
    /**
     * Deletes WakeUp alarm notification that shows up in the status bar if wake up alerm is on
     * 
     * @param app
     */
    public static void deleteWakeUpAlarmNotification(RBBaseApplication app) {
        NotificationManager mNotificationManager = getNotificationManager(app);
        // The same id is used by the two-argument showSleepNotification for the wake-up alarm.
        mNotificationManager.cancel(Constants.WAKE_UP_ALARM_NOTIFICATION);
    }

    /**
     * Creates and shows notification that the wake up alarm is set.
     * 
     * @param app
     * @param dateTime
     */
    public static void showSleepNotification(RBBaseApplication app, String dateTime) {

        // Получаем ссылку на Notification Service
        NotificationManager mNotificationManager = getNotificationManager(app);

        // Устанавливаем иконку
        int icon = R.drawable.alarm_notification_icon;

        // Первое, что выводится в строке уведомления (на ленте)
        // Можно вывести немножко побольше текста
        CharSequence tickerText = app.getText(R.string.app_name) +" "+ app.getText(R.string.alarm_is_on);

        // Определяем время появление уведомления, чтоб знать, в какой последовательности их выводить
        long when = System.currentTimeMillis();

        // Создаём само уведомление
        Notification notification = new Notification(icon, tickerText, when);

        // Указываем ему, где, что сказать и что выполнить
        Context context = app.getApplicationContext();

        // Заголовок, который является жирным шрифтом, выделяется рядом с иконкой
        CharSequence contentTitle = app.getText(R.string.alarm_is_on) +" -> "+ dateTime;

        // А этот нормальным шрифтом - ниже
        CharSequence contentText = app.getText(R.string.click_to_edit_alarm);

        // И само Намерение
        Intent notificationIntent = new Intent(Constants.ACTION_ALARM_NOTIFICATION_IS_PRESSED);
        // Same key as above, so the receiver can verify the sender's package.
        notificationIntent.putExtra(Constants.EXTRA_PACKAGE_NAME, app.getPackageName());

        // Теперь описываем само Ожидающее Намерение
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, notificationIntent, 0);

        // Заносим всё это в само уведомление
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // Показываем уведомление
        mNotificationManager.notify(Constants.WAKE_UP_ALARM_NOTIFICATION, notification);

    }

    /**
     * Deletes SleepTimer notification that shows up in the status bar if sleep timer is set
     * 
     * @param app
     */
    public static void deleteSleepTimerNotification(RBBaseApplication app) {
        NotificationManager mNotificationManager = getNotificationManager(app);
        // The same id is used by the one-argument showSleepNotification.
        mNotificationManager.cancel(Constants.SLEEP_TIMER_NOTIFICATION);
    }

    /**
     * Creates and shows notification that sleep timer is set.
     * 
     * @param app
     */
    public static void showSleepNotification(RBBaseApplication app) {

        // Получаем ссылку на Notification Service
        NotificationManager mNotificationManager = getNotificationManager(app);

        // Устанавливаем иконку
        int icon = R.drawable.sleep_notification_icon;

        // Первое, что выводится в строке уведомления (на ленте)
        // Можно вывести немножко побольше текста
        CharSequence tickerText = app.getText(R.string.sleep_timer_on);

        // Определяем время появление уведомления, чтоб знать, в какой последовательности их выводить
        long when = System.currentTimeMillis();

        // Создаём само уведомление
        Notification notification = new Notification(icon, tickerText, when);

        // Указываем ему, где, что сказать и что выполнить
        Context context = app.getApplicationContext();

        // Заголовок, который является жирным шрифтом, выделяется рядом с иконкой
        CharSequence contentTitle = app.getText(R.string.sleep_timer_on);

        // А этот нормальным шрифтом - ниже
        CharSequence contentText = app.getText(R.string.click_to_manage_timer);

        // И само Намерение
        Intent notificationIntent = new Intent(Constants.ACTION_SLEEP_TIMER_NOTIFICATION_IS_PRESSED);
        notificationIntent.putExtra(Constants.EXTRA_PACKAGE_NAME, app.getPackageName());

        // Теперь описываем само Ожидающее Намерение
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, notificationIntent, 0);

        // Заносим всё это в само уведомление
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // Показываем уведомление
        mNotificationManager.notify(Constants.SLEEP_TIMER_NOTIFICATION, notification);

    }

    
    /**
     * The manager is looked up on every call and not cached.
     */
    private static NotificationManager getNotificationManager(RBBaseApplication app) {
        return (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
