/*
 * Shows the same policy list as Privacy_Policy_List_Activity, from the same layout and string
 * arrays, but read-only. The agree button is relabelled CLOSE and only finishes the activity.
 * There is no permission or launch-flag handling here.
 */
package com.callelin.lock.privacypolicy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callelin.lock.R;

import java.util.ArrayList;
import java.util.List;

public class Privacy_Policy_List_Activity_Navigation_Drawer extends AppCompatActivity {
	RecyclerView recyclerView;
	
	
	/**
	 * Same pairing as on the agreement screen: the heading count drives the loop, so the text
	 * array must be at least as long.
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

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_privacy_policy);
		
		
		recyclerView = this.findViewById(R.id.privacypolicy_recyclerview);
		// The list is filled once, from resources, and never changes size afterwards.
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(llm);
		PrivacyPolicyAdapter adapter = new PrivacyPolicyAdapter(loadPolicyItems());
		recyclerView.setAdapter( adapter );

        
        AppCompatButton agree_button = this.findViewById(R.id.btn_i_agree);
        // The layout is shared with the agreement screen, so the label is replaced in code.
        agree_button.setText("CLOSE");
        
         agree_button.setOnClickListener(v ->
        {
        	finish();
        });
	} 




}
