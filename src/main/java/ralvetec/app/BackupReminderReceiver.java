/*
 * Delivers a weekly backup reminder. scheduleWeeklyBackupReminder registers a repeating wake-up
 * alarm aimed at this receiver. When the alarm fires, onReceive shows a toast and posts a
 * notification. The channel is created first on Android 8 and later. The builder and the channel
 * must both use the "backup_reminder_channel" id for the notification to appear there.
 */
package ralvetec.app;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import ralvetec.app.lite.R;

public class BackupReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ALEX", "BackupReminderReceiver ");
        Toast.makeText(context, "Time to backup your data!", Toast.LENGTH_SHORT).show();
        createAndSendNotification(context);
    }


    private void createAndSendNotification(Context context) {
        createNotificationChannel(context);

        // This channel id must match the one created in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "backup_reminder_channel")
                .setSmallIcon(R.drawable.logo_tabpage)
                .setContentTitle(context.getString(R.string.backupReminder))
                .setContentText(context.getString(R.string.backupMessage))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(1, builder.build());
    }

    private void createNotificationChannel(Context context) {
        // Channels exist only from API 26. Creating the same id again on later reminders is
        // allowed and does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);

            NotificationChannel channel = new NotificationChannel("backup_reminder_channel", name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    @SuppressLint("ScheduleExactAlarm")
    public void scheduleWeeklyBackupReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BackupReminderReceiver.class);
        // Request code 0 and an identical intent yield the same PendingIntent, so rescheduling
        // replaces the existing alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        // The other fields keep their current values, so the target is Wednesday 11:30 of the
        // current week, with seconds taken from now.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY); // Set to Wednesday
        calendar.set(Calendar.HOUR_OF_DAY, 11); // Set to 11 AM
        calendar.set(Calendar.MINUTE, 30);

        // If the calendar is set to a time that has already passed, add one week
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // On a Thursday, for example, this week's Wednesday has already passed, so the first
            // firing moves to the following Wednesday. After that, the alarm repeats every
            // INTERVAL_DAY * 7, which is 604,800,000 ms.
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        // Set the alarm to repeat every week
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        Log.d("Notification", "Backup reminder alarm set " + calendar.toString() + "calendar.getTime()" + calendar.getTime());
    }
}
