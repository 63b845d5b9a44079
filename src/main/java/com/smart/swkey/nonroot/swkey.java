/*
 * Runs the main preference screen. In onCreate it chooses a paid or free layout by probing for an
 * installed package, prompts for accessibility when SWKeyService.accessibility is false and for
 * the overlay permission when it is missing, then shows the what's-new screen. Each onResume
 * re-probes paid status, rolls a banner for the free layout and registers the change listener. It
 * also scans enabled accessibility services for this app's package before starting SWKeyService.
 * Preference changes stop and restart the service, and clicks are routed by comparing the
 * preference title with string resources.
 */
package com.smart.swkey.nonroot;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

public class swkey extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Created only when the admin API loaded; null otherwise, and the screen-lock branches check
	 * for that.
	 */
	private adminHelper adminHelp;
	/**
	 * Static and set once by the initializer below; a Throwable from checkAvailable marks it
	 * false.
	 */
	private static boolean isAdminSupported;
	private boolean isRoot;
	/**
	 * Set in onCreate and refreshed by detectPro on every resume.
	 */
	private boolean isPaid = false;
	/**
	 * Present only with the free layout; null with the paid one.
	 */
	private ImageView ads;
	/**
	 * Used both to match enabled accessibility service ids in onResume and to build the package:
	 * Uri for the overlay settings page.
	 */
	private String packageName = "com.smart.swkey.nonroot"; // default Package name in free package
	static {
		try {
			Log.d("Button Savior","admin api detecting");
			adminHelper.checkAvailable ();
			isAdminSupported = true;
			}catch(Throwable t) {Log.d("taskbar","admin api unsupported");isAdminSupported = false;
			}
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isRoot = false;
			Log.d("button","root status is: " + isRoot);
			PackageManager packageManager = getPackageManager();
			// Must run before getPreferenceScreen() is used in onResume.
			addPreferencesFromResource(R.xml.preferences);
			try {
				packageManager.getApplicationInfo("com.smart.swkey.pro", PackageManager.GET_META_DATA);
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
							AlertDialog.Builder
							builder = new AlertDialog.Builder(this);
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
				// The flag is read before this instance's onResume scan runs, so here it holds
				// whatever earlier code left in it.
				if (SWKeyService.accessibility == false) {
					showWarning();
				}
				// Settings.canDrawOverlays exists from API 23; when it returns false the user is
				// sent to the overlay settings.
				if (!Settings.canDrawOverlays(getApplicationContext())) {
					showOverlay();
				}
				/* Show what's new screen */
				new WhatsNewScreen(this).show( false );
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
		SWKeyView.isShown = true;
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
		stopService(new Intent(this, SWKeyService.class));
		startService(new Intent(this, SWKeyService.class));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-probing on every resume picks up installing or removing the package while the
		// activity is in the background. The layout chosen in onCreate is not changed.
		detectPro();
		if (ads != null) {
			Random rn = new Random();
			// Yields 1 or 2, choosing one of two banners and their store links, and it is
			// re-rolled on every resume.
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
		// Registered here and unregistered in onPause, so preference changes only reach this
		// activity while it is resumed.
		getPreferenceScreen().getSharedPreferences().
		  registerOnSharedPreferenceChangeListener(this);
			// A service matches when its id contains packageName. The loop stops at the first
			// match, and this loop only ever sets the flag to true.
			AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
			List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
			/* find if we can find ours */
			for (int i = 0; i < services.size(); i++) {
				if (services.get(i).getId().contains(packageName)) {
					Log.d("button", "accessibility conntected");
					SWKeyService.accessibility = true;
					break;
				}
			}
		// The service is started on every resume, whether or not it is already running.
		startService(new Intent(getApplicationContext(), SWKeyService.class));
	}

	/**
	 * Non-cancelable guide: Setup opens the accessibility settings and shows a toast if any
	 * exception is thrown while starting it, and Cancel just closes.
	 */
	private void showWarning() {
		AlertDialog.Builder builder =
		new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View accessibilityGuide = inflater.inflate(R.layout.accessibility, null);
		builder.setView(accessibilityGuide).setCancelable(false)
		.setPositiveButton("Setup", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    try {
					startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			    } catch (Exception noSettings) {
					Toast.makeText(swkey.this, "Your system can't perform this action.", Toast.LENGTH_SHORT).show();
			    }
			dialog.dismiss();
		}
	})
	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
});
AlertDialog alert = builder.create();
alert.show();
	}

	/**
	 * Same pattern as showWarning, but Setup opens this package's overlay-permission page via a
	 * package: Uri built from packageName.
	 */
	private void showOverlay() {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View overlayGuide = inflater.inflate(R.layout.overlay, null);
		builder.setView(overlayGuide).setCancelable(false)
		.setPositiveButton("Setup", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
                try {
					Uri uri = Uri.parse("package:" + packageName);
					Intent permission_intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
					startActivity(permission_intent);
			    } catch (Exception noSettings) {
					Toast.makeText(swkey.this, "Your system can't perform this action.", Toast.LENGTH_SHORT).show();
			    }
			dialog.dismiss();
		}
	})
	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
});
		AlertDialog alert = builder.create();
		alert.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stop listening for preference changes while paused
		getPreferenceScreen().getSharedPreferences().
		  unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.getTitle().equals(getResources().getString(R.string.title_service))) {
			if (SWKeyService.isRunning == true) {
				stopService(new Intent(this, SWKeyService.class));
			} else {
				// Unlike the other call sites, this uses startForegroundService, which requires
				// the service to call startForeground shortly after starting.
				startForegroundService(new Intent(getApplicationContext(), SWKeyService.class));
			}
			return true;
		}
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
		    if (isPaid) {
			    startActivity(new Intent(this, ManageOrder.class));
		    } else {
			    showMarketLink();
		    }
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_more))) {
			startActivity(new Intent(this, more.class));
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_changelog))) {
			// The changelog entry shows the what's-new screen with true, while onCreate passes
			// false.
			new WhatsNewScreen(this).show( true );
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
		} else if (preference.getTitle().equals(getResources().getString(R.string.title_button_number))) {
			// For free users the upgrade dialog is shown, the list's dialog is dismissed so no
			// value is picked, and true is returned. Paid users fall through to the default
			// handling.
			if (!isPaid) {
				showMarketLink();
				ListPreference lp = (ListPreference)preference;
				lp.getDialog().dismiss();
				return true;
			}
		}

		return false;
	}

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

	/**
	 * Same probe as in onCreate: a NameNotFoundException means the package is absent, which sets
	 * isPaid to false.
	 */
	private void detectPro() {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.
				getApplicationInfo("com.smart.swkey.pro",
						PackageManager.GET_META_DATA);
			isPaid = true;
		}catch (PackageManager.NameNotFoundException notFound) {
			isPaid = false;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
