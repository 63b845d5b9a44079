package com.smart.swkey.nonroot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * The change log dialog: shown once for each new versionCode, or whenever it is forced.
 */
public class WhatsNewScreen {
	private Activity mActivity;

	public WhatsNewScreen(Activity activity) {
		mActivity = activity;
	}

	/**
	 * With force, the dialog shows even when this versionCode has been shown before.
	 */
	public void show(boolean force) {
		int versionCode;
		try {
			versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Without the app's own package info, nothing is shown and nothing is stored.
			e.printStackTrace();
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// The last version shown is only written when it changes, so a forced show stores nothing.
		if (settings.getInt("whatsnew_version", 0) != versionCode) {
			// The version is stored before the dialog appears, so it counts as shown even if the
			// user never presses OK.
			settings.edit().putInt("whatsnew_version", versionCode).commit();
		} else if (!force) {
			return;
		}
		// The only button just dismisses the dialog; showing it has no other effect.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.title_changelog)
		.setView(View.inflate(mActivity, R.layout.whatsnew, null))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
