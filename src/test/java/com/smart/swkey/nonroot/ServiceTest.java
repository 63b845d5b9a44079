/*
 * Drives the overlay service under Robolectric. Each test writes any preferences it needs and then
 * starts the service or opens the panel through the fixture. It then works the added windows with
 * clicks, touches, hovers, key events or broadcasts. Results are read from window layout params,
 * stored preferences, static service fields, started activities, toasts and recorded global
 * actions. Settings are committed before the service starts because it is created with them, so a
 * test that changes them afterwards destroys the service and starts it again. Tests that need
 * accessibility connect an EventHandler first, so navigation buttons have a handler to send global
 * actions through.
 */
package com.smart.swkey.nonroot;

import static com.smart.swkey.nonroot.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The overlay service as Android runs it: created with the stored settings, it adds its window and
 * the view's own listeners and the service's receivers do the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test begins from the fixture's reset state.
		reset();
	}

	/**
	 * Builds the handler through its create lifecycle, then calls the protected onServiceConnected
	 * by reflection to connect it. The returned handler's shadow records each global action the
	 * panel buttons ask for, in order.
	 */
	private static EventHandler connectAccessibility() {
		EventHandler handler = Robolectric.buildService(EventHandler.class).create().get();
		ReflectionHelpers.callInstanceMethod(handler, "onServiceConnected");
		return handler;
	}

	/** The flags of the receiver registered for the action. */
	private static int receiverFlags(String action) {
		// Walks every receiver registered on the application's shadow and returns the flags of the
		// first one whose intent filter lists the action. It returns -1 when no receiver matches.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			if (w.intentFilter.hasAction(action))
				return w.flags;
		return -1;
	}

	@Test
	public void serviceAddsHandleNotifiesAndCleansUp() {
		ServiceController<SWKeyService> service = startService();
		SWKeyView view = window(SWKeyView.class);
		assertNotNull(view);
		assertEquals(Gravity.RIGHT, params(view).gravity);
		// The handle starts on the right edge, and the window y comes from the stored position the
		// service was created with.
		assertEquals(-21, params(view).y);
		assertEquals(View.VISIBLE, view.mHandleView.getVisibility());
		assertTrue(SWKeyService.isRunning);
		// only the app itself and the system reach the service's receiver
		assertEquals(Context.RECEIVER_NOT_EXPORTED, receiverFlags("com.smart.swkey.nonroot.show") & Context.RECEIVER_NOT_EXPORTED);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Button Savior is running",
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.title").toString());
		// Starting the service sends the widget update broadcast first.
		assertEquals("com.smart.swkey.nonroot.updatWidgetFromService",
				shadowOf(app()).getBroadcastIntents().get(0).getAction());

		// Destroying the service removes its window, clears isRunning and cancels the
		// notification.
		service.destroy();
		assertNull(window(SWKeyView.class));
		assertFalse(SWKeyService.isRunning);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// The count goes from one broadcast to two, so destroying the service sends one broadcast
		// of its own.
		assertEquals(2, shadowOf(app()).getBroadcastIntents().size());
	}

	@Test
	public void tapOnHandleShowsFirstPaneAndMoreWalksThePanes() {
		SWKeyView view = openPanel();
		assertTrue(view.isShowing());
		assertEquals(View.GONE, view.mHandleView.getVisibility());
		assertEquals(View.VISIBLE, view.panel.getVisibility());
		assertEquals(View.GONE, view.panel2.getVisibility());
		// With the default button count the three panes hold 6, 6 and 3 children.
		assertEquals(6, ((ViewGroup) view.panel).getChildCount());
		assertEquals(6, ((ViewGroup) view.panel2).getChildCount());
		assertEquals(3, ((ViewGroup) view.panel3).getChildCount());

		// Each pane has its own "more" button. They cycle panel to panel2 to panel3 and back to
		// panel, hiding the pane that was showing.
		button(view, "RES_MORE").performClick();
		assertEquals(View.VISIBLE, view.panel2.getVisibility());
		button(view, "RES_MORE2").performClick();
		assertEquals(View.VISIBLE, view.panel3.getVisibility());
		button(view, "RES_MORE3").performClick();
		assertEquals(View.VISIBLE, view.panel.getVisibility());
		assertEquals(View.GONE, view.panel3.getVisibility());

		button(view, "RES_CLOSE").performClick();
		assertFalse(view.isShowing());
		assertEquals(View.VISIBLE, view.mHandleView.getVisibility());
	}

	@Test
	public void longPressOpensWhenTriggerTypeIsSet() {
		// trigger_type true makes the handle open only on a long press, so the plain tap below
		// leaves the panel shut.
		prefs().edit().putBoolean("trigger_type", true).commit();
		startService();
		SWKeyView view = window(SWKeyView.class);
		tap(view.mHandleView);
		assertFalse(view.isShowing());

		touch(view.mHandleView, MotionEvent.ACTION_DOWN, 5, 5);
		// The main looper advances just past the long-press timeout between down and up, so the
		// view's long-press callback fires before the release.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
		touch(view.mHandleView, MotionEvent.ACTION_UP, 5, 5);
		idle();
		assertTrue(view.isShowing());
	}

	@Test
	public void navigationButtonsGoThroughEventHandler() {
		// The handler is connected before the panel opens, so the buttons below have a connected
		// service to act through.
		EventHandler handler = connectAccessibility();
		SWKeyView view = openPanel();
		button(view, "RES_BACK").performClick();
		button(view, "RES_HOME").performClick();
		button(view, "RES_TASK").performClick();
		button(view, "RES_POWEROFF").performLongClick();
		// Idling runs any queued work before the recorded actions are compared. The comparison is
		// ordered, so back, home, recents and the power dialog must arrive in click order.
		idle();
		assertEquals(java.util.Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME,
				AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG),
				shadowOf(handler).getGlobalActionsPerformed());
		assertEquals(Context.RECEIVER_NOT_EXPORTED, receiverFlags("com.smart.swkey.nonroot.home") & Context.RECEIVER_NOT_EXPORTED);
	}

	@Test
	public void withoutAccessibilityAButtonWarnsAndOpensSettings() {
		// No handler is connected here, so the back button shows a toast and starts the swkey
		// settings screen instead of acting.
		SWKeyView view = openPanel();
		button(view, "RES_BACK").performClick();
		assertEquals("Can not use when accessibility is not turned on.", ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(swkey.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void callAndCameraStartTheSystemOrTheRemappedActivity() {
		SWKeyView view = openPanel();
		button(view, "RES_CALL").performClick();
		// With no override stored, call and camera start the system intents ACTION_CALL_BUTTON and
		// ACTION_IMAGE_CAPTURE.
		assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app()).getNextStartedActivity().getAction());
		button(view, "RES_CAMERA").performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app()).getNextStartedActivity().getAction());

		Intent remapped = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.dialer", "com.example.dialer.Main"));
		// The override is stored as an intent URI string. With callOverride on, the call button
		// starts that component instead of the system action.
		prefs().edit().putBoolean("callOverride", true).putString("call_intent", remapped.toUri(0)).commit();
		reset();
		// The panel is opened again after the change, because the first one was built while the
		// system call action was in force.
		view = openPanel();
		button(view, "RES_CALL").performClick();
		assertEquals("com.example.dialer.Main", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void powerLocksOnlyWithTheAdminActive() {
		SWKeyView view = openPanel();
		// With no active device admin, the power button only shows a toast.
		button(view, "RES_POWEROFF").performClick();
		assertEquals("Screen Lock not enabled. Please go to Button Savior to enable this feature!", ShadowToast.getTextOfLatestToast());

		android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app(), adminHelper.adminReceiver.class));
		// Clearing the earlier toast lets the null check prove that the second press showed no
		// toast at all.
		ShadowToast.reset();
		button(view, "RES_POWEROFF").performClick();
		assertNull(ShadowToast.getLatestToast());
		android.app.KeyguardManager km = (android.app.KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		assertTrue(km.isKeyguardLocked());
	}

	@Test
	public void homeLongPressOpensRecentsOrSearch() {
		EventHandler handler = connectAccessibility();
		// androidHome on with androidHomeL "1" maps a long press on home to the recents action.
		prefs().edit().putBoolean("androidHome", true).putString("androidHomeL", "1").commit();
		SWKeyView view = openPanel();
		button(view, "RES_HOME").performLongClick();
		idle();
		assertEquals(AccessibilityService.GLOBAL_ACTION_RECENTS, (int) shadowOf(handler).getGlobalActionsPerformed().get(0));
	}

	@Test
	public void edgeSwipeOpensThePanelOnItsSide() {
		// trigger_action "1" with trigger_side "1" replaces the handle with a full-height swipe
		// strip on the left.
		prefs().edit().putString("trigger_action", "1").putString("trigger_side", "1").commit();
		startService();
		SWKeyView view = window(SWKeyView.class);
		assertEquals(Gravity.LEFT, params(view).gravity);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params(view).height);
		View strip = view.mSWButtonLayout.findViewById(R.id.swipe);

		// The shorter swipe leaves the panel shut and the longer one opens it, so the opening
		// distance lies between the two.
		swipe(strip, 0, 40, 200);
		assertFalse(view.isShowing());
		swipe(strip, 0, 100, 200);
		assertTrue(view.isShowing());
		assertEquals(Gravity.LEFT, params(view).gravity);
	}

	@Test
	public void bothSidesAddsASecondStripThatOpensOnItsOwnSide() {
		// trigger_side "2" keeps the main view on the right and adds a second SwipeLinearLayout
		// window on the left.
		prefs().edit().putString("trigger_action", "1").putString("trigger_side", "2").commit();
		startService();
		SWKeyView view = window(SWKeyView.class);
		SwipeLinearLayout second = window(SwipeLinearLayout.class);
		assertEquals(Gravity.RIGHT, params(view).gravity);
		assertEquals(Gravity.LEFT, params(second).gravity);

		// Swiping the left strip opens the panel and moves the main window to the left, the side
		// the swipe came from.
		swipe(second.findViewById(R.id.second), 0, 100, 200);
		assertTrue(view.isShowing());
		assertEquals(Gravity.LEFT, params(view).gravity);
	}

	@Test
	public void hoverOnTheSecondStripOpensThePanelOnItsSide() {
		prefs().edit().putString("trigger_action", "1").putString("trigger_side", "2").commit();
		startService();
		SWKeyView view = window(SWKeyView.class);
		View second = window(SwipeLinearLayout.class).findViewById(R.id.second);
		// A hover entering the second strip near its edge schedules an opening. Advancing 450 ms
		// lets that delayed open run.
		MotionEvent enter = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, 2, 150, 0);
		second.onHoverEvent(enter);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		assertTrue(view.isShowing());
		assertEquals(Gravity.LEFT, params(view).gravity);
	}

	@Test
	public void draggingTheHandleDocksItToTheNearestEdge() {
		startService();
		SWKeyView view = window(SWKeyView.class);
		ImageView handle = view.mHandleView;
		touch(handle, MotionEvent.ACTION_DOWN, 5, 5);
		// Once the drag starts, the window widens to MATCH_PARENT so the handle can follow the
		// finger.
		touch(handle, MotionEvent.ACTION_MOVE, -200, 100);
		idle();
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params(view).width);
		// Dropping near the top of the screen docks the handle to TOP. It stores gravity and a
		// zero positionY both in the preferences and in the static service fields.
		touch(handle, MotionEvent.ACTION_MOVE, 150, 10);
		touch(handle, MotionEvent.ACTION_UP, 150, 10);
		idle();
		assertEquals(Gravity.TOP, prefs().getInt("gravity", 0));
		assertEquals(Gravity.TOP, SWKeyService.gravity);
		assertEquals(0, prefs().getInt("positionY", -1));
		assertEquals(Gravity.TOP, params(view).gravity);
	}

	@Test
	public void droppingAwayFromTopAndBottomDocksToTheNearerSide() {
		startService();
		SWKeyView view = window(SWKeyView.class);
		int h = ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		int w = ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// One drop lands 20 px from the left edge and one 20 px from the right, both below
		// mid-height. Each docks to the nearer side with positionX 0 and a positive positionY,
		// which is mirrored in the preferences, the static field and the window y.
		for (int x : new int[] {20, w - 20}) {
			touch(view.mHandleView, MotionEvent.ACTION_DOWN, 5, 5);
			touch(view.mHandleView, MotionEvent.ACTION_MOVE, -200, 100);
			idle();
			touch(view.mHandleView, MotionEvent.ACTION_MOVE, x, h / 2 + 40);
			touch(view.mHandleView, MotionEvent.ACTION_UP, x, h / 2 + 40);
			idle();
			assertEquals(x < w / 2 ? Gravity.LEFT : Gravity.RIGHT, prefs().getInt("gravity", 0));
			assertEquals(0, prefs().getInt("positionX", -1));
			assertEquals(SWKeyService.positionY, prefs().getInt("positionY", 0));
			assertEquals(SWKeyService.positionY, params(view).y);
			assertTrue(SWKeyService.positionY > 0);
		}
	}

	@Test
	public void halfEdgeAndTopStripsTakeTheirPlaces() {
		// trigger_action "2" with trigger_side "0" gives a half-height strip at the top right. For
		// example, an 800 px display gives a 400 px window.
		prefs().edit().putString("trigger_action", "2").putString("trigger_side", "0").commit();
		ServiceController<SWKeyService> service = startService();
		SWKeyView view = window(SWKeyView.class);
		int h = ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		assertEquals(h / 2, params(view).height);
		assertEquals(Gravity.RIGHT | Gravity.TOP, params(view).gravity);
		// turned while hidden, the half strip stays at the top
		org.robolectric.RuntimeEnvironment.setQualifiers("+land");
		view.dispatchConfigurationChanged(app().getResources().getConfiguration());
		assertEquals(Gravity.RIGHT | Gravity.TOP, params(view).gravity);
		service.destroy();
		// Portrait is restored so the second service in this test starts in the default
		// orientation.
		org.robolectric.RuntimeEnvironment.setQualifiers("+port");

		// trigger_side "3" places a top strip of WRAP_CONTENT height. A downward drag from y 0 to
		// 100 at x 10 opens the panel docked left.
		prefs().edit().putString("trigger_action", "1").putString("trigger_side", "3").commit();
		startService();
		view = window(SWKeyView.class);
		assertEquals(Gravity.TOP, params(view).gravity);
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params(view).height);
		View strip = view.mSWButtonLayout.findViewById(R.id.swipe);
		touch(strip, MotionEvent.ACTION_DOWN, 10, 0);
		touch(strip, MotionEvent.ACTION_UP, 10, 100);
		idle();
		assertTrue(view.isShowing());
		assertEquals(Gravity.LEFT, params(view).gravity);
	}

	@Test
	public void builtInThemesLoadTheirButtonsAndHandle() {
		// Each pair holds a theme preference value and the drawable resource the handle is
		// expected to be created from.
		int[][] themes = {{0, R.drawable.square_left_right}, {2, R.drawable.right_sense}, {7, R.drawable.left_contrast}};
		for (int[] theme : themes) {
			prefs().edit().putString("theme", String.valueOf(theme[0])).commit();
			reset();
			ServiceController<SWKeyService> service = startService();
			SWKeyView view = window(SWKeyView.class);
			assertEquals(theme[1], shadowOf(view.mHandleView.getDrawable()).getCreatedFromResId());
			view.mHandleView.performClick();
			idle();
			// Each of these six panel buttons must get a drawable from the chosen theme.
			for (String name : new String[] {"RES_CLOSE", "RES_MORE", "RES_BACK", "RES_TASK", "RES_HOME", "RES_POWEROFF"})
				assertNotNull(name, ((ImageView) button(view, name)).getDrawable());
			// The service is destroyed so the next theme starts a new one.
			service.destroy();
		}
	}

	@Test
	public void lockedHandleDoesNotMove() {
		// With trigger_lock on, a drag neither widens the window, stores a gravity nor opens the
		// panel.
		prefs().edit().putBoolean("trigger_lock", true).commit();
		startService();
		SWKeyView view = window(SWKeyView.class);
		touch(view.mHandleView, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view.mHandleView, MotionEvent.ACTION_MOVE, -200, 100);
		touch(view.mHandleView, MotionEvent.ACTION_UP, -200, 100);
		idle();
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params(view).width);
		assertFalse(prefs().contains("gravity"));
		assertFalse(view.isShowing());
	}

	@Test
	public void handleDimsAfterItsTimeout() {
		startService();
		SWKeyView view = window(SWKeyView.class);
		tap(view.mHandleView);
		// Closing the panel leaves the handle with no animation. Only after autoDim_timeout
		// seconds on the main looper does the dim animation start.
		button(view, "RES_CLOSE").performClick();
		assertNull(view.mHandleView.getAnimation());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(SWKeyService.autoDim_timeout));
		assertNotNull(view.mHandleView.getAnimation());
	}

	@Test
	public void screenModeBroadcastsToggleTheHelperWindow() {
		ServiceController<SWKeyService> service = startService();
		// goImmersive toggles the mode. The first broadcast sets screenMode 1 and adds an
		// ImageView helper window carrying the IMMERSIVE flags, and the second returns to mode 0
		// and removes it.
		app().sendBroadcast(new Intent("com.smart.swkey.nonroot.goImmersive"));
		idle();
		assertEquals(1, SWKeyService.screenMode);
		ImageView helper = window(ImageView.class);
		assertEquals(SWKeyService.IMMERSIVE, helper.getSystemUiVisibility());

		app().sendBroadcast(new Intent("com.smart.swkey.nonroot.goImmersive"));
		idle();
		assertEquals(0, SWKeyService.screenMode);
		assertNull(window(ImageView.class));

		app().sendBroadcast(new Intent("com.smart.swkey.nonroot.goFull"));
		idle();
		assertEquals(2, SWKeyService.screenMode);
		assertEquals(SWKeyService.FULL_SCREEN, window(ImageView.class).getSystemUiVisibility());
		// A screen-off broadcast drops full-screen mode back to 0 and removes the helper window.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(0, SWKeyService.screenMode);
		assertNull(window(ImageView.class));

		// a key leaves the mode for a while; going normal meanwhile keeps it normal
		app().sendBroadcast(new Intent("com.smart.swkey.nonroot.goImmersive"));
		idle();
		window(ImageView.class).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(window(ImageView.class));
		app().sendBroadcast(new Intent("com.smart.swkey.nonroot.goNormal"));
		// Nine seconds is long enough for any delayed return to the mode to have run, and the mode
		// must still be normal.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, SWKeyService.screenMode);
		assertNull(window(ImageView.class));

		// stopping the service takes the helper window with it
		app().sendBroadcast(new Intent("com.smart.swkey.nonroot.goFull"));
		idle();
		service.destroy();
		assertNull(window(ImageView.class));
	}

	@Test
	public void autoHideWaitsOneMoreTimeoutAfterAPress() {
		// auto_hide "3" hides the panel after three seconds. The MORE press restarts that wait, so
		// the panel is still showing at 3.1 s and gone by 6.1 s.
		prefs().edit().putString("auto_hide", "3").commit();
		SWKeyView view = openPanel();
		button(view, "RES_MORE").performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertTrue(view.isShowing());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertFalse(view.isShowing());
	}

	@Test
	public void clickHideAndOutsideTouchHideThePanel() {
		// clickHide hides the panel after a button press, and outsideHide hides it on a touch
		// outside the window.
		prefs().edit().putBoolean("clickHide", true).putBoolean("outsideHide", true).commit();
		SWKeyView view = openPanel();
		button(view, "RES_MORE").performClick();
		assertTrue(view.isShowing());
		button(view, "RES_VOLUP").performClick();
		assertFalse(view.isShowing());

		tap(view.mHandleView);
		// The tap reopens the panel, so the outside touch has something to hide.
		touch(view, MotionEvent.ACTION_OUTSIDE, 0, 0);
		assertFalse(view.isShowing());
	}

	@Test
	public void paneSplitFollowsCountAndButtonNumber() {
		// button_number "3" spreads the buttons so each of the three panes holds 5 children.
		prefs().edit().putString("button_number", "3").commit();
		ServiceController<SWKeyService> service = startService();
		SWKeyView view = window(SWKeyView.class);
		assertEquals(5, ((ViewGroup) view.panel).getChildCount());
		assertEquals(5, ((ViewGroup) view.panel2).getChildCount());
		assertEquals(5, ((ViewGroup) view.panel3).getChildCount());

		// five visible buttons with four a pane stay on one pane
		dbInstance db = dbInstance.getInstance(app());
		db.updateVisibility(5, 0);
		db.updateVisibility(6, 0);
		db.updateVisibility(7, 0);
		db.updateVisibility(8, 0);
		prefs().edit().putString("button_number", "4").commit();
		// The service is restarted so the new visibilities and button number are read at creation.
		service.destroy();
		startService();
		view = window(SWKeyView.class);
		// With everything fitting one pane, the second pane is never created and stays null.
		assertNull(view.panel2);
		assertEquals(6, ((ViewGroup) view.panel).getChildCount());
	}
}
