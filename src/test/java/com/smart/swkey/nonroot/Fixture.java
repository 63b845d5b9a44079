package com.smart.swkey.nonroot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Test helpers: the app keeps its state in static fields, which outlive one Robolectric test.
 */
class Fixture {

	/**
	 * Call this before each test. These statics would otherwise carry one test's database handle,
	 * service flags and screen mode into the next.
	 */
	static void reset() {
		// Set through reflection, as is isPressed below.
		ReflectionHelpers.setStaticField(dbInstance.class, "dbOperation", null);
		SWKeyService.accessibility = false;
		SWKeyService.isRunning = false;
		SWKeyService.screenMode = 0;
		SWKeyView.isShown = false;
		ReflectionHelpers.setStaticField(SWKeyView.class, "isPressed", false);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/**
	 * Remap and ManageOrder close at once unless this package is installed.
	 */
	static void installPro() {
		PackageInfo pro = new PackageInfo();
		pro.packageName = "com.smart.swkey.pro";
		shadowOf(app().getPackageManager()).installPackage(pro);
	}

	/** Installs an app whose launcher activity is pkg.Main, labelled as given. */
	static ComponentName installApp(String pkg, String label) {
		// The label is what the remap screen shows after this app is picked.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ApplicationInfo appInfo = new ApplicationInfo();
		appInfo.packageName = pkg;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = main.getClassName();
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = appInfo;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = appInfo;
		shadowOf(app().getPackageManager()).installPackage(info);
		shadowOf(app().getPackageManager()).addOrUpdateActivity(activity);
		// The filter makes the activity match launcher queries such as the activity picker's.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}

	static ServiceController<SWKeyService> startService() {
		ServiceController<SWKeyService> service = Robolectric.buildService(SWKeyService.class).create();
		// Idling runs what create posted to the main looper, so its windows exist before the
		// caller looks.
		idle();
		return service;
	}

	/** A tap on the view: down and up at the same place. */
	static void tap(View v) {
		// (5, 5) lies inside any view at least that big. Down and up at the same point keep this a
		// tap rather than a swipe.
		touch(v, MotionEvent.ACTION_DOWN, 5, 5);
		touch(v, MotionEvent.ACTION_UP, 5, 5);
		idle();
	}

	/** Starts the service and taps its handle, which shows the panel. */
	static SWKeyView openPanel() {
		startService();
		SWKeyView view = window(SWKeyView.class);
		tap(view.mHandleView);
		return view;
	}

	/** The panel's button whose id SWKeyView keeps in the named constant, such as RES_BACK. */
	static View button(SWKeyView view, String name) {
		// The id is read from the static field, so tests need no resource ids. The result is null
		// when that button is not in the panel.
		int id = ReflectionHelpers.getStaticField(SWKeyView.class, name);
		return view.mSWButtonLayout.findViewById(id);
	}

	static List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		// Every view added through the window manager, the service's overlays among them.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	static <T extends View> T window(Class<T> type) {
		for (View v : windows())
			if (type.isInstance(v))
				return type.cast(v);
		// null when no window of that type is attached.
		return null;
	}

	static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool; nothing holds it after dispatch.
		e.recycle();
	}

	/** A swipe across a strip: down at (x1, y), up at (x2, y). */
	static void swipe(View v, float x1, float x2, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y);
		touch(v, MotionEvent.ACTION_UP, x2, y);
		idle();
	}

	/** Clicks a settings entry as the list does: the preference's own click, then the screen's handler. */
	static void clickPreference(PreferenceActivity activity, String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		// performClick(PreferenceScreen) is hidden API, so it is reached through reflection.
		ReflectionHelpers.callInstanceMethod(screen.findPreference(key), "performClick",
				ClassParameter.from(PreferenceScreen.class, screen));
		idle();
	}

	/** Opens a list setting and picks the entry with the given value. */
	static void choose(PreferenceActivity activity, String key, String value) {
		clickPreference(activity, key);
		ListPreference list = (ListPreference) activity.getPreferenceScreen().findPreference(key);
		// This relies on the click having opened the list's dialog as the newest one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// findIndexOfValue gives -1 for a value not in the list.
		shadowOf(dialog).clickOnItem(list.findIndexOfValue(value));
		idle();
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
