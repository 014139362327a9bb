/*
 * Adapts a list of ListItem intents to rows of the given layout and writes each item's label into
 * R.id.text. It keeps its own reference to the list handed to ArrayAdapter and reads items from it
 * directly in getView.
 */
package com.zentaria.hellobaby.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.hellobaby.R;

import java.util.ArrayList;

public class ListItemAdapter extends ArrayAdapter<ListItem> {
	
	private LayoutInflater mInflater;
	private ArrayList<ListItem> mList;
	private int mResource;
	
	public ListItemAdapter(Context context, int textViewResourceId,
			ArrayList<ListItem> objects) {
		super(context, textViewResourceId, objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = objects;
		mResource = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = mList.get(position);
		
		if (convertView == null) {
			// A new row is inflated with no parent only when there is no recycled view to reuse.
			convertView = mInflater.inflate(mResource, null);
		}
		
		if (listItem != null) {
			((TextView) convertView.findViewById(R.id.text))
					.setText(listItem.getText());

		}
		// The list_bg background is applied only when the list has two or more entries.
		if (mList.size() > 1) {
			((LinearLayout) convertView.findViewById(R.id.layout))
					.setBackgroundResource(R.drawable.list_bg);
		}

		return convertView;
	}

}
