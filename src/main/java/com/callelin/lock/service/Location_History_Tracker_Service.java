/*
 * Records a location reading. onCreate builds and connects a GoogleApiClient, and onConnected asks
 * the fused provider for high-accuracy updates when fine location is granted. onLocationChanged
 * stores the reading and then calls stopSelf, after which onDestroy removes updates and
 * disconnects. Each reading is written in two forms: raw JSON plus a timestamp under a running
 * index in user_location_tracker_prefs, and a LocationEntry with address, date, time and battery
 * level appended to a JSON list in LOCATION_LIST.
 */
package com.callelin.lock.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.callelin.lock.location_history.LocationEntry;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Location_History_Tracker_Service extends Service 
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{

	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	private SharedPreferences prefs;
    /**
     * A single editor is kept for the service's lifetime, and every write below goes through it
     * before commit.
     */
    private SharedPreferences.Editor prefsEditor; 
	
	
	  /**
	   * Without ACCESS_FINE_LOCATION nothing is requested, so no updates arrive and
	   * onLocationChanged never runs.
	   */
	  protected void requestLocationUpdates()
	  {
		  if( ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED )
	      {
            LocationServices.FusedLocationApi.requestLocationUpdates( apiClient , locationRequest , this);
	      }
	  }
	
	

	@Override
	public void onLocationChanged(Location location)
	{
		// The index starts at -1 when absent, so the first reading gets key 0, the next key 1, and
		// so on. "toatl_loc_history" holds the last used index, not a count. After three readings
		// it holds 2, and keys "0", "1" and "2" exist.
		int key = prefs.getInt("toatl_loc_history", -1);
		key++;
		
		String locationJSON =  new Gson().toJson( location );
		
		prefsEditor.putString( "" +  key, locationJSON);
		prefsEditor.putInt("toatl_loc_history", key);
		
		// The timestamp sits beside its reading under the same index, for example "dt_0" next to
		// "0".
		String dateTimeKey =  "dt_" +  key;
	
		// "hh" and "a" give a 12-hour clock with an AM/PM marker. The newline separates date from
		// time, which the split further down relies on.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy\n hh:mm a");
		String dateTimeStamp = dateFormat.format( Calendar.getInstance().getTime() );
		
		prefsEditor.putString(dateTimeKey, dateTimeStamp);
		// commit writes synchronously, so the index and the entry are saved before the slower
		// steps below.
		prefsEditor.commit();

		// The fix also becomes one more entry of the history list that the list screen shows.
		String address = "Unable to get address for this lat-long.";
		try {
			// Asks for at most one address. If the lookup throws IOException or finds nothing, the
			// placeholder text is kept.
			List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				address = addresses.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Passing a null receiver reads the sticky battery broadcast once without registering
		// anything.
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Integer arithmetic: level 45 with scale 100 gives 45, and level 3 with scale 4 gives 75.
		// If the level extra is missing, its default of 0 gives 0.
		int batteryPercentage = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Index 0 is "dd-MM-yyyy" and index 1 is " hh:mm a", which keeps the leading space from
		// the pattern.
		String[] dateAndTime = dateTimeStamp.split("\n");
		Type listType = new TypeToken<ArrayList<LocationEntry>>(){}.getType();
		SharedPreferences listPrefs = getSharedPreferences("LOCATION_LIST", MODE_PRIVATE);
		// The whole list is read, one entry appended and the whole list rewritten, so the stored
		// JSON grows with every reading. The "[]" default yields an empty list the first time.
		ArrayList<LocationEntry> list = new Gson().fromJson(listPrefs.getString("key", "[]"), listType);
		list.add(new LocationEntry(address, dateAndTime[0], dateAndTime[1], batteryPercentage,
				new LatLng(location.getLatitude(), location.getLongitude())));
		listPrefs.edit().putString("key", new Gson().toJson(list, listType)).commit();

		Log.i("L_H", "Loaction = " + location);
		// One reading per run: the service stops itself, and onDestroy removes the update request.
		stopSelf();
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		// When Play services offers a resolution, its intent is launched. Otherwise only the error
		// code is logged.
		if( connectionResult.hasResolution() )
		{

			try
			{
				// A service has no activity to return a result to, so the resolution starts on its own.
				startIntentSender(connectionResult.getResolution().getIntentSender(), null, 0, 0, 0);
			}
			catch (IntentSender.SendIntentException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Log.i("From My Service", "Location services connection failed with code " + connectionResult.getErrorCode());
		}

	}


	@Override
	public void onConnected(Bundle connectionHint)
	{
		requestLocationUpdates();
	}


	@Override
	public void onConnectionSuspended(int cause_id) {}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	

    @SuppressLint("CommitPrefEdits")
	@Override
    public void onCreate()
    {

    	prefs = getApplicationContext().getSharedPreferences("user_location_tracker_prefs", Context.MODE_PRIVATE);
    	prefsEditor =  prefs.edit();

    	// The service is both connection listener and failure listener. The connect() call at the
    	// end of onCreate leads to onConnected or onConnectionFailed.
    	apiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi( LocationServices.API)
        .build();
      

        locationRequest =  LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for updates every 6000 ms and accepts them as often as every 5000 ms.
        locationRequest.setInterval(6000);
        locationRequest.setFastestInterval(5000);

        apiClient.connect();
        super.onCreate();
    }

	
	@Override
	public void onDestroy() 
	{
        // Updates can only have been requested on a connected client. If it never connected, there
        // is nothing to remove.
        if (apiClient.isConnected())
        {

            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);

            apiClient.disconnect();
        }

        super.onDestroy();
	}
    
	
	//THE SYSTEM RECREATES THE SERVICE IF IT KILLS IT
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
			// The intent is not read, because the connection and the request already start in
			// onCreate.
			return START_STICKY;
	}
}
