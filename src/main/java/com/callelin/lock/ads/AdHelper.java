/*
 * attach must be given the host activity before showAd is called.
 */
package com.callelin.lock.ads;

import android.app.Activity;

/**
 * Shows the app's shared interstitial from a screen that has no ad of its own.
 */
public interface AdHelper {

    void attach(Activity activity);

    void showAd();
}
