/*
 * A preference screen built from R.xml.gettheme. Tapping the preference whose title equals the
 * hdtheme_title string opens the store listing for the HD theme package through a market: link. If
 * no app handles that link, the exception is only logged.
 */
package com.smart.swkey.nonroot;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class theme extends PreferenceActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.gettheme);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen a_root_preference, Preference a_preference) 
	{
		if (a_preference.getTitle().equals(getString(R.string.hdtheme_title))) {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=com.smart.swkey.themehd"));
			// FLAG_ACTIVITY_NEW_TASK makes the store listing open in its own task.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				// no app on the device handles market links
				e.printStackTrace();
			}
		}
		// Every click is reported as consumed, including clicks on preferences that match no
		// branch.
		return true;
	}

}
