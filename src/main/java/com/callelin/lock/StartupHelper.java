/*
 * init schedules the repeating alarm for Broadcast_For_Alarm_Manager only while service_boolean is
 * on (its default is true) and no matching alarm exists yet. Because of the FLAG_NO_CREATE test,
 * it can run on every start without resetting a running schedule.
 */
package com.callelin.lock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.callelin.lock.location_history.Broadcast_For_Alarm_Manager;

/**
 * First start of the location history alarm: while history is on and no alarm exists yet, it is
 * scheduled the way the history list's switch schedules it.
 */
public class StartupHelper {

    public static void init(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Broadcast_For_Alarm_Manager.class);
        // The action is part of how PendingIntents match, so it must be identical wherever this
        // alarm is created or cancelled.
        intent.setAction("com.callelin.lock.alarm_manager_repeating");
        boolean serviceState = context.getSharedPreferences("LOCATION_SERVICE", Context.MODE_PRIVATE).getBoolean("service_boolean", true);
        if (serviceState && alarmManager != null
                && PendingIntent.getBroadcast(context, 6575, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            int seekbar_progress_value = context.getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE).getInt("Seekbar_Value", 0);
            // A progress of 0 (never saved) gives the 600000 ms default; a saved 5 gives 300000
            // ms.
            int inteval = seekbar_progress_value == 0 ? 1000 * 60 * 10 : seekbar_progress_value * 60 * 1000;
            // The first trigger is now, and later ones follow every interval; RTC_WAKEUP wakes the
            // device for each.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), inteval,
                    PendingIntent.getBroadcast(context, 6575, intent, 0));
        }
    }
}
