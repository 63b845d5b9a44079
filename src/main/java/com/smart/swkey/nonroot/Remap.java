/*
 * Lets the user bind the call and camera buttons to a launcher activity picked from the system
 * picker. Each binding is kept as an intent URI string plus its label in default shared
 * preferences. onCreate closes the screen unless the pro package is installed, then loads the
 * saved values into fields and views. Picks change only the fields and labels; nothing reaches the
 * preferences until save, which commits them and restarts SWKeyService.
 */
package com.smart.swkey.nonroot;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Lets the call and camera buttons start an activity of the user's choice instead.
 */
public class Remap extends Activity {
	/**
	 * Request codes tell onActivityResult which button the picked activity belongs to.
	 */
	private static final int REQUEST_PICK_CALL = 1;
	private static final int REQUEST_PICK_CAMERA = 2;

	private CheckBox callOverride, cameraOverride;
	private TextView callText, cameraText;
	/**
	 * Working copies of the four stored strings; null when never saved, and replaced by each pick
	 * until save writes them back.
	 */
	private String callIntent, cameraIntent, callDesc, cameraDesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = getPackageManager();
		// Only the lookup's success matters: a missing pro package throws NameNotFoundException,
		// and the screen closes before any layout is set.
		try {
			pm.getApplicationInfo("com.smart.swkey.pro",
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.protext),
					Toast.LENGTH_SHORT).show();
			finish();
			// Returning here keeps the rest of onCreate from touching views that were never
			// inflated.
			return;
		}
		setContentView(R.layout.remap);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		callIntent = settings.getString("call_intent", null);
		cameraIntent = settings.getString("camera_intent", null);
		callDesc = settings.getString("call_desc", null);
		cameraDesc = settings.getString("camera_desc", null);

		callOverride = findViewById(R.id.call_override);
		cameraOverride = findViewById(R.id.camera_override);
		callOverride.setChecked(settings.getBoolean("callOverride", false));
		cameraOverride.setChecked(settings.getBoolean("cameraOverride", false));
		callText = findViewById(R.id.call_action_text);
		cameraText = findViewById(R.id.camera_action_text);
		callText.setText(callDesc);
		cameraText.setText(cameraDesc);

		btnClick bc = new btnClick();
		findViewById(R.id.call_button).setOnClickListener(bc);
		findViewById(R.id.camera_button).setOnClickListener(bc);
		findViewById(R.id.save).setOnClickListener(bc);
		findViewById(R.id.cancel).setOnClickListener(bc);
	}

	/**
	 * One listener serves all four buttons and dispatches on the view id.
	 */
	class btnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.call_button) {
				pickActivity(REQUEST_PICK_CALL);
			} else if (v.getId() == R.id.camera_button) {
				pickActivity(REQUEST_PICK_CAMERA);
			} else if (v.getId() == R.id.save) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Remap.this).edit();
				editor.putBoolean("callOverride", callOverride.isChecked());
				editor.putBoolean("cameraOverride", cameraOverride.isChecked());
				editor.putString("call_intent", callIntent);
				editor.putString("camera_intent", cameraIntent);
				editor.putString("call_desc", callDesc);
				editor.putString("camera_desc", cameraDesc);
				// commit writes synchronously, so the values are stored before the service is
				// stopped and started again below.
				editor.commit();
				stopService(new Intent(Remap.this, SWKeyService.class));
				startService(new Intent(Remap.this, SWKeyService.class));
				finish();
			} else if (v.getId() == R.id.cancel) {
				finish();
			}
		}
	}

	/**
	 * The system activity picker over launcher activities, as the action chooser uses it.
	 */
	private void pickActivity(int requestCode) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
		startActivityForResult(pickIntent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker may return no data, so the result is ignored before data is touched,
		// and the earlier pick stays.
		if (resultCode != RESULT_OK)
			return;
		PackageManager pm = getPackageManager();
		// The label is resolved from the returned intent. With an app labelled Notes it is
		// "Notes", which is shown beside the button and stored as the description.
		String label = data.resolveActivityInfo(pm, 0).loadLabel(pm).toString();
		if (requestCode == REQUEST_PICK_CALL) {
			// toUri(0) turns the whole picked intent into one string for the preferences.
			callIntent = data.toUri(0);
			callDesc = label;
			callText.setText(label);
		} else if (requestCode == REQUEST_PICK_CAMERA) {
			cameraIntent = data.toUri(0);
			cameraDesc = label;
			cameraText.setText(label);
		}
	}
}
