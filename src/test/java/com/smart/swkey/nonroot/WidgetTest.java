/*
 * Robolectric tests drive the home-screen widget and the recent-apps popup. The WidgetHost shadow
 * sends provider-wide widget updates to every widget id of that provider. Each test starts from
 * the fixture's reset in setUp. The widget tests tap the widget image, then check which services
 * were started or stopped and which drawable is shown. The recent tests fill the shadowed
 * ActivityManager with tasks, press Recent through pressRecent, and read the popup's private
 * fields by reflection.
 */
package com.smart.swkey.nonroot;

import static com.smart.swkey.nonroot.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home-screen widget and the recent-apps popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

	/** Robolectric's widget host lacks the update by provider that the widget uses. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the id-based overload with all ids of this provider, so every placed
			// widget receives the same views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Before
	public void setUp() {
		// Runs before each test, so each test starts from the fixture's reset state rather than
		// from whatever an earlier test left behind.
		reset();
	}

	private static int shownImage(View widget) {
		ImageView image = (ImageView) widget.findViewById(R.id.widget);
		// Returns the resource id the shadowed drawable was created from, so assertions compare it
		// with R.drawable constants instead of drawable objects.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void widgetShowsTheStateAndATapTogglesTheService() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		int id = widgets.createWidget(taskbarWidget.class, R.layout.appwidget);
		// A newly placed widget shows the off image because the service has not been started yet.
		assertEquals(R.drawable.widget_off, shownImage(widgets.getViewFor(id)));
		// placing a second one updates only the new one; the first keeps a working tap
		widgets.createWidget(taskbarWidget.class, R.layout.appwidget);

		// The view is fetched again after every update, because the assertions must see the views
		// as they were last set.
		widgets.getViewFor(id).findViewById(R.id.widget).performClick();
		// The effects of the tap are checked only after idle(), so queued work has run before the
		// service state and image are read.
		idle();
		assertTrue(SWKeyService.isRunning);
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.widget_on, shownImage(widgets.getViewFor(id)));

		widgets.getViewFor(id).findViewById(R.id.widget).performClick();
		idle();
		assertFalse(SWKeyService.isRunning);
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.widget_off, shownImage(widgets.getViewFor(id)));
	}

	@Test
	public void serviceStartAndStopRedrawTheWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		int id = widgets.createWidget(taskbarWidget.class, R.layout.appwidget);
		ServiceController<SWKeyService> service = startService();
		assertEquals(R.drawable.widget_on, shownImage(widgets.getViewFor(id)));
		service.destroy();
		idle();
		assertEquals(R.drawable.widget_off, shownImage(widgets.getViewFor(id)));
	}

	private static void recentTasks(String... packages) {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		for (String pkg : packages) {
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			// Each package becomes a task whose base component is pkg/pkg.Main; for example,
			// com.example.notes gives com.example.notes.Main. The list keeps the argument order.
			task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
			tasks.add(task);
		}
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setRecentTasks(tasks);
	}

	/** Chooses the bar's own list for Recent on the General screen, opens the panel and presses Recent. */
	private static SWKeyView pressRecent() {
		choose(Robolectric.buildActivity(preferenceGeneral.class).setup().get(), "taskswitch_type", "1");
		SWKeyView panel = openPanel();
		button(panel, "RES_TASK").performClick();
		idle();
		return panel;
	}

	private static BetterPopupWindow recent(SWKeyView panel) {
		// mRecent is private, so reflection is the only way to reach the popup that the panel
		// holds.
		return ReflectionHelpers.getField(panel, "mRecent");
	}

	private static PopupWindow window(BetterPopupWindow popup) {
		return ReflectionHelpers.getField(popup, "window");
	}

	private static View appButton(BetterPopupWindow popup, int index) {
		return popup.mButtons[index];
	}

	@Test
	public void recentButtonShowsTheListSkippingTheLauncherAndATapStartsTheApp() {
		installApp("com.example.home", "Home");
		installApp("com.example.notes", "Notes");
		installApp("com.example.mail", "Mail");
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.home";
		home.activityInfo.name = "com.example.home.Main";
		// Registering com.example.home as the CATEGORY_HOME activity marks it as the launcher, so
		// it should be left out of the list.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		// With the tasks ordered notes, home, mail and home skipped, the buttons read Notes and
		// Mail, and the third button is GONE.
		recentTasks("com.example.notes", "com.example.home", "com.example.mail");

		BetterPopupWindow popup = recent(pressRecent());
		assertTrue(window(popup).isShowing());
		// Pressing Recent only shows the list; no activity is started until an app button is
		// tapped.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("Notes", ((TextView) appButton(popup, 0)).getText().toString());
		assertEquals("Mail", ((TextView) appButton(popup, 1)).getText().toString());
		assertEquals(View.GONE, appButton(popup, 2).getVisibility());
		assertEquals(View.GONE, popup.mNoAppsText.getVisibility());

		appButton(popup, 1).performClick();
		assertEquals("com.example.mail", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
		// Tapping an app button both starts the app and dismisses the popup.
		assertFalse(window(popup).isShowing());
	}

	@Test
	public void recentListHoldsSixAtMostOrSaysThereAreNone() {
		SWKeyView panel = pressRecent();
		BetterPopupWindow popup = recent(panel);
		// With no recent tasks, the "no apps" text is shown instead of buttons.
		assertEquals(View.VISIBLE, popup.mNoAppsText.getVisibility());
		popup.dismiss();
		idle();

		String[] packages = new String[8];
		for (int i = 0; i < 8; i++) {
			packages[i] = "com.example.app" + i;
			installApp(packages[i], "App " + i);
		}
		recentTasks(packages);
		tap(panel.mHandleView);
		button(panel, "RES_TASK").performClick();
		// Pressing Recent again reuses the same popup object and does not build a new one.
		assertSame(popup, recent(panel));
		// Eight tasks are offered, but only the first six, App 0 to App 5, are checked on buttons.
		for (int i = 0; i < 6; i++)
			assertEquals("App " + i, ((TextView) appButton(popup, i)).getText().toString());
		assertEquals(View.GONE, popup.mNoAppsText.getVisibility());
	}

	@Test
	public void thePanelWaitsForThePopupThenHidesAfterItsTime() {
		prefs().edit().putString("auto_hide", "3").commit();
		SWKeyView panel = pressRecent();
		// 6100 ms is about twice the "3" set above, yet the panel stays up while the popup is
		// open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
		assertTrue(panel.isShowing());

		recent(panel).dismiss();
		// After the popup is dismissed, just over three seconds is enough for the panel to hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertFalse(panel.isShowing());
	}
}
