/*
 * Starts MyLockService and closes itself. Before it closes, it sets the window to show over the
 * keyguard and keep the screen on, and it turns off the system keyguard with a KeyguardLock from
 * the keyguard service.
 */
package com.callelin.lock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

public class StartLockScreen extends Activity
{
	KeyguardManager.KeyguardLock keyguardLock;
	
	@Override
	public void onAttachedToWindow() {
	    // The window is already added here, and since Android 4.0 changing its type then throws.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	  
	    super.onAttachedToWindow();
	}
	     
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate(savedInstanceState);
	   
	   startService(new Intent(StartLockScreen.this, MyLockService.class));
	   finish();
	  // finish() only schedules the close, so the lines below still run.
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		keyguardLock = ((KeyguardManager) getSystemService("keyguard"))
				.newKeyguardLock("IN");
		keyguardLock.disableKeyguard();
	}
	
	
	
}
