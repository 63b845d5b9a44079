/*
 * Opens the launcher and the settings activities through Robolectric's full activity setup and
 * works their preferences, dialogs and views. It checks the activities and services they start,
 * the dialogs and toasts they show, and the preferences they store. The helpers keep each step
 * short: open sets up an activity and idles, press taps a dialog's positive button and idles,
 * nextActivity reads the next started activity, and assertRestarted expects the overlay service to
 * be stopped and then started. Pro-only paths run twice: first as the free app, then after
 * installPro on a newly opened screen.
 */
package com.smart.swkey.nonroot;

import static com.smart.swkey.nonroot.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;

/**
 * The launcher and the settings screens, run through their own code.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test begins from the fixture's reset state.
		reset();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through create, start, resume and visible. Idling afterwards
		// runs the work posted during startup before the test looks.
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	private static void press(AlertDialog dialog) {
		// Idling after the click lets whatever the click posted, such as starting an activity,
		// take place before the caller checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private static void assertRestarted() {
		// The shadow hands out stopped and started services from queues. A restart therefore shows
		// one stop of the service followed by one start of it.
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void mainOpensTheThreeSettingsScreens() {
		main launcher = open(main.class);
		ListView list = launcher.getListView();
		// The three list positions map in order to swkey, the general settings and the
		// look-and-feel settings.
		assertEquals(3, list.getAdapter().getCount());
		String[] expected = {swkey.class.getName(), preferenceGeneral.class.getName(), preferenceLookAndFeel.class.getName()};
		for (int i = 0; i < 3; i++) {
			shadowOf(list).performItemClick(i);
			assertEquals(expected[i], shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void firstStartShowsSetupDialogsWhoseSetupOpensTheSystemPages() {
		open(swkey.class);
		// A first start shows three dialogs in this order: the accessibility prompt, the overlay
		// permission prompt and the changelog.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		AlertDialog accessibility = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		press(accessibility);
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());
		AlertDialog overlay = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
		press(overlay);
		Intent page = nextActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
		// The overlay page carries this app's package URI, so the system opens the permission page
		// for this app alone.
		assertEquals("package:com.smart.swkey.nonroot", page.getDataString());
		AlertDialog whatsNew = (AlertDialog) ShadowDialog.getShownDialogs().get(2);
		assertEquals(app().getString(R.string.title_changelog), shadowOf(whatsNew).getTitle());
		press(whatsNew);
		assertFalse(whatsNew.isShowing());
	}

	@Test
	public void whatsNewShowsOncePerVersionAndFromChangelog() {
		open(swkey.class);
		ShadowDialog.reset();
		// With overlay drawing allowed and accessibility marked on, reopening shows no dialog.
		// This includes the changelog, which the first open had already shown for this version.
		ShadowSettings.setCanDrawOverlays(true);
		SWKeyService.accessibility = true;
		swkey again = open(swkey.class);
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		clickPreference(again, "changelog");
		assertEquals(app().getString(R.string.title_changelog), shadowOf(latestDialog()).getTitle());
	}

	@Test
	public void resumeWithOurAccessibilityServiceEnabledMarksItAndStartsTheService() {
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		// setComponentName is not public API, so reflection sets the component the manager reports
		// as enabled.
		ReflectionHelpers.callInstanceMethod(info, "setComponentName",
				ClassParameter.from(ComponentName.class, new ComponentName(app(), EventHandler.class)));
		AccessibilityManager am = (AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE);
		shadowOf(am).setEnabledAccessibilityServiceList(Collections.singletonList(info));
		open(swkey.class);
		assertTrue(SWKeyService.accessibility);
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceEntryStartsOrStopsByState() {
		swkey screen = open(swkey.class);
		// Clearing the start records makes the next start seen come from the click alone.
		shadowOf(app()).clearStartedServices();
		clickPreference(screen, "service");
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Marking the service as running makes the same entry stop the service instead of starting
		// it.
		SWKeyService.isRunning = true;
		clickPreference(screen, "service");
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void screenLockEntriesGoThroughTheDeviceAdmin() {
		preferenceGeneral screen = open(preferenceGeneral.class);
		// Without an active admin, the enable entry asks the system to add the device admin along
		// with its explanation. The disable entry only shows a toast.
		clickPreference(screen, "screenlock");
		Intent add = nextActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
		assertEquals(app().getString(R.string.device_admin_description), add.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
		clickPreference(screen, "screenlock_disable");
		assertEquals("Already Disabled. Don't need to disable twice!", ShadowToast.getTextOfLatestToast());

		DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(app(), adminHelper.adminReceiver.class);
		// Once the admin receiver is active, enabling again only shows a toast, and disabling
		// removes the admin.
		shadowOf(dpm).setActiveAdmin(admin);
		clickPreference(screen, "screenlock");
		assertEquals("Already enabled. Don't need to enable twice.", ShadowToast.getTextOfLatestToast());
		clickPreference(screen, "screenlock_disable");
		assertFalse(dpm.isAdminActive(admin));
	}

	@Test
	public void proEntriesAskForProWhenFreeAndOpenTheirScreenWithPro() {
		swkey free = open(swkey.class);
		// For the free app the order entry shows the upsell dialog, whose positive button opens
		// the market page for the pro app.
		clickPreference(free, "order");
		AlertDialog upsell = latestDialog();
		assertEquals("Get Pro to enable this feature", shadowOf(upsell).getMessage());
		press(upsell);
		assertEquals("market://details?id=com.smart.swkey.pro", nextActivity().getDataString());

		installPro();
		// A new screen is opened after installPro, so the pro check runs against the installed
		// package.
		preferenceLookAndFeel pro = open(preferenceLookAndFeel.class);
		clickPreference(pro, "order");
		assertEquals(ManageOrder.class.getName(), nextActivity().getComponent().getClassName());
		clickPreference(pro, "remap");
		assertEquals(Remap.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void moreShareAndBannerOpenTheirPages() {
		preferenceGeneral screen = open(preferenceGeneral.class);
		clickPreference(screen, "more");
		assertEquals(more.class.getName(), nextActivity().getComponent().getClassName());
		clickPreference(screen, "share");
		assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
		// Tapping the banner opens a market page for one of the app's own packages.
		ImageView banner = (ImageView) screen.findViewById(R.id.ad);
		banner.performClick();
		assertTrue(nextActivity().getDataString().startsWith("market://details?id=com.smart.swkey."));

		more rate = open(more.class);
		clickPreference(rate, "pro");
		assertEquals("market://details?id=com.smart.swkey.pro", nextActivity().getDataString());
	}

	@Test
	public void buttonCountIsProOnly() {
		swkey free = open(swkey.class);
		clickPreference(free, "button_number");
		ListPreference list = (ListPreference) free.findPreference("button_number");
		// For a free user the list dialog stays closed and the upsell dialog opens instead.
		assertTrue(list.getDialog() == null || !list.getDialog().isShowing());
		assertEquals("Get Pro to enable this feature", shadowOf(latestDialog()).getMessage());
	}

	@Test
	public void changingASettingRestartsTheServiceAndShowsTheSwipeTutorial() {
		preferenceGeneral screen = open(preferenceGeneral.class);
		shadowOf(app()).clearStartedServices();
		// Choosing a new trigger action stores it, restarts the service and shows a tutorial
		// dialog. For action "2" the dialog text is the swipe_text_half string, looked up by name
		// at run time.
		choose(screen, "trigger_action", "2");
		assertEquals("2", prefs().getString("trigger_action", null));
		assertRestarted();
		android.widget.TextView text = (android.widget.TextView) shadowOf(latestDialog()).getView();
		int half = app().getResources().getIdentifier("swipe_text_half", "string", app().getPackageName());
		assertEquals(app().getString(half), text.getText().toString());
		assertTrue(screen.findPreference("trigger_side").isEnabled());
		assertFalse(screen.findPreference("trigger_length").isEnabled());
	}

	@Test
	public void bothSidesIsRefusedForFreeUsersAndTakenWithPro() {
		prefs().edit().putString("trigger_action", "1").commit();
		preferenceGeneral free = open(preferenceGeneral.class);
		// The side is first set to "1" by a free user. The refused choice of "2" then leaves it at
		// "1" and shows the upsell.
		choose(free, "trigger_side", "1");
		choose(free, "trigger_side", "2");
		assertEquals("1", prefs().getString("trigger_side", null));
		assertEquals("Get Pro to enable this feature", shadowOf(latestDialog()).getMessage());

		installPro();
		preferenceGeneral pro = open(preferenceGeneral.class);
		choose(pro, "trigger_side", "2");
		assertEquals("2", prefs().getString("trigger_side", null));
	}

	@Test
	public void enableRulesFollowTheOtherSettings() {
		preferenceGeneral screen = open(preferenceGeneral.class);
		// With default settings the side, length and hide-close entries all start disabled.
		assertFalse(screen.findPreference("trigger_side").isEnabled());
		assertFalse(screen.findPreference("trigger_length").isEnabled());
		assertFalse(screen.findPreference("hideClose").isEnabled());

		// Action "3" enables the length entry, which opens the areaSetting screen.
		choose(screen, "trigger_action", "3");
		assertTrue(screen.findPreference("trigger_length").isEnabled());
		clickPreference(screen, "trigger_length");
		assertEquals(areaSetting.class.getName(), nextActivity().getComponent().getClassName());

		// In this sequence hideClose is enabled only when auto-hide is non-zero and clickHide is
		// on. Auto-hide "3" alone leaves it off, and going back to "0" turns it off again.
		choose(screen, "auto_hide", "3");
		assertFalse(screen.findPreference("hideClose").isEnabled());
		clickPreference(screen, "clickHide");
		assertTrue(screen.findPreference("hideClose").isEnabled());
		choose(screen, "auto_hide", "0");
		assertFalse(screen.findPreference("hideClose").isEnabled());
	}

	@Test
	public void handlePositionBarStoresOffsetFromCentreAndSide() {
		preferenceGeneral screen = open(preferenceGeneral.class);
		SeekBarPreference position = (SeekBarPreference) screen.findPreference("position");
		// getView builds the preference row, and find digs the SeekBar out of it.
		ViewGroup row = (ViewGroup) position.getView(null, screen.getListView());
		SeekBar bar = find(row, SeekBar.class);
		// Progress is stored as an offset from the bar's centre, so a thumb at maximum/2 stores 0.
		// The offset goes into positionY while the handle is on a side, and positionX is set to 0.
		bar.setProgress(300);
		assertEquals(300 - SeekBarPreference.maximum / 2, prefs().getInt("positionY", 0));
		assertEquals(0, prefs().getInt("positionX", -1));

		// The radio button with id 3 chooses the top edge. Progress then moves into positionX and
		// resets positionY to 0.
		RadioButton top = (RadioButton) row.findViewById(3);
		top.performClick();
		assertEquals(android.view.Gravity.TOP, prefs().getInt("gravity", 0));
		bar.setProgress(100);
		assertEquals(100 - SeekBarPreference.maximum / 2, prefs().getInt("positionX", 0));
		assertEquals(0, prefs().getInt("positionY", -1));
	}

	/**
	 * Depth-first, checking the view itself before its children. It returns the first view of the
	 * type found, or null when there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void themeListMergesThemePacksAndStoresThePickedOne() {
		preferenceLookAndFeel plain = open(preferenceLookAndFeel.class);
		ListPreference themes = (ListPreference) plain.findPreference("theme");
		// With no theme pack installed, the entries are the built-in themes "0", "2" and "7",
		// followed by the get-theme entry. Choosing that entry opens the theme screen.
		assertEquals(Arrays.asList("0", "2", "7", app().getString(R.string.get_theme)), Arrays.asList(themes.getEntryValues()).stream().map(Object::toString).collect(java.util.stream.Collectors.toList()));
		choose(plain, "theme", app().getString(R.string.get_theme));
		assertEquals(theme.class.getName(), nextActivity().getComponent().getClassName());

		// A fake theme pack is made of an installed package plus an activity that resolves the
		// picktheme intent with the default category.
		String pack = "com.smart.swkey.themepack";
		ApplicationInfo appInfo = new ApplicationInfo();
		appInfo.packageName = pack;
		appInfo.nonLocalizedLabel = "Pack";
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = pack;
		pkg.applicationInfo = appInfo;
		shadowOf(app().getPackageManager()).installPackage(pkg);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = pack;
		picker.activityInfo.name = pack + ".picker";
		picker.activityInfo.applicationInfo = appInfo;
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent("com.smart.swkey.picktheme").addCategory(Intent.CATEGORY_DEFAULT), picker);

		preferenceLookAndFeel screen = open(preferenceLookAndFeel.class);
		themes = (ListPreference) screen.findPreference("theme");
		// The pack's label is added as the fourth entry, after the built-in themes.
		assertEquals("Pack", themes.getEntries()[3].toString());
		assertEquals(4, themes.getEntries().length);
		// Choosing the pack starts its picker for a result, and the theme preference stays "0"
		// until a result comes back.
		choose(screen, "theme", pack);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(pack + ".picker", pick.getComponent().getClassName());
		assertEquals("0", prefs().getString("theme", "0"));

		Bundle result = new Bundle();
		result.putInt("res", 42);
		result.putString("package", pack);
		shadowOf(app()).clearStartedServices();
		// An OK result carries a bundle under "result". Its resource id and package are stored as
		// theme_res and theme_pkg, the theme becomes the package name, and the service restarts.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", result));
		assertEquals(42, prefs().getInt("theme_res", 0));
		assertEquals(pack, prefs().getString("theme_pkg", null));
		assertEquals(pack, prefs().getString("theme", null));
		assertRestarted();
	}

	@Test
	public void themeScreenHdEntryOpensTheMarket() {
		theme screen = open(theme.class);
		clickPreference(screen, "hdtheme");
		assertEquals("market://details?id=com.smart.swkey.themehd", nextActivity().getDataString());
		// without a market app the tap does nothing and the screens stay
		shadowOf(app()).checkActivities(true);
		clickPreference(screen, "hdtheme");
		assertFalse(screen.isFinishing());
		// The look-and-feel screen has its own hdtheme entry, so the same no-market tap is checked
		// there too.
		preferenceLookAndFeel look = open(preferenceLookAndFeel.class);
		clickPreference(look, "hdtheme");
		assertFalse(look.isFinishing());
	}
}
