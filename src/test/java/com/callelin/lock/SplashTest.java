/*
 * Robolectric tests of the splash screen's first-launch terms, its permission requests and its
 * timed hand-off to Gps_Main_Activity, plus the terms screen reached from it. Launch state lives
 * in the FIRST_TIME_LAUNCH_CHECK preference value_of_launch, which starts true and is set false
 * once the user agrees; agreed() reads it. Tests grant the three permissions through the
 * application shadow, then feed the screen a permission result with answer(), which idles the main
 * looper so the snackbar or started activity can be checked. Timed tests advance the looper clock
 * instead of waiting.
 */
package com.callelin.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callelin.lock.main_activity.Gps_Main_Activity;
import com.callelin.lock.privacypolicy.Privacy_Policy_List_Activity;
import com.callelin.lock.splash_screen.My_Splash_screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Order matters, because answer() compares these with the last request through
     * assertArrayEquals.
     */
    static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    static boolean agreed() {
        // A missing key reads as true, so a fresh install counts as not agreed.
        return !RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).getBoolean("value_of_launch", true);
    }

    /** The system's answer to the permission request the screen made last. */
    static void answer(Activity screen) {
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Cleared so that next() sees only an activity started in response to this result.
        shadowOf(screen).clearNextStartedActivities();
        // Request code 1 and the same zero-filled array are passed every time; the granted and
        // denied tests differ only in what grant() set, so the screen's outcome follows the
        // application's actual permission state rather than this array.
        screen.onRequestPermissionsResult(1, PERMISSIONS, new int[3]);
        // Runs whatever the result handler posted before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String snackbar(Activity screen) {
        // Finds the Material snackbar's text view in this activity's hierarchy; throws
        // NullPointerException when no snackbar is shown.
        return ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static String next(Activity screen) {
        // Throws NullPointerException when nothing was started, so tests use assertNull on
        // getNextStartedActivity for that case.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheTermsAndAgreeNeedsTheCheckbox() {
        My_Splash_screen splash = Robolectric.buildActivity(My_Splash_screen.class).setup().get();
        // On first launch the terms block is visible and the loading block invisible rather than
        // gone.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_terms_contions).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.ll_loading).getVisibility());
        // Agreeing with the checkbox unticked only toasts: no permission request is made and the
        // flag stays unset.
        splash.findViewById(R.id.btn_i_agree_splash_screen).performClick();
        assertEquals("Please accept terms and conditions first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertFalse(agreed());
    }

    @Test
    public void agreeingAsksForThePermissionsThenOpensTheMainScreen() {
        My_Splash_screen splash = Robolectric.buildActivity(My_Splash_screen.class).setup().get();
        ((CheckBox) splash.findViewById(R.id.checkbox_i_accept)).setChecked(true);
        splash.findViewById(R.id.btn_i_agree_splash_screen).performClick();
        // The flag is stored on agreeing, before the permission answer arrives.
        assertTrue(agreed());
        grant();
        answer(splash);
        assertEquals(Gps_Main_Activity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsShowTheSnackbarThatFitsTheRationale() {
        My_Splash_screen splash = Robolectric.buildActivity(My_Splash_screen.class).setup().get();
        ((CheckBox) splash.findViewById(R.id.checkbox_i_accept)).setChecked(true);
        splash.findViewById(R.id.btn_i_agree_splash_screen).performClick();
        // Nothing granted and no rationale requested gives the settings message.
        answer(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("You have disabled the permissions, Enable it from setting", snackbar(splash));

        // With two permissions granted and the system asking for a rationale for the third, the
        // other message appears, so the text depends on shouldShowRequestPermissionRationale for
        // what is still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[2], true);
        answer(splash);
        assertEquals("In order to use this app you need to allow all permissions required by this app", snackbar(splash));
    }

    @Test
    public void laterLaunchesAskForMissingPermissionsOrOpenTheMainScreenAfterTheTimer() {
        // Marks the terms as already agreed; the screen then skips the terms and, lacking
        // permissions, requests them during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).edit().putBoolean("value_of_launch", false).commit();
        My_Splash_screen asking = Robolectric.buildActivity(My_Splash_screen.class).setup().get();
        assertEquals(View.INVISIBLE, asking.findViewById(R.id.ll_terms_contions).getVisibility());
        assertArrayEquals(PERMISSIONS, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        shadowOf(asking).clearNextStartedActivities();

        grant();
        My_Splash_screen splash = Robolectric.buildActivity(My_Splash_screen.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // At 4900 ms nothing has started, and the next 100 ms reach 5000 ms and start the main
        // screen, so the delay lies in between and changing it breaks these checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Gps_Main_Activity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theClosedSplashOpensTheMainScreenNoMoreWhileTheAdLoads() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).edit().putBoolean("value_of_launch", false).commit();
        // Both flags false and permissions granted, so the splash waits out its timer and then
        // starts the main screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("CHECK_PURCHASE_HISTORY", Context.MODE_PRIVATE).edit().putBoolean("check_purchase_history", false).commit();
        grant();
        ActivityController<My_Splash_screen> splash = Robolectric.buildActivity(My_Splash_screen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Gps_Main_Activity.class.getName(), next(splash.get()));
        // After destroying the splash, 3 more seconds must start nothing further: no delayed work
        // may open the main screen a second time once the splash is gone.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void termsLinkOpensTheTermsWhoseAgreeLeadsOnAndWhoseBackReturns() {
        My_Splash_screen splash = Robolectric.buildActivity(My_Splash_screen.class).setup().get();
        splash.findViewById(R.id.txt_term_conditions).performClick();
        assertEquals(Privacy_Policy_List_Activity.class.getName(), next(splash));

        // Robolectric does not launch the started intent, so the terms screen is built separately.
        Privacy_Policy_List_Activity terms = Robolectric.buildActivity(Privacy_Policy_List_Activity.class).setup().get();
        RecyclerView list = terms.findViewById(R.id.privacypolicy_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        String[] headings = terms.getResources().getStringArray(R.array.privacy_policy_heading);
        // Compares adapter items rather than children, and the layout above is what lets the
        // holder for position 0 be found.
        assertEquals(headings.length, list.getAdapter().getItemCount());
        assertEquals(headings[0], ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.policy_heading)).getText().toString());

        // Agreeing here stores the same flag and requests the same three permissions as the
        // splash.
        terms.findViewById(R.id.btn_i_agree).performClick();
        assertTrue(agreed());
        answer(terms);
        assertEquals("You have disabled the permissions, Enable it from setting", snackbar(terms));
        grant();
        answer(terms);
        assertEquals(Gps_Main_Activity.class.getName(), next(terms));

        Privacy_Policy_List_Activity back = Robolectric.buildActivity(Privacy_Policy_List_Activity.class).setup().get();
        // Back leads to the splash screen and finishes this one.
        back.onBackPressed();
        assertEquals(My_Splash_screen.class.getName(), next(back));
        assertTrue(back.isFinishing());
    }
}
