/*
 * The two-argument constructor puts version and whatsNew into the argument bundle, which the
 * system restores with the fragment. On re-creation the system uses the empty constructor, and
 * onCreateDialog reads the same bundle. Update calls Utility.rateApp with the activity; Later has
 * no listener, so it only dismisses the dialog.
 */
package com.callelin.lock.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.callelin.lock.Utility;

/**
 * Tells that a newer version is online and what is new in it. Update opens this app's store
 * page; Later closes. The texts travel as arguments so the dialog survives re-creation.
 */
public class UpdateDialogFragment extends DialogFragment
{
    /**
     * Must stay public and empty for re-creation; the arguments have to come from the other
     * constructor or from setArguments before the dialog is shown.
     */
    public UpdateDialogFragment()
    {
    }

    public UpdateDialogFragment(String version, String whatsNew)
    {
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putString("whats_new", whatsNew);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // getActivity() is read when a button is clicked, so the update action uses whichever
        // activity currently hosts the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Version " + getArguments().getString("version") + " is available")
                .setMessage(getArguments().getString("whats_new"))
                .setPositiveButton("Update", (dialog, which) -> Utility.rateApp(getActivity()))
                .setNegativeButton("Later", null)
                .create();
    }
}
