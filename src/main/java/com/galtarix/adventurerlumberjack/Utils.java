/*
 * Android helpers for the launcher side. setNotification schedules an alarm whose broadcast
 * reaches AlarmReceiver, which posts a notification that opens AndroidLauncher. dialogMessage
 * shows a native alert and reports through Listener whether game updates should be held, and
 * showToast posts a toast on the UI thread from any thread.
 */
package com.galtarix.adventurerlumberjack;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class Utils {

    /**
     * Moves the caller's Calendar forward by add minutes in place, then schedules the alarm at
     * that time; id is the broadcast request code.
     */
    public static void setNotification(Context context, Calendar cal,int id, String text, int add) {
        cal.add(Calendar.MINUTE,add);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("title", getStr(context, R.string.app_name));
        intent.putExtra("text", text);

        try {
            AlarmManager am =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                // FLAG_UPDATE_CURRENT makes a later call with the same id replace the pending
                // broadcast's extras, so each id holds one scheduled alarm.
                PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT );
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
            }
            Log.v("RECEIVER", "set alarm notification");
        } catch (Exception e) {
            Log.v("RECEIVER", "set alarm notification failed");
        }

    }

    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final String title = bundle.getString("title");
                final String text = bundle.getString("text");
                // Tapping the notification launches AndroidLauncher.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, AndroidLauncher.class), 0);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification noti;
                // Builder.build() exists only from API 16, so older systems use getNotification().
                if (Build.VERSION.SDK_INT < 16) {
                    noti = new Notification.Builder(context)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLights(Color.YELLOW, 500, 500)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setAutoCancel(true)
                            .getNotification();
                } else {
                    noti = new Notification.Builder(context)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLights(Color.YELLOW, 500, 500)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setAutoCancel(true)
                            .build();
                }

                noti.flags |= Notification.FLAG_AUTO_CANCEL;
                if (mNotificationManager != null) {
                    // Every notification is posted with id 0, so a new one replaces the previous
                    // one.
                    mNotificationManager.notify(0, noti);
                }
            }
        }
    }

    public static String getStr(Context c, int id) {
        return c.getResources().getString(id);
    }

    /**
     * skip(true) is sent right after the dialog appears, before any user input; skip(false)
     * follows when OK is pressed or the dialog is cancelled.
     */
    public static void dialogMessage(Context con, String title, String message, String ok, final Listener listener) {

        new AlertDialog.Builder(con)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.skip(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.skip(false);
                    }
                })
                .show();
        listener.skip(true);
    }

    public interface Listener {
        void skip(boolean skip);
    }

    public static boolean mainUI(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void showToast(final Activity activity, final String text) {
        // Toasts must be created on the main looper; other threads hand the work to the activity's
        // UI thread.
        if(mainUI()){
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
        else{
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                }
            });
        }

    }



}
