/*
 * Shows one saved location on a map. onCreate reads the Gson-encoded LatLng from the "latlng"
 * extra and the address from "address", then requests the map fragment asynchronously. When the
 * map is ready, onMapReady places a fixed marker titled with the address and moves the camera onto
 * it.
 */
package com.callelin.lock.location_history;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.callelin.lock.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

public class View_Location_On_Map extends AppCompatActivity implements OnMapReadyCallback {

    String address ;
    LatLng latLng ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_view__location__on__map);

        setupStatusBar();
        
        Intent intent = getIntent();
        String latlng = intent.getStringExtra( "latlng" );
        Gson gson = new Gson();
        // Gson rebuilds the LatLng from the JSON the history list wrote; a missing extra yields
        // null.
        latLng = gson.fromJson( latlng , LatLng.class );
        address = intent.getStringExtra( "address" );

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The onMapReady callback reads latLng and address, which are both set above.
        mapFragment.getMapAsync(this);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // draggable(false) keeps the marker fixed at the stored point.
        MarkerOptions marker = new MarkerOptions();
        marker.position(latLng);
        marker.draggable(false);
        marker.title(address);
        googleMap.addMarker(marker);

        CameraPosition.Builder builder = new CameraPosition.Builder();
        // Zoom 14 with a 30-degree tilt, centred on the marker; moveCamera jumps there without
        // animation.
        builder.zoom( 14 );
        builder.target( latLng );
        builder.tilt(30);

        googleMap.moveCamera( CameraUpdateFactory.newCameraPosition( builder.build() ) );

    }

    /**
     * On API 21 and up, where setStatusBarColor exists, this clears the translucent flag and
     * paints the status bar dark_blue; older versions keep the theme's bar.
     */
    void setupStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));
        }
    }
}
