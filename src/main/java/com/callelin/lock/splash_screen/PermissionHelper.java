/*
 * Checks and requests a fixed array of three permissions. The isFirst, isSecond and
 * isThirdPermissionDenied methods index that array by position, so reordering it changes what each
 * one tests. The activity is used for requests and rationale queries and the context for status
 * checks; requests use code 1, which the activity's onRequestPermissionsResult must expect.
 */
package com.callelin.lock.splash_screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The app's three run-time permissions, in this order: fine location, coarse location and
 * external storage.
 */
public class PermissionHelper
{
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity activity;
    private final Context context;

    public PermissionHelper(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    public void requestPermissions()
    {
        // The result arrives later in the activity's onRequestPermissionsResult with request code
        // 1; nothing here waits for it.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
    }

    /**
     * PERMISSION_GRANTED only when all three are granted, else PERMISSION_DENIED.
     */
    public int getPermissionStatus()
    {
        // Stops at the first denied permission: with fine granted and coarse denied, it returns
        // DENIED without checking storage.
        if (isFirstPermissionDenied() || isSecondPermissionDenied() || isThirdPermissionDenied())
            return PackageManager.PERMISSION_DENIED;
        return PackageManager.PERMISSION_GRANTED;
    }

    public boolean isFirstPermissionDenied()
    {
        return isDenied(PERMISSIONS[0]);
    }

    public boolean isSecondPermissionDenied()
    {
        return isDenied(PERMISSIONS[1]);
    }

    public boolean isThirdPermissionDenied()
    {
        return isDenied(PERMISSIONS[2]);
    }

    /**
     * True when the system would show a rationale for any of the three.
     */
    public boolean shouldShowPermissionRationale()
    {
        // Returns at the first permission that needs a rationale. This is false both before the
        // first request and after the user has chosen not to be asked again, so this result alone
        // cannot tell those two cases apart.
        for (String permission : PERMISSIONS)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return true;
        }
        return false;
    }

    private boolean isDenied(String permission)
    {
        // Any result other than PERMISSION_GRANTED counts as denied.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
