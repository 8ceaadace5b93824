/*
 * Steps through a two-image tutorial and then hands off to Preview_2. The current step is held
 * only in which step image is visible. sendNext and sendPrevious flip those visibilities and
 * enable or disable the navigation buttons to match, and next on the second image opens Preview_2.
 */
package com.callelin.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class HowToUse extends Activity {

	ImageView ivStep1, ivStep2, ivStep3;
	ImageButton btnNxt, btnPrv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must be requested before setContentView, so this order matters; the flag
		// then hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_how_to_use);
		initVars();
	}

	private void initVars() {
		ivStep1 = (ImageView) findViewById(R.id.iv_pr1);
		ivStep2 = (ImageView) findViewById(R.id.iv_pr2);
		btnNxt = (ImageButton) findViewById(R.id.btn_next_pr);
		btnPrv = (ImageButton) findViewById(R.id.btn_previous_pr);
		// The first step has nothing before it (ImageButton has no android:enabled attribute).
		btnPrv.setEnabled(false);

	}

	public void sendNext(View view) {
		// Moving forward always leaves a step behind, so previous is enabled before the branch.
		btnPrv.setEnabled(true);
		if (ivStep1.getVisibility() == View.VISIBLE) {
			ivStep1.setVisibility(View.INVISIBLE);
			ivStep2.setVisibility(View.VISIBLE);
		} else if (ivStep2.getVisibility() == View.VISIBLE) {
			Intent levelSelectIntent = new Intent(this, Preview_2.class);
			startActivity(levelSelectIntent);
			// Finishing removes the tutorial from the back stack, so pressing back from Preview_2
			// does not return here.
			finish();
		}
	}

	public void sendPrevious(View view) {
		btnNxt.setEnabled(true);
		if (ivStep2.getVisibility() == View.VISIBLE) {
			ivStep2.setVisibility(View.INVISIBLE);
			ivStep1.setVisibility(View.VISIBLE);
			// Back on the first step, previous is disabled again, as initVars left it.
			btnPrv.setEnabled(false);
		} else if (ivStep3.getVisibility() == View.VISIBLE) {
			ivStep3.setVisibility(View.INVISIBLE);
			ivStep2.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
