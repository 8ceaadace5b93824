/*
 * Each field's name is the name of its drawable, so a place_image string from the places JSON
 * matches exactly one field. PlacesPagerAdapter passes this class, together with that string, to
 * getResourceIdByName to get the place's icon.
 */
package com.callelin.lock;

/**
 * Drawable ids of the place icons, one field per place_image name of assets/all_places_info.json,
 * looked up by name.
 */
public class IconResources {
    /**
     * A new place_image value in the JSON needs a field here with the very same name.
     */
    public static int logo_6_atm = R.drawable.logo_6_atm;
    public static int logo_8_bank = R.drawable.logo_8_bank;
    public static int logo_41_gas_station = R.drawable.logo_41_gas_station;
    public static int logo_50_hospital = R.drawable.logo_50_hospital;
    public static int logo_72_pharmacy = R.drawable.logo_72_pharmacy;
    public static int logo_79_restaurant = R.drawable.logo_79_restaurant;
}
