package com.smart.swkey.nonroot;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Rate and pro entries; each opens its market page through the intent in the XML.
 */
public class more extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No click handling lives here; every entry's action comes from the XML.
		addPreferencesFromResource(R.xml.more);
	}
}
