/*
 * Runs the look-and-feel preference screen: it fills the theme list with the built-in entries plus
 * one entry per installed package that answers the theme-picker action. It also stops and starts
 * SWKeyService after shared-preference changes and theme picks. onCreate chooses a paid or free
 * layout by probing for an installed package, and the free layout gets a random banner on each
 * onResume. Choosing a package theme launches that package's picker for a result, and
 * onActivityResult writes the chosen resource id and package into the default SharedPreferences.
 * The change listener is registered in onResume and removed in onPause, so preference edits are
 * only observed while the screen is in front.
 */
package com.smart.swkey.nonroot;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class preferenceLookAndFeel extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Created only in onCreate and only when isAdminSupported is true; otherwise it stays null,
	 * which is why the screen-lock branches check it before use.
	 */
	private adminHelper adminHelp;

	/**
	 * Static, so it is computed once when the class loads and shared by every instance of this
	 * activity.
	 */
	private static boolean isAdminSupported;
	private boolean isRoot;

	/**
	 * Set by the package probe in onCreate; it gates the order and remap entries in
	 * onPreferenceTreeClick.
	 */
	private boolean isPaid = false;
	static {
	    // Catching Throwable rather than Exception means class-loading errors such as
	    // NoClassDefFoundError from checkAvailable also mark the admin API as unsupported.
	    try {
		Log.d("Button Savior","admin api detecting");
		adminHelper.checkAvailable ();
		isAdminSupported = true;
	    }catch(Throwable t) {
		Log.d("taskbar","admin api unsupported");
		isAdminSupported = false;
	    }
	}

	/**
	 * Found only in the free layout; it stays null with the paid layout, so onResume skips the
	 * banner.
	 */
	private ImageView ads;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRoot = false;
		Log.d("button","root status is: " + isRoot);
		PackageManager packageManager = getPackageManager();
		// Preferences must be added before findPreference("theme") below and before
		// getPreferenceScreen() in onResume, or those return null.
		addPreferencesFromResource(R.xml.preferenceslookandfeel);
		// getApplicationInfo throws NameNotFoundException when the named package is not installed;
		// that exception is the only signal for free mode.
		try {
			packageManager.
				getApplicationInfo("com.smart.swkey.pro",
						PackageManager.GET_META_DATA);
			setContentView(R.layout.preference);
			isPaid = true;
		}catch (PackageManager.NameNotFoundException notFound) {
			isPaid = false;
			setContentView(R.layout.preference_free);
			ads = findViewById(R.id.ad);
		}
		if (isAdminSupported == true) {
		    adminHelp = new adminHelper(this);

		    if (isAdminSupported && adminHelp.isAdminActive()) {
			if (isRoot == true) {
			    AlertDialog.Builder builder =
				new AlertDialog.Builder(this);
			    builder.setMessage(getResources().getString(R.string.adminWarning))
				    .setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					    dialog.dismiss();
					}
				    });
			    AlertDialog alert = builder.create();
			    alert.show();
			}
		    }
		}
		
		// The ListPreference from XML supplies the built-in themes as two parallel arrays: the
		// label at index i belongs to the value at index i.
		final ListPreference theme = (ListPreference) findPreference("theme");
		CharSequence[] entries_origin = theme.getEntries();
		CharSequence[] entryValues_origin = theme.getEntryValues();

		ArrayList<CharSequence> totalThemeName = new ArrayList<CharSequence>();
		ArrayList<CharSequence> totalThemePackage = new ArrayList<CharSequence>();

		// Copies into lists so found packages can be appended; entryValues must be at least as
		// long as entries, or this loop throws.
		for (int i=0; i<entries_origin.length; i++) {
			totalThemeName.add(entries_origin[i]);
			totalThemePackage.add(entryValues_origin[i]);
		}

		/* lookup from package and add them */

		PackageManager pm = getPackageManager();
		// Every activity with the picktheme action and default category counts as a theme source;
		// its package name becomes the stored value and its application label the shown name.
		Intent pickTheme = new Intent("com.smart.swkey.picktheme");
		pickTheme.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> themes = pm.queryIntentActivities(pickTheme, 0);
		for (int i=0; i < themes.size(); i++) {
			try {
				PackageInfo pInfo = pm.getPackageInfo(themes.get(i)
					.activityInfo.packageName,
					PackageManager.GET_META_DATA);
				ApplicationInfo appInfo = pInfo.applicationInfo;
				// If the package disappears between the query and this lookup,
				// NameNotFoundException skips both adds, so the name and value lists stay the same
				// length.
				CharSequence name = appInfo.loadLabel(pm);

				totalThemeName.add(name);
				totalThemePackage.add(themes.get(i)
					.activityInfo.packageName);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// With no theme packages, one placeholder is appended whose label and value are both the
		// get_theme string; the change listener matches that value to open the theme activity
		// instead.
		if (themes.size() == 0) {
			totalThemeName.add(
				getResources().getString(R.string.get_theme));
			totalThemePackage.add(
				getResources().getString(R.string.get_theme));
		}

		// toArray allocates a new array when the list is longer than the one passed in. For
		// example, 3 built-in entries plus 2 found packages yield a new 5-element array.
		entries_origin = totalThemeName.
			toArray(entries_origin);
		entryValues_origin =
		    totalThemePackage.
				    toArray(entryValues_origin);

		theme.setEntries(entries_origin);
		theme.setEntryValues(entryValues_origin);
		// Returning false keeps the stored value unchanged; only the true path lets the
		// ListPreference persist the pick.
		theme.setOnPreferenceChangeListener(
		    new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(
			    Preference preference, Object newValue) {
			    String value = (String)newValue;

			    // A package value launches that package's picker, whose class name is the value
			    // plus ".picker". For example, value "com.smart.swkey.foo" targets class
			    // "com.smart.swkey.foo.picker". Request code 1000 ties the reply to
			    // onActivityResult, which saves the choice.
			    if (value.contains("com.smart.swkey")) {
				Intent goPicker = new Intent("com.smart.swkey.picktheme");
				goPicker.addCategory(Intent.CATEGORY_DEFAULT);
				goPicker.setComponent(new ComponentName(value, newValue+".picker"));
				startActivityForResult(goPicker, 1000);

				return false;
			    }

			    // The placeholder from the empty-query case opens the theme activity rather than
			    // being stored.
			    if (value.equals(getResources().getString(R.string.get_theme))) {
				final Intent intent = new Intent(getApplicationContext(), theme.class);
				startActivity(intent);
				return false;
			    }
			    return true;
			}
		    }
		);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
		SWKeyView.isShown = true;

		// trigger_action is stored as a string and parsed here. Value 1 shows the full swipe
		// tutorial and 2 the half one; any other number shows nothing, and a non-numeric string
		// throws NumberFormatException.
		if (key.equals("trigger_action")) {
			if (Integer.parseInt(sharedPref.getString("trigger_action","0")) == 1) {
				AlertDialog.Builder builder =
				new AlertDialog.Builder(this);
				LayoutInflater inflater = (LayoutInflater) this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View tutorialView = inflater.inflate(R.layout.swipe_tutorial, null);
				builder.setView(tutorialView).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
			} else if (Integer.parseInt(sharedPref.getString("trigger_action","0")) == 2) {
				AlertDialog.Builder builder =
				new AlertDialog.Builder(this);
				LayoutInflater inflater = (LayoutInflater) this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View tutorialView = inflater.inflate(R.layout.swipe_tutorial_half, null);
				builder.setView(tutorialView).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
			}
		}

		// Runs for every key, not only trigger_action: the service is stopped and then started
		// again.
		stopService(new Intent(this, SWKeyService.class));
		startService(new Intent(this, SWKeyService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the free layout has the banner. nextInt(2)+1 yields 1 or 2, picking one of two
		// images and their store pages, and it is re-rolled on every resume.
		if (ads != null) {
			Random rn = new Random();
			int adId = rn.nextInt(2)+1;

			switch (adId) {
			case 1: {
				ads.setImageResource(R.drawable.bs_pro_banner);
				ads.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View view) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.setData(Uri.parse("market://details?id=com.smart.swkey.pro"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				    }
				});
				} break;
			case 2: {
				ads.setImageResource(R.drawable.bs_hd_banner);
				ads.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View view) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.setData(Uri.parse("market://details?id=com.smart.swkey.themehd"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				    }
				});
				} break;
			}
		}

		// Paired with the unregister in onPause, so onSharedPreferenceChanged fires only while
		// this screen is resumed.
		getPreferenceScreen().getSharedPreferences().
		  registerOnSharedPreferenceChangeListener(this);
		startService(new Intent(getApplicationContext(), SWKeyService.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stop listening for preference changes while paused
		getPreferenceScreen().getSharedPreferences().
		  unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Entries are identified by comparing the clicked preference's title with string resources, so
	 * a title and its resource must match exactly for a branch to run. Only the service toggle
	 * returns true; every other path returns false.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.getTitle().equals(getResources().getString(R.string.title_service))) {
			// Toggles on the static SWKeyService.isRunning flag rather than querying the system.
			if (SWKeyService.isRunning == true) {
				stopService(new Intent(this, SWKeyService.class));
			} else {
				startService(new Intent(getApplicationContext(), SWKeyService.class));
			}
			return true;
		}

		// Three outcomes: an unsupported toast when the API or helper is missing, an admin request
		// when inactive, or an already-enabled toast.
		if (preference.getTitle().equals(getResources().getString(R.string.title_screenlock))) {
		    if (isAdminSupported == false) {
			Toast.makeText(this, "Not supported! This feature works on 2.2 and up.", Toast.LENGTH_LONG).show();
		    } else {
			if (adminHelp != null) {
			    if (adminHelp.isAdminActive() == false) {
				adminHelp.addAdmin();
			    } else {
				Toast.makeText(this, "Already enabled. Don't need to enable twice.", Toast.LENGTH_SHORT).show();
			    }
			} else {
				Toast.makeText(this, "Not supported! This feature works on 2.2 and up.", Toast.LENGTH_LONG).show();
			}
		    }
		    return false;
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_screenlock_disable))) {
		    if (isAdminSupported == false) {
			Toast.makeText(this, "Not supported! This feature works on 2.2 and up.", Toast.LENGTH_LONG).show();
		    } else {
			if (adminHelp != null) {
				if (adminHelp.isAdminActive() == true) {
					adminHelp.removeAdmin();
					Toast.makeText(this, "Disabled. To use screenlock again, you need to enable this.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Already Disabled. Don't need to disable twice!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Not supported! This feature works on 2.2 and up.", Toast.LENGTH_LONG).show();
			}
		    }
		    return false;
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_order))) {
		    // Free users get the upgrade dialog instead of the activity; remap below uses the same
		    // gate.
		    if (isPaid) {
			    startActivity(new Intent(this, ManageOrder.class));
		    } else {
			    showMarketLink();
		    }
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_more))) {
			startActivity(new Intent(this, more.class));
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_remap))) {
		    if (isPaid) {
			    startActivity(new Intent(this, Remap.class));
		    } else {
			    showMarketLink();
		    }
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_share))) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "I am recommending you to get the app, Button Savior, from Android Play Store. Get it from http://play.google.com/store/apps/details?id=com.smart.swkey.nonroot";
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Get Button Savior!");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share to friends!"));
		} else if (preference.getTitle().equals(getResources().getString(R.string.hdtheme_title))) {
			// This is the only store link in the class whose ActivityNotFoundException is caught.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.smart.swkey.themehd"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				// no app on the device handles market links
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Cancelable upgrade prompt: Get Now opens the store entry for the probed package and
	 * dismisses; Dismiss only closes.
	 */
	private void showMarketLink() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Get Pro to enable this feature")
		       .setCancelable(true)
		       .setPositiveButton("Get Now", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
			       Intent i = new Intent(Intent.ACTION_VIEW);
			       i.setData(Uri.parse("market://details?id=com.smart.swkey.pro"));
			       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			       startActivity(i);
			       dialog.dismiss();
			   }
		       })
		       .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
			       dialog.dismiss();
			   }
		       });

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // 1000 is the request code used for the theme picker. The picker must return a "result" bundle with "res" and "package", otherwise b is null and
	    // this throws.
	    if ((requestCode == 1000) && (resultCode == RESULT_OK)) {
		Bundle b = data.getBundleExtra("result");
		int id = b.getInt("res");
		String pkg = b.getString("package");
		b.getString("title");
		Log.d("button", "Result id: " + id + " Result package: " + pkg);
		SharedPreferences pref = PreferenceManager
			.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor ed = pref.edit();
		// The package is written both as theme_pkg and as the theme list value, so the list shows
		// the picked package as selected.
		ed.putInt("theme_res", id);
		ed.putString("theme_pkg", pkg);
		ed.putString("theme", pkg);
		
		final ListPreference theme =
		    (ListPreference) findPreference("theme");
		// onActivityResult runs while the change listener is unregistered (after onPause, before
		// onResume), so the service restart below is done explicitly.
		theme.setValue(pkg);

		// commit writes synchronously, so the values are stored before the service is stopped and
		// restarted.
		ed.commit();
		stopService(new Intent(this, SWKeyService.class));
		startService(new Intent(this, SWKeyService.class));
	    }
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
