/*
 * The adapter keeps the caller's list by reference rather than copying it, so changes to that list
 * appear only after the caller notifies the adapter. Each ViewHolder looks up its two text views
 * once, which leaves onBindViewHolder only setting the texts.
 */
package com.callelin.lock.privacypolicy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callelin.lock.R;

import java.util.List;

/**
 * Rows of the privacy policy list: each item's heading above its text.
 */
public class PrivacyPolicyAdapter extends RecyclerView.Adapter<PrivacyPolicyAdapter.ViewHolder> {
	private final List<PrivacyPolicyItem> items;

	public PrivacyPolicyAdapter(List<PrivacyPolicyItem> items)
	{
		this.items = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView adds the row to itself.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_privacy_policy, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.heading.setText(items.get(position).getHeading());
		holder.text.setText(items.get(position).getText());
	}

	@Override
	public int getItemCount()
	{
		// An empty list gives no rows.
		return items.size();
	}

	/**
	 * Holds the heading and text views found in the row, so rebinding does not search the layout
	 * again.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView heading;
		TextView text;

		ViewHolder(View itemView)
		{
			super(itemView);
			heading = itemView.findViewById(R.id.policy_heading);
			text = itemView.findViewById(R.id.policy_text);
		}
	}
}
