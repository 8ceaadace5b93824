/*
 * Responds to system broadcasts: after boot it starts MyLockService, and when the screen turns off
 * it opens MainScreenActivity. It tracks screen state in a shared static flag.
 */
package com.callelin.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class lockScreenReeiver extends BroadcastReceiver{
	
	/**
	 * Starts true, is set false on screen off and true on screen on, and can be read by other
	 * classes.
	 */
	public static boolean wasScreenOn = true;
	  
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Log.i("logScreenReceiver", "start");
	        
	        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
	        {
	            Log.i("logScreenReceiver", "ACTION_BOOT_COMPLETED");
	            Intent myIntent = new Intent(context, MyLockService.class);
	            context.startService(myIntent);
	        }
	        
	        // This check comes after the boot branch, so the service still starts on boot while
	        // MainScreenActivity.i_call is set.
	        if(MainScreenActivity.i_call)
	        		return;
	      
	        
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	        	
	        	Log.i("logScreenReceiver", "ACTION_SCREEN_OFF");
	        	wasScreenOn  = false;

	        	Intent i = new Intent(context, MainScreenActivity.class);
	        	// Starting an activity from a receiver's context needs a new task.
	        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	context.startActivity(i);
	    
	        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	        	Log.i("logScreenReceiver", "ACTION_SCREEN_ON");
	            
	            wasScreenOn = true;
			   
	        }
	        
	    }

}
