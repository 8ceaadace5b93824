/*
 * An activity with no screen of its own. It builds a geo URI from the stored lat and lng strings
 * and the place_type extra, sends it only to the Google Maps app, and finishes inside onCreate
 * whether or not Maps was found.
 */
package com.callelin.lock.nearest_places;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Nearby search: hands a search for the place_type extra around the last stored position to
 * Google Maps, then closes.
 */
public class Nearest_Place_On_Map_Activity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a stored position, geo:0,0 lets Maps search around the device's own position.
        SharedPreferences sh = getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE);
        // For example, lat 12.5, lng 77.25 and type atm give geo:12.5,77.25?q=atm; Uri.encode
        // escapes spaces and reserved characters in the type.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + sh.getString("lat", "0") + ","
                + sh.getString("lng", "0") + "?q=" + Uri.encode(getIntent().getStringExtra("place_type"))));
        // Pinning the package keeps other map apps from handling the intent, so resolveActivity
        // returns null whenever Maps is not installed.
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Please Install Google Map Application First !", Toast.LENGTH_LONG).show();
        }
        // Finishing right away keeps this empty activity off the back stack.
        finish();
    }
}
