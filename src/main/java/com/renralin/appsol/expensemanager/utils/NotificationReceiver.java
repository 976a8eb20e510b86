/*
 * onReceive loads the reminder from Realm by the id extra, posts its notification unless it is
 * disabled, then reschedules it. The reminder's stored "dd-MM-yyyy HH:mm" string is the only state
 * carried from one firing to the next. The reminder id doubles as the notification id and the
 * PendingIntent request code. So each reminder keeps one notification and one tap intent, and a
 * repeat replaces its earlier notification.
 */
package com.renralin.appsol.expensemanager.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.models.CustomReminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fires at a reminder's time (AlarmHelper sets the alarm with the reminder id as extra). Posts the
 * reminder's notification, whose tap opens IndexActivity with the add sheet in notification mode,
 * and moves a repeating reminder to its next time and sets the alarm again. A disabled reminder
 * posts nothing but keeps its schedule.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";
    /**
     * Step of each entry of R.array.repeat; entry 0 does not repeat.
     */
    private static final int[] REPEAT_STEPS = {0, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and is looked up like any id. No matching reminder means no
        // notification and no new alarm.
        int id = intent.getIntExtra(Constants.CUSTOM_REMINDER_ID, 0);
        CustomReminder reminder = RealmSingleton.getRealm().where(CustomReminder.class).equalTo(Constants.CUSTOM_REMINDER_ID, id).findFirst();
        if (reminder == null)
            return;
        if (!reminder.isDisabled())
            showNotification(context, reminder);
        scheduleNext(context, reminder);
    }

    private void showNotification(Context context, CustomReminder reminder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // NEW_TASK is needed because a receiver's context has no task of its own. CLEAR_TOP
        // removes activities above an existing IndexActivity.
        Intent openSheet = new Intent(context, IndexActivity.class)
                .putExtra(Constants.FROM_NOTIFICATION, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, reminder.getId(), openSheet,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Example: symbol "$", amount 12.50 and description "Rent" give "$ 12.5 - Rent". An empty
        // description drops the dash part.
        String text = Constants.getSelectedCurrencySymbol() + " " + Constants.removeTrailingZero(reminder.getAmount());
        if (!TextUtils.isEmpty(reminder.getDescription()))
            text = text + " - " + reminder.getDescription();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifcation)
                .setContentTitle(reminder.getTitle())
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(reminder.getId(), builder.build());
    }

    /**
     * Steps the stored "dd-MM-yyyy HH:mm" time by the repeat mode until it lies in the future, then
     * sets the alarm for it.
     */
    private void scheduleNext(Context context, CustomReminder reminder) {
        String[] modes = context.getResources().getStringArray(R.array.repeat);
        int step = 0;
        // Entry 0 is never compared, so a mode matching it keeps step 0. The match ignores case. A
        // mode matching no entry also keeps step 0, and the method returns without rescheduling.
        for (int i = 1; i < modes.length && i < REPEAT_STEPS.length; i++) {
            if (modes[i].equalsIgnoreCase(reminder.getR_mode()))
                step = REPEAT_STEPS[i];
        }
        if (step == 0)
            return;
        // Locale.US keeps the digits ASCII whatever the device language. The same format writes
        // the new time back below, so parsing and writing agree.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        try {
            Calendar next = Calendar.getInstance();
            next.setTime(format.parse(reminder.getDateTime()));
            Calendar now = Calendar.getInstance();
            // At least one step is always added, and missed repeats are skipped. Example: a daily
            // time of 09:00 three days ago, with now at 10:00 today, steps to two days ago,
            // yesterday, today 09:00 (not after now), then tomorrow 09:00.
            do {
                next.add(step, 1);
            } while (!next.after(now));
            String dateTime = format.format(next.getTime());
            // The new time is saved before the alarm is set, because AlarmHelper is given only the
            // id.
            RealmSingleton.getRealm().executeTransaction(realm -> reminder.setDateTime(dateTime));
            AlarmHelper.setNotificationsAlarm(context, reminder.getId());
        } catch (ParseException e) {
            // An unparsable stored time gets no new alarm, so the repeat stops there.
            e.printStackTrace();
        }
    }
}
