/*
 * Lists three titled entries and starts the settings screen at the tapped position.
 */
package com.smart.swkey.nonroot;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher screen: one entry for each settings screen.
 */
public class main extends ListActivity {
	/**
	 * Indexed by list position, so it must match the tabs array below in order and length: entry 0
	 * opens swkey.
	 */
	private static final Class<?>[] screens = {swkey.class, preferenceGeneral.class, preferenceLookAndFeel.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		String[] tabs = {getString(R.string.tab1), getString(R.string.tab2), getString(R.string.tab3)};
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tabs));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent(this, screens[position]));
	}
}
