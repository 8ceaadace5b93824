/*
 * Robolectric tests for three screens: the nearby-places list, the activity that hands a place
 * search to a maps app, and the share-address screen. Helpers store a fixed position in the
 * CURRENT_LOCATION preferences, build the intent that opens a search for one place type, and poll
 * the address view until it fills. OneAddressGeocoder, enabled through @Config on one test only,
 * makes every reverse lookup return ADDRESS. Each test builds its activity fresh and checks what
 * the views show or the next intent recorded by the activity's shadow.
 */
package com.callelin.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.callelin.lock.location_address.Location_Address_New;
import com.callelin.lock.nearest_places.Nearest_Place_On_Map_Activity;
import com.callelin.lock.nearest_places.Nearest_Places_List;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/**
	 * The same constant is both the Geocoder shadow's answer and the expected shown and shared
	 * text, so the two cannot drift apart.
	 */
	static final String ADDRESS = "1 Main Road, Springfield";

	/** The device's geocoding service: every position lies at ADDRESS. */
	@Implements(Geocoder.class)
	public static class OneAddressGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation while this shadow is active; coordinates and
		 * maxResults are ignored and exactly one address is always returned.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setAddressLine(0, ADDRESS);
			return Collections.singletonList(address);
		}
	}

	/**
	 * Positions are stored as strings and reach the geo URI unchanged, which is why the search
	 * test expects 12.5,77.25. apply() updates the in-memory preferences at once, so an activity
	 * built right after sees them.
	 */
	static void storePosition() {
		RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_LOCATION", Context.MODE_PRIVATE)
				.edit().putString("lat", "12.5").putString("lng", "77.25").apply();
	}

	/**
	 * The address may arrive after setup returns, so this idles the main looper and sleeps 20 ms
	 * up to 100 times, about 2 seconds at most; on time-out it returns the still empty text and
	 * the caller's assertion fails.
	 */
	static String shownAddress(Location_Address_New a) throws InterruptedException {
		TextView text = a.findViewById(R.id.tv_address);
		for (int i = 0; i < 100 && text.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return text.getText().toString();
	}

	/**
	 * Only place_type is set; the search tests need no icon extra.
	 */
	static Intent nearbySearch(String type) {
		return new Intent(RuntimeEnvironment.getApplication(), Nearest_Place_On_Map_Activity.class).putExtra("place_type", type);
	}

	@Test
	public void allPlacesListsTheAssetAndATapOpensTheNearbySearch() {
		Nearest_Places_List places = Robolectric.buildActivity(Nearest_Places_List.class).setup().get();
		assertEquals("All Places", ((TabLayout) places.findViewById(R.id.my_tab_layout)).getTabAt(0).getText());
		// The first page of the ViewPager is taken as the All Places list, and all six rows must
		// be laid out as children for the count to match.
		ListView list = (ListView) ((ViewPager) places.findViewById(R.id.nearby_places_viewpager)).getChildAt(0);
		String[] names = { "ATM", "Petrol Pump", "Hospital", "Restaurant", "Pharmacy", "Bank" };
		assertEquals(names.length, list.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.all_places_name)).getText());
		}
		// Position 1 is Petrol Pump, whose searched type is gas_station, so the shown name and the
		// query type differ.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent search = shadowOf(places).getNextStartedActivity();
		assertEquals(Nearest_Place_On_Map_Activity.class.getName(), search.getComponent().getClassName());
		assertEquals("gas_station", search.getStringExtra("place_type"));
		assertEquals(R.drawable.logo_41_gas_station, search.getIntExtra("place_icon", 0));
	}

	@Test
	public void nearbySearchHandsTypeAndStoredPositionToMaps() throws Exception {
		MainScreenTest.installMaps("geo");
		storePosition();
		// The type and the stored position are combined as geo:lat,lng?q=type and addressed to the
		// Maps package, and the search screen finishes right after handing off.
		Nearest_Place_On_Map_Activity search = Robolectric.buildActivity(Nearest_Place_On_Map_Activity.class, nearbySearch("atm")).setup().get();
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals("geo:12.5,77.25?q=atm", started.getDataString());
		assertEquals("com.google.android.apps.maps", started.getPackage());
		assertTrue(search.isFinishing());
	}

	@Test
	public void nearbySearchWithoutMapsOnlyToasts() {
		// Robolectric resets the package manager between tests, so no maps app is installed here;
		// the screen only toasts and still finishes.
		Nearest_Place_On_Map_Activity search = Robolectric.buildActivity(Nearest_Place_On_Map_Activity.class, nearbySearch("atm")).setup().get();
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals("Please Install Google Map Application First !", ShadowToast.getTextOfLatestToast());
		assertTrue(search.isFinishing());
	}

	@Test
	@Config(shadows = OneAddressGeocoder.class)
	public void shareAddressShowsAndSharesTheStoredPositionsAddress() throws Exception {
		storePosition();
		Location_Address_New share = Robolectric.buildActivity(Location_Address_New.class).setup().get();
		assertEquals(ADDRESS, shownAddress(share));
		share.findViewById(R.id.btn_share_address).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The share intent is wrapped in a chooser, and its EXTRA_TEXT carries the geocoded
		// address.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(ADDRESS, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareAddressWithoutStoredPositionShowsFallbackAndSharesNothing() throws Exception {
		// With nothing stored, the fallback text is shown and the share button then starts
		// nothing.
		Location_Address_New share = Robolectric.buildActivity(Location_Address_New.class).setup().get();
		assertEquals("Unable to get address for this lat-long.", shownAddress(share));
		share.findViewById(R.id.btn_share_address).performClick();
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
