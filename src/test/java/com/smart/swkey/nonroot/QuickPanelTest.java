/*
 * Robolectric tests of the quick panel that the panel's RES_FULL button opens, and of
 * actionChooser, which fills one of its nine slots. Slots are stored through dbInstance as pie
 * rows holding a position, an intent URI and an icon. Tests write rows directly with store or
 * through the chooser, read them back with pie, and open the panel afresh from a started service
 * to see what the slots show and do. Key actions are intents with the key action whose flags carry
 * the key code, so a stored URI shows that code as launchFlags in hex.
 */
package com.smart.swkey.nonroot;

import static com.smart.swkey.nonroot.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.smart.swkey.nonroot.view.PopupWindows;
import com.smart.swkey.nonroot.view.qc_item_view;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The PopControl button's quick panel and the action chooser that fills its slots.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPanelTest {

	@Before
	public void setUp() {
		// Clears the app's static state, so a database handle, panel or screen mode from one test
		// does not carry into the next.
		reset();
	}

	/**
	 * Kept so a test can see whether the last opened view still holds its popup.
	 */
	private static SWKeyView panelView;

	/** Starts the service, opens the bar and taps PopControl on the third pane. */
	private static PopupWindows openQuickPanel() {
		panelView = openPanel();
		button(panelView, "RES_FULL").performClick();
		idle();
		// The popup is read from the view's pop field once the click has been idled through.
		return panelView.pop;
	}

	private static qc_item_view slot(PopupWindows pop, int pos) {
		// Slots are looked up in the popup's private root view.
		View root = ReflectionHelpers.getField(pop, "mRootView");
		int[] ids = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8, R.id.item9};
		// Positions run from 1 to 9, so position 3 maps to R.id.item3.
		return (qc_item_view) root.findViewById(ids[pos - 1]);
	}

	private static void store(int pos, Intent action) {
		// Any bitmap serves as the icon; these tests check only positions and actions.
		dbInstance.getInstance(app()).insertPieItem(pos, action,
				new BitmapDrawable(app().getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
	}

	private static Intent key(int code) {
		// The key code rides in the intent flags, so key(25) gives an intent whose flags read 25.
		return new Intent(qc_item_view.ACTION_KEY).setFlags(code);
	}

	/** The pie table's rows as "pos:action". */
	private static List<String> pie() {
		List<String> rows = new ArrayList<String>();
		Cursor c = dbInstance.getInstance(app()).getPie();
		// Column 2 holds the position and column 1 the intent URI; rows are listed in the order
		// the cursor returns them.
		while (c.moveToNext())
			rows.add(c.getInt(2) + ":" + c.getString(1));
		c.close();
		return rows;
	}

	private static actionChooser chooser(int pos) {
		actionChooser a = Robolectric.buildActivity(actionChooser.class,
				new Intent(app(), actionChooser.class).putExtra("pos", pos)).setup().get();
		idle();
		return a;
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void popControlOpensNineSlotsFilledFromThePieTable() {
		store(4, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.org")));
		PopupWindows pop = openQuickPanel();
		assertNotNull(pop);
		for (int pos = 1; pos <= 9; pos++) {
			assertEquals(pos, slot(pop, pos).getPos());
			// Only slot 4 has a row, so every other slot reads empty.
			assertEquals(pos != 4, slot(pop, pos).isEmpty());
		}
		assertEquals(Intent.ACTION_VIEW, slot(pop, 4).getAction().getAction());
	}

	@Test
	public void emptySlotOpensTheChooserAtItsPosition() {
		PopupWindows pop = openQuickPanel();
		slot(pop, 3).performClick();
		idle();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(actionChooser.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("pos", -1));
		// Opening the chooser also drops the popup.
		assertNull(panelView.pop);
	}

	@Test
	public void longPressClearsAFilledSlot() {
		store(2, key(KeyEvent.KEYCODE_HOME));
		store(5, key(KeyEvent.KEYCODE_BACK));
		PopupWindows pop = openQuickPanel();
		slot(pop, 2).performLongClick();
		assertTrue(slot(pop, 2).isEmpty());
		// The long press removes only slot 2's row, leaving slot 5.
		assertEquals(1, pie().size());
		assertTrue(pie().get(0).startsWith("5:"));
	}

	@Test
	public void chooserStoresKeyActionsAtItsPosition() {
		clickPreference(chooser(6), "qc_play");
		actionChooser a = chooser(7);
		clickPreference(a, "qc_msg");
		// A plain key pick closes the chooser at once.
		assertTrue(a.isFinishing());
		actionChooser s = chooser(8);
		clickPreference(s, "qc_androidsetting");

		List<String> rows = pie();
		assertEquals(3, rows.size());
		// KEYCODE_MEDIA_PLAY is 126, which toUri writes as 0x7e; qc_msg's code 1000 shows as
		// 0x3e8.
		assertTrue(rows.get(0).startsWith("6:#Intent;action=SWKEY.ACTION.KEY;launchFlags=0x7e;"));
		assertTrue(rows.get(1).startsWith("7:#Intent;action=SWKEY.ACTION.KEY;launchFlags=0x3e8;"));
		assertTrue(rows.get(2).startsWith("8:#Intent;action=" + Settings.ACTION_SETTINGS));
	}

	@Test
	public void chooserWarnsBeforeClosingOnScreenModes() {
		actionChooser a = chooser(1);
		clickPreference(a, "qc_immersive");
		// Unlike the plain keys, this pick stores its row at once but keeps the chooser open
		// behind a dialog; only OK closes it.
		assertFalse(a.isFinishing());
		// 0x3eb is 1003, the code this entry stores.
		assertTrue(pie().get(0).startsWith("1:#Intent;action=SWKEY.ACTION.KEY;launchFlags=0x3eb;"));
		ok(latestDialog());
		assertTrue(a.isFinishing());
	}

	@Test
	public void anyKeyAndWebRefuseEmptyOrInvalidInput() {
		actionChooser a = chooser(2);
		clickPreference(a, "qc_anykey");
		AlertDialog dialog = latestDialog();
		ok(dialog);
		// OK on an empty field refuses with a toast and writes no row; the same dialog stays
		// usable for a second try.
		assertEquals(app().getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
		assertTrue(pie().isEmpty());
		((EditText) dialog.findViewById(R.id.key)).setText("25");
		ok(dialog);
		// The typed 25 is stored as key code 25, shown as 0x19.
		assertTrue(pie().get(0).startsWith("2:#Intent;action=SWKEY.ACTION.KEY;launchFlags=0x19;"));

		ShadowToast.reset();
		actionChooser w = chooser(3);
		clickPreference(w, "qc_web");
		dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.key)).setText("not an address");
		ok(dialog);
		assertEquals(app().getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
		// The bad address adds no row beside the key stored earlier.
		assertEquals(1, pie().size());
		((EditText) dialog.findViewById(R.id.key)).setText("https://example.org");
		ok(dialog);
		// A web pick is stored as a data URI with FLAG_ACTIVITY_NEW_TASK, written as 0x10000000.
		assertTrue(pie().get(1).startsWith("3:https://example.org#Intent;launchFlags=0x10000000;"));
		assertTrue(w.isFinishing());
	}

	@Test
	public void appOrShortcutGoesThroughTheSystemPickers() {
		ComponentName app = installApp("com.example.notes", "Notes");

		actionChooser a = chooser(9);
		clickPreference(a, "qc_appwidget");
		Intent first = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, first.getAction());
		// The first picker offers the applications group by name among its shortcut entries.
		assertEquals(app().getString(R.string.group_applications),
				first.getStringArrayListExtra(Intent.EXTRA_SHORTCUT_NAME).get(0));

		shadowOf(a).receiveResult(first, Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, app().getString(R.string.group_applications)));
		Intent second = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, second.getAction());
		Intent launcher = second.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));

		shadowOf(a).receiveResult(second, Activity.RESULT_OK,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(app));
		assertTrue(a.isFinishing());
		// The slot stores the launcher intent of the picked component.
		assertTrue(pie().get(0).startsWith("9:#Intent;action=android.intent.action.MAIN;"));
		assertTrue(pie().get(0).contains("component=com.example.notes/.Main"));
	}

	@Test
	public void filledSlotsDoTheirAction() {
		EventHandler handler = Robolectric.buildService(EventHandler.class).create().get();
		// Called through reflection so the handler is connected and its global actions are
		// recorded by the shadow.
		ReflectionHelpers.callInstanceMethod(handler, "onServiceConnected");
		store(1, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.org")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		store(2, key(KeyEvent.KEYCODE_HOME));
		store(3, key(1001));
		store(4, key(0));

		// The panel is opened afresh for each click.
		slot(openQuickPanel(), 1).performClick();
		assertEquals("https://example.org", shadowOf(app()).getNextStartedActivity().getDataString());
		slot(openQuickPanel(), 2).performClick();
		slot(openQuickPanel(), 3).performClick();
		slot(openQuickPanel(), 4).performClick();
		idle();
		// Home, key 1001 and key 0 are expected to give these three global actions in click order;
		// the view intent starts its activity instead.
		assertEquals(java.util.Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME,
				AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS, AccessibilityService.GLOBAL_ACTION_RECENTS),
				shadowOf(handler).getGlobalActionsPerformed());
	}

	@Test
	public void screenModeSlotSwitchesTheModeAndShowsItIsOn() {
		store(5, key(1003));
		PopupWindows pop = openQuickPanel();
		slot(pop, 5).performClick();
		idle();
		// Key 1003 turns the screen mode to 1.
		assertEquals(1, SWKeyService.screenMode);
		pop = openQuickPanel();
		// A fresh panel still shows the slot filled with its stored code.
		assertFalse(slot(pop, 5).isEmpty());
		assertEquals(1003, slot(pop, 5).getAction().getFlags());
		// the slot draws immersive_on while the mode is on
		assertEquals(shadowOf(app().getResources().getDrawable(R.drawable.immersive_on)).getCreatedFromResId(),
				shadowOf((android.graphics.drawable.Drawable) ReflectionHelpers.getField(slot(pop, 5), "img")).getCreatedFromResId());
	}

	@Test
	public void mediaAndOtherKeysReachTheSystemAsKeyPresses() {
		store(6, key(KeyEvent.KEYCODE_MEDIA_PLAY));
		store(7, key(25));
		slot(openQuickPanel(), 6).performClick();
		slot(openQuickPanel(), 7).performClick();
		AudioManager am = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		List<KeyEvent> sent = shadowOf(am).getDispatchedMediaKeyEvents();
		// Each key press sends a down and an up event, so two slots give four, and index 3 is the
		// up event of key 25.
		assertEquals(4, sent.size());
		assertEquals(KeyEvent.ACTION_DOWN, sent.get(0).getAction());
		assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, sent.get(0).getKeyCode());
		assertEquals(KeyEvent.ACTION_UP, sent.get(1).getAction());
		assertEquals(25, sent.get(3).getKeyCode());
	}
}
