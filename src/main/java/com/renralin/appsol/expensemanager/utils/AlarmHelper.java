/*
 * Schedules and cancels exact alarms that deliver a reminder's id to NotificationReceiver.
 * setNotificationsAlarm reads the reminder's stored date and time from Realm, builds the alarm
 * time and registers a broadcast keyed by the reminder id. stopNotificationsAlarm rebuilds a
 * matching broadcast with the same id and cancels it. Alarms for different ids stay separate
 * because the id is the PendingIntent request code.
 */
package com.renralin.appsol.expensemanager.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renralin.appsol.expensemanager.models.CustomReminder;

import java.util.Calendar;

public class AlarmHelper {

    public static void setNotificationsAlarm(Context context, int id) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        CustomReminder customReminder = RealmSingleton.getRealm().where(CustomReminder.class).equalTo(Constants.REMINDER_ID, id).findFirst();
        if (customReminder != null) {
            // getDateTime is split as day-month-year, a space, then hour:minute; a string missing
            // either part, or holding non-numbers, throws here.
            String dateTime[] = customReminder.getDateTime().split(" ");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateTime[0].split("-")[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(dateTime[0].split("-")[1]));
            calendar.set(Calendar.YEAR, Integer.parseInt(dateTime[0].split("-")[2]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateTime[1].split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(dateTime[1].split(":")[1]));
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateTime[0].split("-")[0]));
            // The stored month counts from 1 and Calendar.MONTH from 0, so a stored 4 becomes 3,
            // April.
            calendar.set(Calendar.MONTH, Integer.parseInt(dateTime[0].split("-")[1]) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(dateTime[0].split("-")[2]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateTime[1].split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(dateTime[1].split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Constants.CUSTOM_REMINDER_ID, id);
            // FLAG_UPDATE_CURRENT updates the extras of an existing broadcast for this id, and
            // setting an alarm with an equal PendingIntent replaces its earlier alarm.
            pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Before Android M setExact is used; from M on, setExactAndAllowWhileIdle lets the
                // alarm fire while the device is idle in Doze.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                else alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    public static void stopNotificationsAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras and flags, so this bare intent with the same request code
        // matches the scheduled one and cancel removes it.
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
    }
}
