/*
 * Smoke run that prints what the app shows rather than asserting it: the launcher list, the first
 * settings screen and any dialogs it raised, the overlay windows the service adds, the panel's
 * panes after a handle tap, and posted notifications. The steps build on each other, since the
 * settings screen is started from the intent that the launcher's first entry produced.
 */
package com.smart.swkey.nonroot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: run by `mvn -B test -Dtest=Launch`. Opens the launcher, the main settings screen and
 * the overlay service in Robolectric and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		main launcher = Robolectric.buildActivity(main.class).setup().get();
		ListView entries = launcher.getListView();
		System.out.println("main shows:");
		for (int i = 0; i < entries.getAdapter().getCount(); i++)
			System.out.println("  " + entries.getAdapter().getItem(i));

		shadowOf(entries).performItemClick(0);
		// The click only records the intent; the activity is built from it here, so the printed
		// class name comes from that intent.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		swkey settings = Robolectric.buildActivity(swkey.class, next).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		System.out.println(next.getComponent().getShortClassName() + " shows:");
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			System.out.println("  " + screen.getPreference(i).getTitle());
		System.out.println("dialogs that came up:");
		// Lists dialogs that were shown while the screens were being set up.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			System.out.println("  " + describe(dialog));

		Context context = RuntimeEnvironment.getApplication();
		Robolectric.buildService(SWKeyService.class).create();
		// Runs posted main-looper work so windows added after create are present.
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		SWKeyView bar = null;
		System.out.println("SWKeyService added windows:");
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Windows whose class lies in com.android.internal are left out, so only the app's own
			// views are listed.
			if (window.getClass().getName().startsWith("com.android.internal"))
				continue;
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
			System.out.println("  " + window.getClass().getSimpleName() + " gravity=" + lp.gravity
					+ " x=" + lp.x + " y=" + lp.y);
			if (window instanceof SWKeyView)
				bar = (SWKeyView) window;
		}
		// bar is the last SWKeyView found in the loop above.
		bar.mHandleView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("a tap on the handle shows the panel; its buttons, pane by pane:");
		// Panes that do not exist are skipped; the visible one prints as shown, the others as
		// next.
		for (View pane : new View[] {bar.panel, bar.panel2, bar.panel3}) {
			if (pane == null)
				continue;
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) pane).getChildCount(); i++)
				names.append(' ').append(buttonName(((ViewGroup) pane).getChildAt(i).getId()));
			System.out.println("  " + (pane.getVisibility() == View.VISIBLE ? "shown: " : "next:  ") + names.toString().trim());
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	/** The name of the panel's constant that holds this button id, such as BACK for RES_BACK. */
	private static String buttonName(int id) {
		// Scans the panel class's static fields named RES_ and returns the one holding the id
		// without its prefix, or "?" when none matches.
		for (Field f : SWKeyView.class.getDeclaredFields()) {
			if (!f.getName().startsWith("RES_") || !Modifier.isStatic(f.getModifiers()))
				continue;
			// The constants may be private, so access is opened before reading.
			f.setAccessible(true);
			try {
				if (f.getInt(null) == id)
					return f.getName().substring(4);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return "?";
	}

	private static String describe(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		// Text is gathered from the whole dialog window, title and buttons included.
		collectText(dialog.getWindow().getDecorView(), text);
		// Each piece ends in " | ", so two texts give "A | B |" after trimming.
		return text.toString().trim();
	}

	private static void collectText(View view, StringBuilder text) {
		// A hidden or gone view ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}
}
