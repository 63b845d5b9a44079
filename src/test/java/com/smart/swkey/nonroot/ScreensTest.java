/*
 * Robolectric tests of three screens: areaSetting, where markers dragged over a container set the
 * trigger strip's range as percentages; ManageOrder, which hides and reorders panel buttons; and
 * Remap. Each screen is opened with focus and settled before its views are measured, then driven
 * by clicks and synthetic touches. Results are checked through the stored preferences or database
 * rows, and through the panel window that the restarted service then builds. Preference keys such
 * as trigger_side choose which markers and which pair of percentages a test exercises.
 */
package com.smart.swkey.nonroot;

import static com.smart.swkey.nonroot.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The trigger area, button order and remap screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		// Clears the app's static state between tests.
		reset();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// Window focus and the settle below let posted layout work run, so measured sizes and
		// marker margins are ready when the test reads them.
		T activity = Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
		settle();
		return activity;
	}

	private static void settle() {
		// Runs main-looper tasks due within 100 ms of fake time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Presses on a marker and drags it along the container to the given offset. */
	private static void drag(View container, View marker, float along, boolean vertical) {
		int[] at = new int[2];
		marker.getLocationOnScreen(at);
		// The press lands one pixel inside the marker's on-screen corner, so the press starts on
		// that marker.
		touch(container, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
		// Only the coordinate along the drag axis carries the offset; the other is fixed at 1.
		touch(container, MotionEvent.ACTION_MOVE, vertical ? 1 : along, vertical ? along : 1);
		touch(container, MotionEvent.ACTION_UP, vertical ? 1 : along, vertical ? along : 1);
		settle();
	}

	private static int percentPoint(int size, int percent) {
		// Rounds the exact point up: size 481 at 25 percent gives (12025 + 99) / 100 = 121, not
		// 120.
		return (size * percent + 99) / 100;
	}

	@Test
	public void areaMarkersAreDraggedAndSavedAsPercentages() {
		prefs().edit().putString("trigger_side", "1").commit();
		areaSetting area = open(areaSetting.class);
		View container = area.findViewById(R.id.container);
		View up = area.findViewById(R.id.up);
		View down = area.findViewById(R.id.down);
		int height = container.getMeasuredHeight();
		assertTrue(height > 0);
		// With no saved percentage, the end marker starts at 90 percent of the height.
		assertEquals((int) (90 * (height / 100f)), ((RelativeLayout.LayoutParams) down.getLayoutParams()).topMargin);

		drag(container, up, percentPoint(height, 25), true);
		drag(container, down, percentPoint(height, 75), true);
		area.findViewById(R.id.save).performClick();
		// trigger_side 1 saves into the first pair of percentage keys.
		assertEquals(25, prefs().getInt("leftPercent1", 0));
		assertEquals(75, prefs().getInt("rightPercent1", 0));
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(area.isFinishing());
	}

	@Test
	public void areaKeepsItsPercentagesOnASecondSaveAndTheStripCoversTheMarkedRange() {
		prefs().edit().putString("trigger_action", "3").commit();
		areaSetting area = open(areaSetting.class);
		View container = area.findViewById(R.id.container);
		drag(container, area.findViewById(R.id.up), container.getMeasuredHeight() * 0.2f, true);
		drag(container, area.findViewById(R.id.down), container.getMeasuredHeight() * 0.6f, true);
		area.findViewById(R.id.save).performClick();
		int top = prefs().getInt("leftPercent1", 0);
		int bottom = prefs().getInt("rightPercent1", 0);
		for (int i = 0; i < 2; i++)
			open(areaSetting.class).findViewById(R.id.save).performClick();
		assertEquals(top, prefs().getInt("leftPercent1", 0));
		assertEquals(bottom, prefs().getInt("rightPercent1", 0));

		area = open(areaSetting.class);
		int[] up = new int[2];
		int[] down = new int[2];
		area.findViewById(R.id.up).getLocationOnScreen(up);
		area.findViewById(R.id.down).getLocationOnScreen(down);
		startService();
		WindowManager.LayoutParams strip = params(window(SWKeyView.class));
		int h = ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// the window is centred vertically and moved by y
		int stripTop = (h - strip.height) / 2 + strip.y;
		// The strip's edges must match the marker tops within one pixel.
		assertEquals(up[1], stripTop, 1);
		assertEquals(down[1], stripTop + strip.height, 1);
	}

	@Test
	public void areaMarkersStayWithinTheirBoundsAndCancelStoresNothing() {
		prefs().edit().putString("trigger_side", "3").putInt("leftPercent1", 10).putInt("rightPercent1", 50).commit();
		areaSetting area = open(areaSetting.class);
		View container = area.findViewById(R.id.container);
		View up = area.findViewById(R.id.up);
		View down = area.findViewById(R.id.down);
		int width = container.getMeasuredWidth();
		int upLeft = ((RelativeLayout.LayoutParams) up.getLayoutParams()).leftMargin;
		// trigger_side 3 lays the markers out along the width, with the start marker at 10 percent
		// of it.
		assertEquals((int) (10 * (width / 100f)), upLeft);

		// the start marker can not pass the end marker, nor the end marker the container's end
		drag(container, up, down.getLeft() + 2, false);
		// Both drags past a limit leave the margin as it was.
		assertEquals(upLeft, ((RelativeLayout.LayoutParams) up.getLayoutParams()).leftMargin);
		int downLeft = ((RelativeLayout.LayoutParams) down.getLayoutParams()).leftMargin;
		drag(container, down, width - 1, false);
		assertEquals(downLeft, ((RelativeLayout.LayoutParams) down.getLayoutParams()).leftMargin);

		drag(container, down, percentPoint(width, 70), false);
		area.findViewById(R.id.cancel).performClick();
		assertTrue(area.isFinishing());
		// Cancel leaves the stored 50 even though the end marker was moved to 70 percent.
		assertEquals(50, prefs().getInt("rightPercent1", 0));
	}

	@Test
	public void bothSidesSavesTheSecondPair() {
		prefs().edit().putString("trigger_side", "2").commit();
		areaSetting area = open(areaSetting.class);
		View container = area.findViewById(R.id.container);
		int height = container.getMeasuredHeight();
		drag(container, area.findViewById(R.id.up2), percentPoint(height, 40), true);
		area.findViewById(R.id.save).performClick();
		// The default -1 shows that the first pair was written too, as 0.
		assertEquals(0, prefs().getInt("leftPercent1", -1));
		assertEquals(40, prefs().getInt("leftPercent2", 0));
	}

	private static List<String> visibleButtons() {
		List<String> names = new ArrayList<String>();
		Cursor c = dbInstance.getInstance(app()).getOrders();
		while (c.moveToNext())
			names.add(c.getString(1).trim());
		c.close();
		return names;
	}

	@Test
	public void orderScreenHidesAndMovesButtonsAndTheServiceFollows() throws Exception {
		// ManageOrder opens only when the pro package is installed.
		installPro();
		ManageOrder order = open(ManageOrder.class);
		ListView list = (ListView) order.findViewById(R.id.orderstab);
		// Nine rows; the first cannot move up and the last cannot move down.
		assertEquals(9, list.getAdapter().getCount());
		ViewGroup first = (ViewGroup) list.getAdapter().getView(0, null, list);
		ViewGroup last = (ViewGroup) list.getAdapter().getView(8, null, list);
		assertFalse(first.findViewById(R.id.up).isEnabled());
		assertTrue(first.findViewById(R.id.down).isEnabled());
		assertFalse(last.findViewById(R.id.down).isEnabled());

		ViewGroup home = (ViewGroup) list.getAdapter().getView(2, null, list);
		assertEquals("home", ((TextView) home.findViewById(R.id.orderTextRow)).getText().toString());
		((CheckBox) home.findViewById(R.id.orderCheckBox)).setChecked(false);
		ViewGroup camera = (ViewGroup) list.getAdapter().getView(5, null, list);
		camera.findViewById(R.id.up).performClick();
		assertEquals("camera", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.orderTextRow)).getText().toString());

		order.findViewById(R.id.creatLabel).performClick();
		// Waits up to 5 seconds, 100 times 50 ms, for the save to start the service, since the
		// start is not observed within the click itself.
		for (int i = 0; i < 100 && shadowOf(app()).peekNextStartedService() == null; i++)
			Thread.sleep(50);
		settle();
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// Home is gone, and camera now comes before call.
		assertEquals(java.util.Arrays.asList("back", "task", "power", "camera", "call", "volup", "voldn", "PopControl"), visibleButtons());

		startService();
		// The restarted panel has no home button.
		assertNull(button(window(SWKeyView.class), "RES_HOME"));

		// the database exists now, so a new adapter opens it without creating it, and closes it
		dbAdapter adapter = new dbAdapter();
		android.database.sqlite.SQLiteDatabase opened = adapter.open(app());
		adapter.close();
		assertFalse(opened.isOpen());
	}

	@Test
	public void proScreensCloseWithoutThePro() {
		ManageOrder order = Robolectric.buildActivity(ManageOrder.class).create().get();
		// Without the pro package both screens finish during create, and ManageOrder also shows
		// the pro notice.
		assertTrue(order.isFinishing());
		assertEquals(app().getString(R.string.protext), ShadowToast.getTextOfLatestToast());
		Remap remap = Robolectric.buildActivity(Remap.class).create().get();
		assertTrue(remap.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void remapMakesTheCallButtonStartThePickedApp() {
		installPro();
		ComponentName notes = installApp("com.example.notes", "Notes");

		Remap remap = open(Remap.class);
		// Native graphics gives real text measuring, so the button label can be checked to fit on
		// one line.
		assertEquals(1, ((Button) remap.findViewById(R.id.call_button)).getLineCount());
		remap.findViewById(R.id.call_button).performClick();
		Intent pick = shadowOf(remap).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
		// The label comes from the installed app, "Notes".
		shadowOf(remap).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_MAIN).setComponent(notes));
		assertEquals("Notes", ((TextView) remap.findViewById(R.id.call_action_text)).getText().toString());
		((CheckBox) remap.findViewById(R.id.call_override)).setChecked(true);
		remap.findViewById(R.id.save).performClick();
		assertTrue(remap.isFinishing());
		assertEquals("Notes", prefs().getString("call_desc", null));
		assertEquals(SWKeyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		button(openPanel(), "RES_CALL").performClick();
		// With the override checked, the call button starts the picked app instead.
		assertEquals(notes, shadowOf(app()).getNextStartedActivity().getComponent());
	}
}
