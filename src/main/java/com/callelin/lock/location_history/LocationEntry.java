/*
 * An immutable value with no setters. Gson fills the private fields by name, so renaming a field
 * makes entries already saved in LOCATION_LIST load with that field empty.
 */
package com.callelin.lock.location_history;

import com.google.android.gms.maps.model.LatLng;

/**
 * One recorded location of the history list, stored by Gson in "LOCATION_LIST" under "key".
 */
public class LocationEntry
{
    private String address;
    /**
     * Date and time are kept as the preformatted strings the tracker produced; nothing here parses
     * them.
     */
    private String date;
    private String time;
    /**
     * A whole percent, for example 74 for a battery level of 37 on a scale of 50.
     */
    private int batteryPercentage;
    /**
     * Gson stores this as the LatLng's latitude and longitude fields.
     */
    private LatLng latLng;

    public LocationEntry(String address, String date, String time, int batteryPercentage, LatLng latLng)
    {
        this.address = address;
        this.date = date;
        this.time = time;
        this.batteryPercentage = batteryPercentage;
        this.latLng = latLng;
    }

    public String getAddress() { return address; }

    public String getDate() { return date; }

    public String getTime() { return time; }

    public int getBatteryPercentage() { return batteryPercentage; }

    public LatLng getLatLng() { return latLng; }
}
