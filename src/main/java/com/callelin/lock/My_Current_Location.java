/*
 * Shows the device's current position on a map, looks up its street address and lets the user
 * share a map snapshot. onCreate restores the last stored coordinates, builds the Play services
 * client when both location permissions are held, and asks for the map; onConnected then starts
 * fused location updates. Each update is saved to the CURRENT_LOCATION preferences, and the first
 * one places a marker and starts a background geocoder lookup whose reply reaches the address text
 * view through AddressHandler. The share button captures the map, writes it as a PNG into the
 * cache directory and hands it to a send chooser together with the looked-up address.
 */
package com.callelin.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class My_Current_Location extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener,GoogleApiClient.ConnectionCallbacks {

    AdView adView;
    /**
     * Null until onMapReady; showLocation and the click handlers check it before use.
     */
    GoogleMap googleMap;
    /**
     * Stays null when onCreate lacks either location permission, and then no location updates are
     * ever requested.
     */
    GoogleApiClient apiClient;
    /**
     * Set next to apiClient in onCreate: high accuracy, with interval and fastest interval both
     * 2000 ms.
     */
    LocationRequest locationRequest;
    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback ;
    TextView addressTextView;
    /**
     * Boxed so that null means no stored or received coordinate yet; onCreate and onMapReady use
     * them only when both are non-null.
     */
    Double lastLatitude,lastLongitude;
    boolean fixShown;
    /**
     * Raw geocoder text without the "ADDRESS :" heading, written by the lookup thread and used as
     * the share text; null until a lookup succeeds.
     */
    String address ;

    /**
     * Adds a marker at the point and moves the camera there at zoom 16 without animation. When the
     * map is not ready the call does nothing, which is why onMapReady repeats it for known
     * coordinates.
     */
    private void showLocation(double latitude,double longitude)  {
        LatLng latLng = new LatLng(latitude,longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(16.0f);
        CameraPosition cameraPosition = builder.build();
        if(googleMap != null) {
            googleMap.addMarker(markerOptions);
            // The adapter replaces the marker's default info window with the "you are here" layout
            // shown when the marker is tapped.
            googleMap.setInfoWindowAdapter(new LocationInfoWindowAdapter());
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Runs the blocking Geocoder lookup on a new thread. The finally block makes every run end
     * with one message of what 1 to the given handler, carrying either the formatted address or a
     * fallback text under the "address" key.
     */
    private void fetchAddress(final double latitude , final double longitude,
                              final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;

                try {
                    // Asks for at most one match, and only that first result is used.
                    List<Address> addressList = geocoder.getFromLocation(
                            latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // Up to three address lines are joined, each followed by a line break, so
                        // an address with two lines gives two lines of text ending in a break.
                        if (address.getAddressLine(0) != null  ){
                            sb.append(address.getAddressLine(0)).append("\n");
                        }
                        if (address.getAddressLine(1) != null  ) {
                            sb.append(address.getAddressLine(1)).append("\n");
                        }
                        if (address.getAddressLine(2) != null  ) {
                            sb.append(address.getAddressLine(2)).append("\n");
                        }

                        result = sb.toString();
                        // Kept without the heading for sharing, while the message below adds
                        // "ADDRESS :" for display.
                        My_Current_Location.this.address = result ;

                    }

                } catch (IOException e) {
                    // result stays null; the message below reports the failure
                } finally {
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    message.what = 1;
                    // A null result covers an empty or null list and an IOException; all of these
                    // show the fallback text.
                    if(result != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("address", "ADDRESS :\n" + result);
                        message.setData(bundle);
                        message.sendToTarget();
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("address", "Unable to get address for this lat-long.");
                        message.setData(bundle);
                        message.sendToTarget();
                    }
                }

            }
        };
        thread.start();
    }

    /**
     * Supplies a complete custom window from getInfoWindow, so getInfoContents returning null is
     * never used for the layout.
     */
    class LocationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // Anchor x 0.5 centres the window over the marker, and y -0.1 lifts it slightly above
            // the top edge of the marker image.
            marker.setInfoWindowAnchor(0.5f,-0.1f);
            // Inflated without a parent because the map lays out and draws the returned view
            // itself.
            @SuppressLint("InflateParams") View v = getLayoutInflater().inflate(R.layout.info_window_, null, false);
            TextView textView = v.findViewById(R.id.tv_info_window);
            textView.setText(R.string.you_are_here);
            return v;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

    }

    /**
     * Receives the lookup reply through the main thread's message queue and writes the bundle text
     * into addressTextView; any what other than 1 clears the text.
     */
    private class AddressHandler extends Handler {
        AddressHandler(Looper looper) {

        }
        @Override
        public void handleMessage(Message message) {
            String address;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                     address = bundle.getString("address");
                     break;
                    default:
                        address = null;
            }
            // The message always goes through the queue, so this runs only after onCreate has
            // returned and addressTextView, assigned late in onCreate, is already set.
            addressTextView.setText(address);
        }
    }

    /**
     * Runs on the main looper passed in onConnected, so it may touch the map and views directly.
     */
    private class LocationUpdateCallback extends LocationCallback {

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            double latitude , longitude;
            // getLastLocation is the newest fix in the result; older fixes in the same batch are
            // ignored.
            Location location = locationResult.getLastLocation();
             latitude = location.getLatitude();
             longitude = location.getLongitude();
            // Coordinates are stored as strings, for example 12.5 becomes "12.5", and onCreate
            // parses them back with Double.valueOf.
            getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE)
                    .edit().putString("lat", String.valueOf(latitude)).apply();
            getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE)
                    .edit().putString("lng", String.valueOf(longitude)).apply();

            // Only the first fix moves the map and looks up the address, also when coordinates
            // were stored at startup. Later fixes only update the stored values.
            if(!fixShown) {
                fixShown = true;
                showLocation(latitude,longitude); // Show the location in map
                // A fresh handler per lookup; it only updates the address text view.
                fetchAddress(latitude,longitude,My_Current_Location.this,new
                        AddressHandler(Looper.getMainLooper()));
                // Kept so that, when this fix arrives before the map is ready and showLocation
                // does nothing, onMapReady can still draw it.
                lastLatitude = latitude;
                lastLongitude = longitude;
            }

        }
    }

    /**
     * Creates the callback and fused client and starts updates once the client has connected. Both
     * location permissions are checked again because requestLocationUpdates needs them; without
     * them no updates start and the screen keeps only the stored coordinates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(apiClient.isConnected()) {
            locationCallback = new LocationUpdateCallback();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Updates keep arriving on the main looper until onDestroy removes this callback.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,Looper.getMainLooper());
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Stores the map, turns on the my-location layer or asks for fine location with request code
     * 0, then draws any known position. Compass and zoom controls are switched on only once the
     * map has finished loading.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)  {
        this.googleMap = googleMap;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
        }else{
            // The answer arrives in onRequestPermissionsResult, which recreates the activity when
            // the permission was granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
        }

        // Covers coordinates restored in onCreate and a first fix that came before the map was
        // ready.
        if(lastLatitude != null && lastLongitude != null) {
            showLocation(lastLatitude, lastLongitude);
        }

        this.googleMap.setOnMapLoadedCallback(()->{
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
        });

    }

    /**
     * Wraps the PNG file in a content URI from the app's FileProvider and offers it with the text
     * through a send chooser.
     */
    private void shareImage(String path , String text){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        Uri imageUri = FileProvider.getUriForFile(My_Current_Location.this,"com.callelin.lock.provider",
                new File(path));
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The same text goes into EXTRA_TEXT and "sms_body", so apps reading either extra receive
        // it.
        share.putExtra("sms_body",text);
        share.setType("image/png");
        // Grants the receiving app temporary read access to the content URI, which it needs to
        // open the image.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Your Current Location Via"));
    }

    /**
     * Requests a bitmap of the current map; the rest happens in onSnapshotReady. Needs googleMap
     * to be set, which the share button checks before calling.
     */
    public void shareMapSnapshot(final String text) {

         GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                // Checked again at snapshot time; when missing, storage is requested with code 24,
                // whose result onRequestPermissionsResult handles with the rationale or settings
                // dialogs.
                if(ContextCompat.checkSelfPermission(My_Current_Location.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
                    try {
                        // The millisecond timestamp gives each snapshot its own file name inside
                        // the app cache directory.
                        String path = getCacheDir() + "/MyMapScreen" +System.currentTimeMillis() + ".png";
                        // write to path
                        FileOutputStream out = new FileOutputStream(path);

                        // PNG is lossless, so the quality value 90 has no effect on the output.
                        snapshot.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.close();
                        shareImage(path,text);

                    } catch (Exception e) {
                        // Any failure writing the file or building and launching the share intent
                        // ends here and only shows a toast.
                        e.printStackTrace();
                        Toast.makeText(My_Current_Location.this, "Unable to share the map", Toast.LENGTH_SHORT).show();
                    }
                }else
                    ActivityCompat.requestPermissions(My_Current_Location.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},24);

            }
        };

        this.googleMap.snapshot(callback);
    }

    /**
     * Ends the screen at once when Play services are unavailable. Otherwise it restores the stored
     * coordinates, sets up the location client, map, early address lookup, share button, map-type
     * buttons and banner.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkPlayServices()) {

            setContentView(R.layout.layout_activity_my_current_location);
            SharedPreferences sh = getSharedPreferences("CURRENT_LOCATION",Context.MODE_PRIVATE);

            // A missing key reads as the empty default, which leaves the matching coordinate null
            // below.
            String latKey = sh.getString("lat","");
            String lngKey = sh.getString("lng","");

            if(!latKey.matches("")){
                lastLatitude = Double.valueOf(latKey);
            }else{
                lastLatitude = null;
            }

            if(!lngKey.matches("")){
                lastLongitude = Double.valueOf(lngKey);
            }else{
                lastLongitude = null;
            }

            // Building the GoogleApi client
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Only connect is called here; updates start later in onConnected once the
                // connection is ready.
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                builder.addOnConnectionFailedListener(this);
                builder.addConnectionCallbacks(this);

                builder.addApi(LocationServices.API);

                apiClient = builder.build();
                apiClient.connect();

                locationRequest = LocationRequest.create();
                locationRequest.setInterval(2000);
                locationRequest.setFastestInterval(2000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }

            // FOR SHOWING MAP

            MapFragment fm = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called back later on the main thread with the map.
            fm.getMapAsync(this);

            // Looks up the stored position's address right away instead of waiting for a new fix.
            if(lastLatitude != null && lastLongitude != null) {
                fetchAddress(lastLatitude, lastLongitude, this,
                        new AddressHandler(Looper.getMainLooper()));
            }

            addressTextView = findViewById(R.id.tv_show_loc_my_cur_loc);

            // Only a warning; the map and lookup are still started without a connection.
            if(!Utility.isNetConnected(getApplicationContext())) {
                Toast.makeText(My_Current_Location.this, "Please check your Internet connection to get correct Location", Toast.LENGTH_SHORT).show();
            }

            FloatingActionButton fabShareCurLoc = findViewById(R.id.fab);
            // Without storage permission the click does nothing.
            fabShareCurLoc.setOnClickListener(v -> {
                if(ContextCompat.checkSelfPermission(My_Current_Location.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if(googleMap != null) {
                        // Shares the latest unprefixed address, which is still null when no lookup
                        // has succeeded yet.
                        shareMapSnapshot(address);
                    }else{
                        Toast.makeText(My_Current_Location.this,"Map is Not Ready",Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });

            TextView normalMap = findViewById(R.id.normal_map);
            TextView sateliteMap = findViewById(R.id.setelite_map);
            TextView hybridMap = findViewById(R.id.hybrid_map);

            // Each map-type button switches the map type, or before onMapReady shows a wait toast.
            normalMap.setOnClickListener(v-> {
                if(googleMap != null){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }else {
                    Toast.makeText(My_Current_Location.this,"Please wait! Map is Not Ready",Toast.LENGTH_SHORT)
                            .show();
                }
            });

            sateliteMap.setOnClickListener(v-> {
                if(googleMap != null){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }else {
                    Toast.makeText(My_Current_Location.this,"Please wait! Map is Not Ready",Toast.LENGTH_SHORT)
                            .show();
                }
            });

            hybridMap.setOnClickListener(v-> {
                if(googleMap != null){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }else {
                    Toast.makeText(My_Current_Location.this,"Please wait! Map is Not Ready",Toast.LENGTH_SHORT)
                            .show();
                }
            });

            adView = findViewById(R.id.admob_smart_banner);
            SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS",MODE_PRIVATE);
            // True, which is also the default when the key is missing, builds and loads a banner
            // request; false shrinks the banner view to zero size.
            boolean remove_ads = sharedPreferences.getBoolean("remove_ads",true);

            if(remove_ads) {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6");
                adRequestBuilder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
                adRequestBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
                AdRequest adRequest = adRequestBuilder.build();
                adView.loadAd(adRequest);
            }else{
                adView.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
            }
        }else {
            // checkPlayServices may already have shown a resolution dialog before the activity
            // finishes.
            Toast.makeText(this, "GooglePlay Services is not Available on this device!", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Returns true only for SUCCESS. For other codes a dialog is shown when the next check allows
     * it, using request code 9000.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode))
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 9000).show();
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client is null when onCreate finished early or permissions were missing.
        if (apiClient != null) {
            if (fusedLocationClient != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0, the location request, rebuilds the screen once granted, so onCreate
        // builds the client. Request code 24 is the storage request. Other codes go only to the
        // superclass.
        if (requestCode == 0 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
        if (requestCode == 24) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale();
            }
            else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // Denied with no rationale to show means the user blocked further prompts, so only
                // the settings screen can grant it.
                showPermissionSettingsDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens this app's details page in system settings through a "package" URI built from the
     * current package name.
     */
    private void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This app require Storage Permission, It Seems that you have disabled this permission " +
                "Permanently, In order to use this App please Enable Permission from Setting");
        builder.setCancelable(true);

        builder.setPositiveButton("Enable Permissions", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.create();
        builder.show();
    }

    /**
     * Explains why storage is needed; Allow asks again with code 24 only while the system still
     * permits a prompt, so the answer returns to onRequestPermissionsResult.
     */
    private void showPermissionRationale() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you Sure ?\n" +
                "\nThis App requires Storage Permission to share your Current Location with Friends, Family Members & Relatives.\n" +
                "\nPlease Allow this Permission.\n" +
                "\n");
        builder.setCancelable(true);

        builder.setPositiveButton("Allow Permission", (dialog, which) -> {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 24);
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.create();
        builder.show();
    }

}
