/*
 * The adapter always offers one page, which holds a fresh AllPlacesFragment. That fragment parses
 * assets/all_places_info.json into NearbyPlace items each time its view is created and shows them
 * in a ListView. A tap either shows Nearest_Places_List's static interstitial and waits for it to
 * close, or goes straight to Nearest_Place_On_Map_Activity with the place's type and icon.
 */
package com.callelin.lock.nearest_places;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callelin.lock.IconResources;
import com.callelin.lock.R;
import com.callelin.lock.main_activity.Gps_Main_Activity;
import com.google.android.gms.ads.AdListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the all places screen: a single page listing every place of
 * assets/all_places_info.json.
 */
public class PlacesPagerAdapter extends FragmentPagerAdapter
{
    PlacesPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // position is ignored: getCount is 1, so only position 0 is ever requested.
        return new AllPlacesFragment();
    }

    @Override
    public int getCount()
    {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return "All Places";
    }

    /**
     * The list of places. A tap opens the nearby search, after the interstitial when one is
     * loaded and ads are on.
     */
    public static class AllPlacesFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            final List<NearbyPlace> places = new ArrayList<>();
            // Any failure, such as a missing asset, bad JSON or a missing key, is only printed;
            // places keeps whatever was parsed before it, possibly nothing, and the list shows
            // that.
            try {
                InputStream inputStream = getContext().getAssets().open("all_places_info.json");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                // The root is an object whose all_places_details array holds objects with
                // place_image, place_name and place_type strings.
                JSONArray jsonArray = new JSONObject(new String(buffer, "UTF-8")).getJSONArray("all_places_details");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject place = jsonArray.getJSONObject(i);
                    // place_image must match a field name of IconResources for the place to get
                    // its icon.
                    int icon = Gps_Main_Activity.NearbyPlacesFragment.getResourceIdByName(place.getString("place_image"), IconResources.class);
                    // Every place starts unselected; only type and icon are passed on to the
                    // search.
                    places.add(new NearbyPlace(icon, place.getString("place_name"), false, place.getString("place_type")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ListView listView = new ListView(getContext());
            // Passing the row layout and the name view id lets ArrayAdapter's default getView
            // inflate and recycle rows; the override then overwrites the toString text with the
            // name and sets the icon.
            listView.setAdapter(new ArrayAdapter<NearbyPlace>(getContext(), R.layout.single_item_all_places, R.id.all_places_name, places) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    View view = super.getView(position, convertView, parent);
                    ((ImageView) view.findViewById(R.id.all_places_icon)).setImageResource(places.get(position).getIcon());
                    ((TextView) view.findViewById(R.id.all_places_name)).setText(places.get(position).getName());
                    return view;
                }
            });
            listView.setOnItemClickListener((parent, view, position, id) -> {
                final NearbyPlace place = places.get(position);
                // remove_ads defaults to true, so ads are shown unless it was saved as false.
                if (Nearest_Places_List.interstitialAd.isLoaded() && getContext().getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE).getBoolean("remove_ads", true)) {
                    Nearest_Places_List.interstitialAd.show();
                    // Setting the listener replaces any earlier one on the shared ad, so
                    // onAdClosed opens the place of the latest tap.
                    Nearest_Places_List.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed()
                        {
                            openNearbyPlace(place);
                        }
                    });
                } else {
                    // When no ad is loaded, or ads are off, the search opens at once.
                    openNearbyPlace(place);
                }
            });
            return listView;
        }

        void openNearbyPlace(NearbyPlace place)
        {
            // place_icon is sent as well, but Nearest_Place_On_Map_Activity reads only place_type.
            Intent intent = new Intent(getContext(), Nearest_Place_On_Map_Activity.class);
            intent.putExtra("place_type", place.getType());
            intent.putExtra("place_icon", place.getIcon());
            startActivity(intent);
        }
    }
}
