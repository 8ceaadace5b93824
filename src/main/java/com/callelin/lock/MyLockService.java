/*
 * A started service that keeps one lockScreenReeiver listening for screen on and off for as long
 * as the service lives. onCreate registers the receiver and onDestroy unregisters the same
 * instance, so the two steps must stay paired.
 */
package com.callelin.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps lockScreenReeiver registered for screen off and on while it runs; those broadcasts reach
 * only receivers registered at run time.
 */
public class MyLockService extends Service {

	/**
	 * Kept so that onDestroy unregisters exactly the instance that onCreate registered.
	 */
	BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service runs only as a started service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new lockScreenReeiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to re-create the service after it is killed, which runs
		// onCreate again and re-registers the receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
