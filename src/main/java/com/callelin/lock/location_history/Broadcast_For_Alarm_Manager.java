/*
 * Every broadcast this receiver gets starts Location_History_Tracker_Service, whatever its action.
 * The receiver does no other work, so how often a fix is recorded depends only on the alarm's
 * repeat interval.
 */
package com.callelin.lock.location_history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callelin.lock.service.Location_History_Tracker_Service;

/**
 * Receives the repeating location history alarm and starts the tracker service, which records
 * one fix.
 */
public class Broadcast_For_Alarm_Manager extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // If the service is already running, startService delivers another start command to it
        // rather than creating a second instance.
        context.startService( new Intent( context , Location_History_Tracker_Service.class ) );
    }
}
