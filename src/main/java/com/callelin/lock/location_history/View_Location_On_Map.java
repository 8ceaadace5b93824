package com.callelin.lock.location_history;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.e_2;

import com.callelin.lock.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.d_2;

/**
 * Shows one saved location as a marker on a map, using the "latlng" and "address" extras set by
 * the history list.
 */
public class View_Location_On_Map extends e_2 implements com.google.android.gms.maps.e_2 {

    String address ;
    LatLng latLng ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_view__location__on__map);

        setupStatusBar();
        
        Intent intent = getIntent();
        String latlng = intent.getStringExtra( "latlng" );
        c.b.c.e_2 gson = new c.b.c.e_2();
        // "latlng" holds the serialized LatLng written by the list screen's view-on-map option.
        latLng = gson.a( latlng , LatLng.class );
        address = intent.getStringExtra( "address" );

        SupportMapFragment mapFragment = (SupportMapFragment) p().a(R.id.map);
        // The a(c_2) callback reads latLng and address, which are both set above.
        mapFragment.a(this);


    }

    @Override
    public void a(c_2 gogleMap) {

        d_2 marker = new d_2();
        marker.a(latLng);
        marker.b(false);
        marker.a(address);
        gogleMap.a(marker);

        CameraPosition.a_2 builder = new CameraPosition.a_2();
        builder.c( 14 );
        builder.a( latLng );
        builder.b(30);

        gogleMap.a( com.google.android.gms.maps.b_2.a( builder.a() ) );

    }

    void setupStatusBar(){
        // setStatusBarColor needs API 21. The translucent flag is cleared so the colour shows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(androidx.core.content.a_2.a(this, R.color.dark_blue));
        }
    }
}
