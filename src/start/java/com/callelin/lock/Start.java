/*
 * A Robolectric test class used as an entry point. For each of two launcher activities, launch
 * brings the activity to the visible state and walks its window's decor view. print goes
 * depth-first in child order, skips invisible views together with everything inside them, and
 * marks each output line as plain text, [button] or [image].
 */
package com.callelin.lock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callelin.lock.splash_screen.My_Splash_screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches each launcher activity under Robolectric, the Android host, and
 * prints the texts and buttons its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() {
		for (Class<? extends Activity> launcher : java.util.List.of(My_Splash_screen.class, Starting_Act.class)) {
			// setup() runs create, start, postCreate, resume and visible, so the layout is
			// attached and laid out when it is printed.
			Activity activity = Robolectric.buildActivity(launcher).setup().get();
			System.out.println("== " + launcher.getSimpleName());
			print(activity.getWindow().getDecorView());
		}
	}

	static void print(View view) {
		// A GONE or INVISIBLE parent hides its children, so returning here skips the whole
		// subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Button extends TextView, so buttons reach this branch and get the [button] tag; text
			// views with empty text print nothing, and their descriptions are not checked.
			System.out.println((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
		} else if (view.isClickable() && view.getContentDescription() != null) {
			// Clickable non-text views with a description, such as image buttons, print as
			// [button]; unclickable described views print as [image], and undescribed ones print
			// nothing.
			System.out.println("[button] " + view.getContentDescription());
		} else if (view.getContentDescription() != null) {
			System.out.println("[image] " + view.getContentDescription());
		}
	}
}
