/*
 * Abstract base for list screens: subclasses supply ListItem entries, and setView hooks the list
 * to its adapter. Each row is itself an Intent, so a tap starts that row's activity directly.
 */
package com.zentaria.hellobaby.backup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentaria.hellobaby.BaseActivity;

import java.util.ArrayList;

public abstract class ListActivity  extends BaseActivity implements 
	AdapterView.OnItemClickListener {
	
	public static final String TAG = "ListActivity";
	
	private ListView mListView;
	private ListItemAdapter mAdapter;
	
	public abstract ArrayList<ListItem> getListArray();

	@Override
	public int getBodyLayout() {
		// DO NOT MODIFY THIS METHOD
		return 0;
	}
	
	@Override
	public void setView() {
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is cast straight to ListItem, which extends Intent, so it can be passed to
		// startActivity.
		ListItem item = (ListItem) parent.getItemAtPosition(position);
		startActivity(item);

	}

}
