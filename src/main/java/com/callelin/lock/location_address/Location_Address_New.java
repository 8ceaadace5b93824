/*
 * Reads the lat and lng strings saved in CURRENT_LOCATION, reverse-geocodes them on a worker
 * thread and keeps the first address line in address. The text view and the share button both read
 * that field. If either coordinate was never saved, the fallback text is shown at once and sharing
 * does nothing.
 */
package com.callelin.lock.location_address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.callelin.lock.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Share address: shows the address of the last stored position and shares it as text.
 */
public class Location_Address_New extends AppCompatActivity {
    /**
     * Written by the geocoding thread and read on the UI thread once runOnUiThread has run; null
     * means no address has been found.
     */
    String address;
    TextView addressTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_location_address);
        addressTextView = findViewById(R.id.tv_address);

        SharedPreferences sh = getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE);
        String latKey = sh.getString("lat", "");
        String lngKey = sh.getString("lng", "");
        // matches("") is true only for the empty default, that is, when the key was never saved.
        if (latKey.matches("") || lngKey.matches("")) {
            showAddress();
        } else {
            fetchAddress(Double.valueOf(latKey), Double.valueOf(lngKey));
        }

        // Nothing is shared until an address was found.
        findViewById(R.id.btn_share_address).setOnClickListener(v -> {
            if (address != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, address);
                startActivity(Intent.createChooser(intent, "Share address via"));
            }
        });
    }

    /** Looks the address up off the main thread, then shows it on the UI thread. */
    private void fetchAddress(final double latitude, final double longitude) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Geocoder can block on network or disk, which is why this runs on a worker
                    // thread; maxResults 1 keeps only the first match.
                    List<Address> addressList = new Geocoder(Location_Address_New.this, Locale.getDefault())
                            .getFromLocation(latitude, longitude, 1);
                    // A null or empty result leaves address null, so the fallback text appears.
                    if (addressList != null && addressList.size() > 0) {
                        address = addressList.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    // address stays null; the fallback text is shown
                }
                // Runs whether or not the lookup succeeded, so the view always ends up showing
                // either the address or the fallback.
                runOnUiThread(() -> showAddress());
            }
        }.start();
    }

    private void showAddress() {
        addressTextView.setText(address != null ? address : "Unable to get address for this lat-long.");
    }
}
