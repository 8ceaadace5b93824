/*
 * Robolectric test of the privacy-policy screen opened from the navigation drawer: every heading
 * and text from the two string arrays must appear in order, and its CLOSE button must finish the
 * activity.
 */
package com.callelin.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callelin.lock.privacypolicy.Privacy_Policy_List_Activity_Navigation_Drawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void drawerPolicyListsEveryHeadingWithItsTextAndCloses() {
        Activity activity = Robolectric.buildActivity(Privacy_Policy_List_Activity_Navigation_Drawer.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.privacypolicy_recyclerview);
        // Forces a layout 4000 px tall so every row is bound as a child; the count below compares
        // children, so rows left off-screen would make it fail.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);

        String[] headings = activity.getResources().getStringArray(R.array.privacy_policy_heading);
        String[] texts = activity.getResources().getStringArray(R.array.privacy_policy_text);
        assertEquals(headings.length, rv.getChildCount());
        for (int i = 0; i < headings.length; i++) {
            View row = rv.getChildAt(i);
            assertEquals(headings[i], ((TextView) row.findViewById(R.id.policy_heading)).getText().toString());
            assertEquals(texts[i], ((TextView) row.findViewById(R.id.policy_text)).getText().toString());
        }

        // Same id as the agree button on the terms screen reached from the splash, but on this
        // screen it only closes.
        Button close = activity.findViewById(R.id.btn_i_agree);
        assertEquals("CLOSE", close.getText().toString());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
