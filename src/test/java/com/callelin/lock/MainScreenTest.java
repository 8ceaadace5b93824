/*
 * Robolectric tests for the GPS main screen and its Bookmarks screen: they open Gps_Main_Activity,
 * tap grid tiles, drawer rows and bottom-sheet choices, and check the resulting intents, dialogs,
 * alarms and shared preferences. setUp grants the location permissions and turns the GPS provider
 * on so startup shows no prompt; tests that need a prompt undo one of these. Because RecyclerView
 * binds rows only after measure and layout, every lookup goes through laidOut. tap idles the main
 * looper so a tile's launch has happened before the started-activity queue is read. Tile positions
 * shift when remove_ads is stored as false, so positions differ between the first two tests.
 */
package com.callelin.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callelin.lock.location_history.User_Location_History_List;
import com.callelin.lock.location_address.Location_Address_New;
import com.callelin.lock.main_activity.Gps_Main_Activity;
import com.callelin.lock.nearest_places.Nearest_Place_On_Map_Activity;
import com.callelin.lock.nearest_places.Nearest_Places_List;
import com.callelin.lock.privacypolicy.Privacy_Policy_List_Activity_Navigation_Drawer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted by default so the startup path runs without a permission request; the permission
        // test denies them again first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Makes the Google Maps app handle VIEW intents of the given scheme. */
    static void installMaps(String scheme) {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity is registered before its filter, so resolving a VIEW intent with that
        // scheme now finds a handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    static Gps_Main_Activity open() {
        Gps_Main_Activity main = Robolectric.buildActivity(Gps_Main_Activity.class).setup().get();
        // Idling runs whatever the activity posted while starting, so dialogs and fragments shown
        // from posted work exist when a test checks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView creates and binds view holders only after measure and layout; a 480 by 4000
        // pixel box is tall enough that every position under test is bound, so
        // findViewHolderForAdapterPosition returns non-null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static RecyclerView tiles(Gps_Main_Activity main) {
        // Lays out again on each call, so the holders reflect any change since the last lookup.
        return laidOut(main.findViewById(R.id.recycler_view_gps_main_activity));
    }

    /** Taps the tile at the grid position and lets its zoom animation run to its end. */
    static void tap(Gps_Main_Activity main, int position) {
        tiles(main).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(RecyclerView tiles, int position) {
        // tv_name holds the tile label, which the tests compare with the expected title at a
        // position.
        return ((TextView) tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void tilesOpenTheirScreensAfterTheZoom() {
        Gps_Main_Activity main = open();
        // Each row is a position, the expected title and the target activity class, valid for the
        // default grid; position 6 is not in the list.
        Object[][] tiles = {
                { 2, "My Current Location", My_Current_Location.class }, { 3, "Location History", User_Location_History_List.class },
                { 4, "Find Route", FindRoute_Source2Destination.class }, { 5, "Share Address", Location_Address_New.class },
                { 7, "Navigation Point", My_Navigation_Point_Activity.class }, { 8, "Bookmarks", Book_Mark.class } };
        for (Object[] tile : tiles) {
            assertEquals(tile[1], title(tiles(main), (Integer) tile[0]));
            tap(main, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[2]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Rate Us opens the store page for this app's own package, checked through the intent's
        // data URI.
        assertEquals("Rate Us", title(tiles(main), 9));
        tap(main, 9);
        assertEquals("market://details?id=com.callelin.lock", shadowOf(main).getNextStartedActivity().getDataString());
        // Position 10 shares through a chooser, and position 12 opens the publisher's store
        // search.
        tap(main, 10);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        tap(main, 12);
        assertEquals("market://search?q=pub:Sample Publisher", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAdsTheTilesKeepTheirActions() {
        // Storing remove_ads as false moves Navigation Point from 7 to 6 and Bookmarks from 8 to
        // 7, and puts More Apps at 11.
        app.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE).edit().putBoolean("remove_ads", false).commit();
        Gps_Main_Activity main = open();
        assertEquals("Navigation Point", title(tiles(main), 6));
        tap(main, 6);
        assertEquals(My_Navigation_Point_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bookmarks", title(tiles(main), 7));
        tap(main, 7);
        assertEquals(Book_Mark.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("More Apps", title(tiles(main), 11));
        tap(main, 11);
        assertEquals("market://search?q=pub:Sample Publisher", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void locationGrantedAfterStartStartsTheLocationClient() throws Exception {
        // Permissions are denied before the build, so tapping Location History must ask for them
        // with request code 23.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<Gps_Main_Activity> main = Robolectric.buildActivity(Gps_Main_Activity.class).setup();
        tap(main.get(), 3);
        assertEquals(23, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is delivered by hand: new int[1] holds a single 0, which is
        // PackageManager.PERMISSION_GRANTED.
        main.get().onRequestPermissionsResult(23, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[1]);
        shadowOf(Looper.getMainLooper()).idle();
        // googleApiClient is private, so reflection reads it; a non-null value after the result
        // shows the location client was started.
        Field client = Gps_Main_Activity.class.getDeclaredField("googleApiClient");
        client.setAccessible(true);
        assertNotNull(client.get(main.get()));
    }

    @Test
    public void withGpsOffOrNoInternetATileShowsTheirDialog() {
        Gps_Main_Activity main = open();
        // GPS is turned off only after open, so no startup dialog appears, and the dialog seen
        // comes from the tap on tile 3.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(main, 3);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("TURN ON LOCATION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // With no network, Rate Us shows an internet dialog and launches nothing; GPS is still
        // off, so this dialog comes from the connectivity check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main, 9);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("INTERNET NOT AVAILABLE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void gpsOffAtStartShowsTheGpsDialog() {
        // With GPS off before the activity starts, the dialog appears during startup, with no tap.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        assertEquals("TURN ON LOCATION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void favouritesAreSeededChosenInTheSheetAndOpenTheNearbySearch() {
        Gps_Main_Activity main = open();
        // Position 1 is the nearby-places tile holding its own list; three favourites are seeded,
        // with Petrol Pump at index 1.
        RecyclerView row = laidOut(tiles(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nearby_shortcut_recycler_view));
        assertEquals(3, row.getAdapter().getItemCount());
        assertEquals("Petrol Pump", ((TextView) row.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name_nearby)).getText().toString());

        // Index 2 of the seeded row expands the selection sheet; one second of looper time lets
        // the sheet settle in EXPANDED.
        row.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottom_sheet_for_favourite_places_selection_list));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        RecyclerView choices = laidOut(main.findViewById(R.id.recycler_view_favourite_nearby_selection));
        // The sheet offers six place types; Hospital, at index 2, starts unchecked.
        assertEquals(6, choices.getAdapter().getItemCount());
        CompoundButton hospital = choices.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.favourite_nearby_check_box);
        assertFalse(hospital.isChecked());
        // Checking a box writes the JSON list to preferences at once, before Apply.
        hospital.setChecked(true);
        assertTrue(app.getSharedPreferences("USER_BOOLEAN_PREFERENCE", Context.MODE_PRIVATE).getString("list_in_json", "").contains("hospital"));

        // Apply rebuilds the row from the saved list: four entries, with Hospital at index 2.
        main.findViewById(R.id.btn_apply_bottomsheet).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row = laidOut(tiles(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nearby_shortcut_recycler_view));
        assertEquals(4, row.getAdapter().getItemCount());
        assertEquals("Hospital", ((TextView) row.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_name_nearby)).getText().toString());

        // A place entry opens the map search and passes its lowercase type as place_type.
        row.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Nearest_Place_On_Map_Activity.class.getName(), search.getComponent().getClassName());
        assertEquals("hospital", search.getStringExtra("place_type"));

        // View all on the same tile opens the full nearby list.
        tiles(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_view_all).performClick();
        assertEquals(Nearest_Places_List.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerEntriesActAndBackAsksBeforeExit() {
        Gps_Main_Activity main = open();
        RecyclerView drawer = laidOut(main.findViewById(R.id.recyclerview_in_navigation_view));
        // Drawer rows: 0 opens the publisher's store search, 1 sends feedback mail through a
        // chooser, 2 opens the privacy policy.
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("market://search?q=pub:Sample Publisher", shadowOf(main).getNextStartedActivity().getDataString());
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The chooser's EXTRA_INTENT carries the mail intent, whose first recipient is checked.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Privacy_Policy_List_Activity_Navigation_Drawer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ver 1.0", ((TextView) main.findViewById(R.id.verson_name)).getText().toString());

        // Back does not finish the activity: it shows the exit dialog fragment, which is found by
        // its tag once idling has committed the transaction.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View exit = main.getSupportFragmentManager().findFragmentByTag("exit_dialouge").getView();
        assertFalse(main.isFinishing());
        // Only the dialog's OK button finishes the activity.
        exit.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startSchedulesTheHistoryAlarmAtTheSavedInterval() {
        // A stored Seekbar_Value of 5 means a repeating alarm every 5 minutes: 5 × 60 × 1000 =
        // 300000 ms.
        app.getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE).edit().putInt("Seekbar_Value", 5).commit();
        open();
        // The shadow's next scheduled alarm is the one open() set; its interval is compared in
        // milliseconds.
        assertEquals(5 * 60 * 1000, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getIntervalMs());
    }

    static void database(String version) throws Exception {
        // Writes a temporary JSON file holding the app_version name and what's-new text, then
        // points the firebase.database.file property at it for the next open() to read.
        File file = File.createTempFile("database", ".json");
        Files.writeString(file.toPath(), "{\"app_version\": {\"version_name\": \"" + version + "\", \"whats_new_text\": \"Faster maps\"}}");
        System.setProperty("firebase.database.file", file.getPath());
    }

    @Test
    public void aHigherOnlineVersionShowsTheUpdateDialog() throws Exception {
        // An online 2.0 is above the installed "Ver 1.0", so the update dialog is added; 0.5 is
        // below, so it is not. The lookup uses the framework fragment manager, not the support
        // one.
        database("2.0");
        Gps_Main_Activity main = open();
        assertNotNull(main.getFragmentManager().findFragmentByTag("update_dialog"));
        database("0.5");
        main = open();
        assertNull(main.getFragmentManager().findFragmentByTag("update_dialog"));
        // Clearing the property keeps later tests from reading this file.
        System.clearProperty("firebase.database.file");
    }

    @Test
    public void bookmarksAreAddedListedClearedAndNavigated() {
        Gps_Main_Activity main = open();
        // Position 8 is Bookmarks in the default grid; the launched intent is replayed to build
        // the Book_Mark screen.
        tap(main, 8);
        Book_Mark bookmarks = Robolectric.buildActivity(Book_Mark.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView input = bookmarks.findViewById(R.id.et_bookmark);
        // With the text box empty, adding shows a toast and stores nothing.
        bookmarks.bookmarkLocation(input);
        assertEquals("Enter City, Place or Location in the Text Box to add as Book_Mark ! Text Box is Empty ?? ", ShadowToast.getTextOfLatestToast());
        // Each added place goes into the list and into the string set "set" of gps_tracker_prefs;
        // a set keeps no order, so item 0 is read from the adapter rather than assumed.
        for (String place : new String[] { "Paris", "Rome" }) {
            input.setText(place);
            bookmarks.bookmarkLocation(input);
        }
        ListView list = bookmarks.findViewById(R.id.lv_bookmark);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Set.of("Paris", "Rome"), app.getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE).getStringSet("set", null));

        // A maps handler for the google.navigation scheme is registered before a bookmark is
        // tapped; the launch carries q= followed by that bookmark's text.
        installMaps("google.navigation");
        list.performItemClick(null, 0, 0);
        assertEquals("google.navigation:q=" + list.getAdapter().getItem(0), shadowOf(bookmarks).getNextStartedActivity().getDataString());

        // Clearing asks first; the dialog's delete button empties the list and removes the stored
        // key entirely, so getStringSet falls back to null.
        bookmarks.clearBookmark(input);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(app.getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE).getStringSet("set", null));
        // A second clear, with nothing stored, shows the nothing-to-delete toast.
        bookmarks.clearBookmark(input);
        assertEquals("No Book_Mark City or Place found to Delete ?? ", ShadowToast.getTextOfLatestToast());
    }
}
