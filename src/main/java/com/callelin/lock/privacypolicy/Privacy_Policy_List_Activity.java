package com.callelin.lock.privacypolicy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callelin.lock.R;
import com.callelin.lock.main_activity.Gps_Main_Activity;
import com.callelin.lock.splash_screen.My_Splash_screen;
import com.callelin.lock.splash_screen.PermissionHelper;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Privacy_Policy_List_Activity extends AppCompatActivity {
	RecyclerView recyclerView;
	PermissionHelper permissionHelper;
	
	
	/**
	 * Pairs heading i with text i. The heading array sets the count, so the text array needs at
	 * least as many entries, or an index error is thrown. For example, 3 headings and 3 texts give
	 * 3 items. The 50 is only an initial capacity, not a limit.
	 */
	private List<PrivacyPolicyItem> loadPolicyItems() 
	{
		String[] heading_keys = this.getResources().getStringArray(R.array.privacy_policy_heading);
		String[] heading_texts = this.getResources().getStringArray(R.array.privacy_policy_text);

		List<PrivacyPolicyItem> privacyPolicyItems = new ArrayList<>(50);
		for(int i = 0; i < heading_keys.length; i++)
		{
			PrivacyPolicyItem item = new PrivacyPolicyItem();
			item.setHeading(heading_keys[i]);
			item.setText(heading_texts[i]);
			privacyPolicyItems.add(item);
		}



		return privacyPolicyItems;

	}

	/**
	 * A denial of any one of the three permissions blocks progress. If the helper reports that a
	 * rationale should be shown, the Snackbar button requests the permissions again. Otherwise the
	 * button opens this app's details page in system settings. LENGTH_INDEFINITE keeps the message
	 * on screen until the user acts.
	 */
	private void checkPermissionsAndProceed()
	{

		//Some permissions are still missing: ask again or send the user to the app settings
		if (permissionHelper.isFirstPermissionDenied() || permissionHelper.isSecondPermissionDenied() || permissionHelper.isThirdPermissionDenied())
		{
			Snackbar snackbar;
			String button_msg;
			View.OnClickListener action_listner;
			if (permissionHelper.shouldShowPermissionRationale())
			{
				snackbar = Snackbar.make(findViewById(R.id.privacy_policy_root_layout), "In order to use this app you need to allow all permissions required by this app", Snackbar.LENGTH_INDEFINITE);
				button_msg = "Allow";
				action_listner = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						permissionHelper.requestPermissions();
					}
				};
			}
			else
			{
				snackbar = Snackbar.make(findViewById(R.id.privacy_policy_root_layout), "You have disabled the permissions, Enable it from setting", Snackbar.LENGTH_INDEFINITE);
				button_msg = "SETTING";
				action_listner = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				};
			}

			snackbar.setAction(button_msg, action_listner);
			snackbar.show();

		}
		else
		{
			// All three permissions are granted. The activity finishes after starting the main
			// screen, so Back does not return here.
			Intent intent = new Intent(this, Gps_Main_Activity.class);
			startActivity(intent);
			finish();
		}
	}


    @Override
    public void onBackPressed()
    {
    	// Back does not pop to whatever screen was below. It starts a new splash screen and
    	// finishes this one.
    	Intent intent = new Intent(Privacy_Policy_List_Activity.this, My_Splash_screen.class);
        startActivity(intent);
        finish();
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_privacy_policy);

		// Created before the button listener and the permission callbacks, all of which use it.
		permissionHelper = new PermissionHelper(this, this);

		recyclerView = this.findViewById(R.id.privacypolicy_recyclerview);
		// The list is set once below, and item changes never resize the RecyclerView itself.
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(llm);
		PrivacyPolicyAdapter adapter = new PrivacyPolicyAdapter(loadPolicyItems());
		recyclerView.setAdapter( adapter );

         
        AppCompatButton agree_button = this.findViewById(R.id.btn_i_agree);
        
         agree_button.setOnClickListener(v ->
		 {
			 // Runtime permission requests exist only from API 23 (M). Below that there is no
			 // dialog, so the tap goes straight to the main screen.
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			 {
				 ImageView imageView = findViewById(R.id.hide_screen);
				 // The bg drawable is put into the hide_screen view before the permission dialog
				 // is requested.
				 Picasso.with(this).load(R.drawable.bg).into(imageView);

				 permissionHelper.requestPermissions();
			 } else
			 {
				 Intent intent = new Intent(Privacy_Policy_List_Activity.this, Gps_Main_Activity.class);
				 startActivity(intent);
			 }
			 // Runs after either branch on every tap. Writing false ends the first launch, which
			 // lets onRestart here and in My_Splash_screen run the permission check.
			 getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).edit().putBoolean("value_of_launch", false).apply();
		 });


	} 




    @Override
    protected void onRestart()
    {
        super.onRestart();
		SharedPreferences sharedPreferences = getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE);
		// The default of true treats a missing key as a first launch, so the check runs only after
		// agree has been tapped.
		if (!sharedPreferences.getBoolean("value_of_launch", true))
		{
			checkPermissionsAndProceed();
		}
    }


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Ignores requestCode and grantResults and re-checks all three permissions after any
		// request.
		checkPermissionsAndProceed();
	}

}
