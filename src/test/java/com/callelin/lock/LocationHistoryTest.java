/*
 * Robolectric tests that seed LOCATION_LIST with Gson JSON and open User_Location_History_List.
 * They drive its rows, popup menu, delete dialog, on/off switch and minute picker, then check the
 * stored list and the alarm shadow. Other tests follow an alarm to the tracker service and a
 * made-up fix into a stored entry, and exercise the route, current-location and map screens with
 * and without Play services. The helpers share setUp's application and alarm shadow, and each test
 * starts from fresh preferences.
 */
package com.callelin.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.callelin.lock.location_history.LocationEntry;
import com.callelin.lock.location_history.User_Location_History_List;
import com.callelin.lock.location_history.View_Location_On_Map;
import com.callelin.lock.service.Location_History_Tracker_Service;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryTest {

    /**
     * The type token lets Gson rebuild an ArrayList of LocationEntry instead of a list of maps.
     */
    static final Type LIST = new TypeToken<ArrayList<LocationEntry>>(){}.getType();

    Application app;
    /**
     * Shadow of the real AlarmManager, so the tests can see scheduled alarms and fire them.
     */
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Replaces the whole saved list, oldest first; every entry has the same date, time, battery 50
     * and position (1, 2), so only the address tells them apart.
     */
    void store(String... addresses) {
        List<LocationEntry> list = new ArrayList<>();
        for (String address : addresses) {
            list.add(new LocationEntry(address, "01-02-2026", " 10:00 AM", 50, new LatLng(1, 2)));
        }
        // commit() writes synchronously, so an activity opened next reads the new list.
        app.getSharedPreferences("LOCATION_LIST", Context.MODE_PRIVATE).edit().putString("key", new Gson().toJson(list)).commit();
    }

    List<LocationEntry> stored() {
        // The default is null, and Gson returns null for it, so this is null when nothing is
        // stored.
        return new Gson().fromJson(app.getSharedPreferences("LOCATION_LIST", Context.MODE_PRIVATE).getString("key", null), LIST);
    }

    static User_Location_History_List open() {
        User_Location_History_List list = Robolectric.buildActivity(User_Location_History_List.class).setup().get();
        // Idling the main looper runs the tasks the activity posted while starting, before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static RecyclerView rows(User_Location_History_List list) {
        RecyclerView rows = list.findViewById(R.id.user_location_list);
        // RecyclerView creates view holders only during layout; a 4000-pixel-tall frame binds
        // every row, so findViewHolderForAdapterPosition finds them all.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        return rows;
    }

    static String address(RecyclerView rows, int position) {
        // Works only for rows that are laid out; positions counted on the display include the ad
        // rows.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.single_row_user_address)).getText().toString();
    }

    @Test
    public void listShowsEntriesNewestFirstWithAnAdRowBeforeEveryFour() {
        // Six entries give eight rows, newest first with an ad before each group of four: ad, E5,
        // E4, E3, E2, ad, E1, E0.
        store("E0", "E1", "E2", "E3", "E4", "E5");
        RecyclerView rows = rows(open());
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals(R.layout.unified_native_ad_layout_main_activity, rows.getAdapter().getItemViewType(0));
        assertEquals("E5", address(rows, 1));
        assertEquals("E2", address(rows, 4));
        assertEquals(R.layout.unified_native_ad_layout_main_activity, rows.getAdapter().getItemViewType(5));
        assertEquals("E1", address(rows, 6));
        // The stored battery value of 50 is shown with its label and a percent sign.
        assertEquals("Battery Percentage : 50%", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lh_batteryPercentage)).getText().toString());
    }

    @Test
    public void rowMenuDeletesItsOwnEntryAndOpensItOnTheMap() {
        store("E0", "E1", "E2");
        User_Location_History_List list = open();
        RecyclerView rows = rows(list);
        // Display: ad, E2, E1, E0. The row of E1 is at position 2.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lh_option_menu_more_iv).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Item 0 opens the map; the address extra must be the tapped row's own entry, E1, and not
        // another row's.
        menu.performItemClick(null, 0, 0);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(View_Location_On_Map.class.getName(), map.getComponent().getClassName());
        assertEquals("E1", map.getStringExtra("address"));

        // A fresh popup is opened and fetched for the second action.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lh_option_menu_more_iv).performClick();
        menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Item 2 deletes. Storage was E0, E1, E2, so removing E1 leaves E0 then E2, and the
        // display shrinks to ad, E2, E0: three rows.
        menu.performItemClick(null, 2, 0);
        assertEquals("E0", stored().get(0).getAddress());
        assertEquals("E2", stored().get(1).getAddress());
        assertEquals(2, stored().size());
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void deleteAllAsksThenEmptiesTheHistory() {
        store("E0", "E1");
        User_Location_History_List list = open();
        list.findViewById(R.id.icon_btn_location_history_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming empties storage and restarts the screen: the list finishes itself and starts
        // a new User_Location_History_List.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored().isEmpty());
        assertTrue(list.isFinishing());
        assertEquals(User_Location_History_List.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchSchedulesAndCancelsTheAlarmAndThePickerReschedulesItWhileOn() {
        User_Location_History_List list = open();
        CompoundButton onOff = list.findViewById(R.id.location_history_on_off);
        // On by default because service_boolean defaults to true.
        assertTrue(onOff.isChecked());
        onOff.setChecked(false);
        // Turning the switch off cancels the alarm and saves false.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(app.getSharedPreferences("LOCATION_SERVICE", Context.MODE_PRIVATE).getBoolean("service_boolean", true));
        onOff.setChecked(true);
        // With no saved minutes, the switch schedules the same ten-minute default as
        // StartupHelper.
        assertEquals(10 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());

        // Opens the minute picker, a dialog fragment found below by its tag mydoialoge.
        list.findViewById(R.id.icon_btn_select_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar minutes = list.getSupportFragmentManager().findFragmentByTag("mydoialoge").getView().findViewById(R.id.minutes_selection_Seekbar);
        // Progress 4 is saved as 5 minutes, so the saved value is progress plus one. setProgress
        // does not call onStopTrackingTouch, where the listener acts, so the test calls it
        // directly.
        minutes.setProgress(4);
        ((ShadowSeekBar) Shadow.extract(minutes)).getOnSeekBarChangeListener().onStopTrackingTouch(minutes);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, app.getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE).getInt("Seekbar_Value", 0));
        // Rescheduling replaces the alarm instead of adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(5 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());

        // With the switch off, releasing the picker must not bring the alarm back.
        onOff.setChecked(false);
        ((ShadowSeekBar) Shadow.extract(minutes)).getOnSeekBarChangeListener().onStopTrackingTouch(minutes);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    @Config(shadows = PlacesTest.OneAddressGeocoder.class)
    public void alarmStartsTheTrackerWhoseFixBecomesAListEntry() {
        CompoundButton onOff = open().findViewById(R.id.location_history_on_off);
        // Toggling off and then on guarantees a freshly scheduled alarm, whatever start-up did.
        onOff.setChecked(false);
        onOff.setChecked(true);
        // Firing the alarm delivers its broadcast to Broadcast_For_Alarm_Manager, which starts the
        // tracker.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Location_History_Tracker_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The tracker reads the sticky battery broadcast: a level of 37 on a scale of 50 is 74
        // percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        Location fix = new Location("fused");
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        // The service is created directly and the fix is handed to its callback, so no real
        // location provider is involved.
        Location_History_Tracker_Service tracker = Robolectric.buildService(Location_History_Tracker_Service.class).create().get();
        tracker.onLocationChanged(fix);

        // Storage was empty before, so the new entry is the only one.
        LocationEntry entry = stored().get(0);
        assertEquals(PlacesTest.ADDRESS, entry.getAddress());
        // The date is two-digit day and month with a four-digit year, and the time has a leading
        // space and a suffix after the minutes.
        assertTrue(entry.getDate().matches("\\d\\d-\\d\\d-\\d{4}"));
        assertTrue(entry.getTime().matches(" \\d\\d:\\d\\d .+"));
        assertEquals(74, entry.getBatteryPercentage());
        assertEquals(new LatLng(12.5, 77.25), entry.getLatLng());
        // Reopened, the list shows the entry at row 1, just after the leading ad row.
        assertEquals(PlacesTest.ADDRESS, address(rows(open()), 1));

        // Play services that ask for an update: the service starts the update screen itself.
        PendingIntent update = PendingIntent.getActivity(app, 0, new Intent("com.google.android.gms.UPDATE"), 0);
        // The ConnectionResult carries the resolution PendingIntent, and the intent it starts must
        // have the UPDATE action.
        tracker.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, update));
        assertEquals("com.google.android.gms.UPDATE", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void findRouteNeedsThreeLettersAndGoogleMaps() {
        FindRoute_Source2Destination route = Robolectric.buildActivity(FindRoute_Source2Destination.class).setup().get();
        TextView destination = route.findViewById(R.id.autoComplete);
        // Trimmed, " NY " has only two letters, below the three required, so only the toast
        // appears.
        destination.setText(" NY ");
        route.findViewById(R.id.btn_go).performClick();
        assertEquals("Please Enter your destination First !", ShadowToast.getTextOfLatestToast());

        destination.setText("Paris");
        route.findViewById(R.id.btn_go).performClick();
        // Without Maps the navigation intent does not resolve, so a different toast is shown and
        // nothing starts.
        assertEquals("Please Install Google Map Application First !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(route).getNextStartedActivity());

        // Registers a Maps package for the google.navigation scheme so that the intent resolves.
        MainScreenTest.installMaps("google.navigation");
        route.findViewById(R.id.btn_go).performClick();
        Intent navigation = shadowOf(route).getNextStartedActivity();
        // The destination goes in q, and mode=d asks Maps for driving directions.
        assertEquals("google.navigation:q=Paris&mode=d", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    @Test
    public void mapScreensWithoutPlayServicesCloseWithAToast() {
        for (Class<? extends android.app.Activity> screen : List.of(My_Current_Location.class, My_Navigation_Point_Activity.class)) {
            // Without the PlayServices shadow, Play services count as unavailable here, so these
            // screens finish from onCreate.
            assertTrue(Robolectric.buildActivity(screen).create().get().isFinishing());
            assertEquals("GooglePlay Services is not Available on this device!", ShadowToast.getTextOfLatestToast());
        }
        // View_Location_On_Map takes the position as Gson JSON of a LatLng, plus the address.
        Intent intent = new Intent(app, View_Location_On_Map.class).putExtra("latlng", new Gson().toJson(new LatLng(1, 2))).putExtra("address", "E0");
        // This screen stays open without Play services, unlike the two above.
        assertFalse(Robolectric.buildActivity(View_Location_On_Map.class, intent).setup().get().isFinishing());
    }

    /** A device with Google Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // SUCCESS lets the screens get past their availability check.
            return ConnectionResult.SUCCESS;
        }
    }

    /** The map that Play services hand over once ready: it takes every call and snapshots a blank picture. */
    static GoogleMap map() {
        // A dynamic proxy answers every delegate call with null. snapshot is the only call it acts
        // on: its first argument is the callback, whose onSnapshotReady at once receives a blank 8
        // by 8 bitmap.
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(), new Class<?>[] { IGoogleMapDelegate.class }, (proxy, method, args) -> {
            if (method.getName().equals("snapshot")) {
                method.getParameterTypes()[0].getMethod("onSnapshotReady", Bitmap.class).invoke(args[0], Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            }
            return null;
        }));
    }

    @Test
    @Config(shadows = PlayServices.class)
    public void currentLocationAsksForLocationOnTheMapAndStartsOnceGranted() {
        ActivityController<My_Current_Location> screen = Robolectric.buildActivity(My_Current_Location.class).setup();
        // Before the map is ready and permission is granted, no API client exists.
        assertNull(screen.get().apiClient);
        screen.get().onMapReady(map());
        // Once the map is ready, the screen requests fine location and nothing else.
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // new int[1] is {0}, which is PERMISSION_GRANTED for the one requested permission.
        screen.get().onRequestPermissionsResult(0, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[1]);
        shadowOf(Looper.getMainLooper()).idle();
        // After the grant, the screen builds its API client.
        assertNotNull(screen.get().apiClient);
    }

    @Test
    @Config(shadows = PlayServices.class)
    public void currentLocationSharesTheMapSnapshot() {
        // Storage permission is granted first, so the share path writes the file without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        My_Current_Location screen = Robolectric.buildActivity(My_Current_Location.class).setup().get();
        screen.onMapReady(map());
        // The fab snapshots the map through the proxy and shares it in a chooser, whose
        // EXTRA_INTENT holds the real share intent.
        screen.findViewById(R.id.fab).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri snapshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is served through a content provider with this authority, and its last path
        // segment names the file in the cache directory.
        assertEquals("com.callelin.lock.provider", snapshot.getAuthority());
        // decodeFile returns null unless a real image was written there.
        assertNotNull(BitmapFactory.decodeFile(new File(app.getCacheDir(), snapshot.getLastPathSegment()).getPath()));
    }
}
