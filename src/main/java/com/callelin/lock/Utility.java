/*
 * Static helpers that open store pages, a share chooser, a feedback-mail chooser and a publisher
 * search. Each one acts only after isNetConnected reports a connected network; when offline, each
 * shows the same long toast instead. Every intent that is started carries FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when an activity is started from a context that is not an activity, so
 * callers may pass any context.
 */
package com.callelin.lock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

public final class Utility {
	/**
	 * Opens the store details page for a fixed package id; the seven helpers below follow the same
	 * check-then-open shape with other ids.
	 */
	static void autumnleaves(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.panache.A001.L001"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	static void fingerprint_lock_ad_new(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.galaxyappsstudio.fingerprintlockscreenprank.free"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	static void music_player(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.galaxyappsstudio.musicplayerclassicfree"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	static void myname(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.galaxystudio.myname.lwp"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	static void note4wallpapers(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.galaxystudio.note4.lwp"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	static void flashoncall(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.callelin.flashoncall"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	static void routefinder(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.callelin.routefinder"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	static void callerannouncer(final Context ctx) {
		if (isNetConnected(ctx)) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.callelin.caller_announcer"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens this app's own store page, where it can be rated.
	 */
	public static void rateApp(final Context ctx) {
		if (isNetConnected(ctx)) {
			// Builds the details URI from ctx.getPackageName(), so it follows whatever package the
			// app is installed under.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + ctx.getPackageName()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	public static void feedback(final Context ctx) {
		// The subject is "Feedback for " plus the app_name string, and the body holds placeholder
		// text for the user to replace.
		String appname = ctx.getResources().getString(R.string.app_name);
		if (isNetConnected(ctx)) {

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@studio.example" });
			emailIntent
					.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + appname);
			emailIntent.putExtra(Intent.EXTRA_TEXT, "Write your feedback");
			// Wrapped in a chooser, so the user picks which mail app sends the message.
			ctx.startActivity(Intent.createChooser(emailIntent,
					"Drop a mail to us ...").addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK));

		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isNetConnected(final Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network short-circuits to false before isAvailable and isConnected are
		// called; each check fetches the network info again.
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected())
			return true;
		return false;
	}

	public static void share(final Context ctx) {
		if (isNetConnected(ctx)) {
			String appname = ctx.getResources().getString(R.string.app_name);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appname);
			// Shares the web store link for this app's own package, so it opens even on devices
			// without the store app.
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
			// The chooser, not the inner send intent, is the one started, so it is the one that
			// gets the new-task flag.
			Intent i = Intent.createChooser(sharingIntent,
					"Share Fingerprint Lock");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);

		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

	public static void moreapps(final Context ctx, String publishername) {
		if (isNetConnected(ctx)) {

			// Searches the store for apps by the given publisher name.
			Intent pubPage = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:" + publishername));
			pubPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(pubPage);
		} else {
			Toast.makeText(ctx,
					"No Internet connection found ! Please ensure Wi-fi or Data connection is on",
					Toast.LENGTH_LONG).show();
		}
	}

}
