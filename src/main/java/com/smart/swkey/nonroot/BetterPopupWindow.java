/*
 * Shows a popup of up to six recently used apps, each as an icon-and-label button that launches
 * that app when tapped. The constructor builds the PopupWindow and an outside-touch handler, then
 * calls onCreate. onCreate inflates the layout, wires the buttons and the dismiss listener, and
 * does a first fill through reloadButtons. Each no-argument show method refills the buttons, then
 * preShow configures the window before it is displayed. Each button keeps its launch Intent in its
 * tag. Dismissal and outside touches clear the buttons and tags, and dismissal broadcasts the
 * resumeAutoHide action.
 */
package com.smart.swkey.nonroot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class BetterPopupWindow implements View.OnClickListener {

	/**
	 * When this stays null, preShow gives the window an empty BitmapDrawable as its background
	 * instead.
	 */
	private Drawable background = null;
	View mNoAppsText;

	protected final View anchor;
	private final PopupWindow window;
	private View root;
	private final WindowManager windowManager;
    /**
     * Asks for twice as many tasks as there are buttons, because reloadButtons skips tasks that
     * have no launch intent, are the home app, or lack a label or icon.
     */
    private static final int MAX_RECENT_TASKS = 12;
	private static final int NUM_BUTTONS = 6;
	private int mIconSize;
	private static final boolean DBG_FORCE_EMPTY_LIST = false;
    /**
     * Filled by onCreate in layout order. reloadButtons fills from index 0 upward and hides the
     * unused tail.
     */
    final View[] mButtons = new View[NUM_BUTTONS];
	IntentFilter mBroadcastIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

	/**
	 * Create a BetterPopupWindow
	 *
	 * @param anchor
	 *            the view that the BetterPopupWindow will be displaying 'from'
	 */
	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		// Used by setButtonAppearance as the square bounds for every button icon.
		mIconSize = (int) anchor.getContext().getResources().getDimension(android.R.dimen.app_icon_size);

		// ACTION_OUTSIDE reaches this listener only because preShow sets the window
		// outside-touchable. Returning true consumes that touch, and any other touch goes on to
		// the content views.
		window.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					Log.d("Button Savior", "Dismissing outside");
					window.dismiss();
					// Clears each button's text, icon and stored Intent so that no stale app stays
					// attached after the popup closes.
					for (View button : mButtons) {
						setButtonAppearance(button, null, null);
						button.setTag(null);
					}
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) anchor.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Runs last, so windowManager and window already exist when the layout is inflated and
		// reloadButtons queries system services.
		onCreate();
	}

	/**
	 * Inflate view and add buttons
	 */
	protected void onCreate() {
		// inflate layout
		LayoutInflater inflater = (LayoutInflater) this.anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This local shadows the root field. setContentView copies it into the field, which
		// preShow later requires to be non-null.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.recent_apps_dialog, null);
		setContentView(root);
		// Every dismissal resets the buttons the same way the outside-touch handler does, then
		// broadcasts resumeAutoHide.
		setOnDismissListener(new PopupWindow.OnDismissListener () {
			public void onDismiss() {
				for (View button : mButtons) {
					setButtonAppearance(button, null, null);
					button.setTag(null);
			    }
				anchor.getContext().sendBroadcast(new Intent("com.smart.swkey.nonroot.resumeAutoHide"));
				Log.d("Button Savior", "In dismiss listener");
			}
		});
		
		mButtons[0] = root.findViewById(R.id.button1);
		mButtons[1] = root.findViewById(R.id.button2);
		mButtons[2] = root.findViewById(R.id.button3);
		mButtons[3] = root.findViewById(R.id.button4);
		mButtons[4] = root.findViewById(R.id.button5);
		mButtons[5] = root.findViewById(R.id.button6);
		// Shown by reloadButtons only when no button could be filled.
		mNoAppsText = root.findViewById(R.id.no_applications_message);
		
		// All six buttons share this object as their click listener, and onClick finds which one
		// was tapped by comparing views.
		for (View button : mButtons) {
            button.setOnClickListener(this);
        }
		
		reloadButtons();
	}

	protected void onShow() {
	}

	/**
	 * Precondition: a content view must have been set, otherwise this throws
	 * IllegalStateException. Both two-argument show methods call it before displaying.
	 */
	private void preShow() {
		if (this.root == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		onShow();
		if (this.background == null)
			this.window.setBackgroundDrawable(new BitmapDrawable());
		else
			this.window.setBackgroundDrawable(this.background);
		this.window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.window.setTouchable(true);
		this.window.setFocusable(true);
		// Needed for the touch interceptor to receive ACTION_OUTSIDE events.
		this.window.setOutsideTouchable(true);
		this.window.setContentView(this.root);
	}

	/**
	 * Set background drawable
	 *
	 * @param background
	 *            Background drawable
	 */
	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}

	/**
	 * Set content view
	 *
	 * @param root
	 *            Root view
	 */
	public void setContentView(View root) {
		this.root = root;
		this.window.setContentView(root);
	}

	/**
	 * Set content view
	 *
	 * @param layoutResID
	 *            Resource ID
	 */
	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) this.anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflator.inflate(layoutResID, null));
	}

	/**
	 * Set listener on window dismissed
	 *
	 * @param listener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.window.setOnDismissListener(listener);
	}

	/**
	 * Show popup window as a drop-down from the anchor
	 */
	public void showLikePopDownMenu() {
		reloadButtons();
		// showAsDropDown places the popup below the anchor. A y offset of -150 lifts it 150 pixels
		// from that spot, so it overlaps the anchor.
		showLikePopDownMenu(0, -150);
	}
	public void showLikePopDownMenu(int xOffset, int yOffset) {
		preShow();
		this.window.setAnimationStyle(R.style.Animations_PopDownMenu);
		this.window.showAsDropDown(this.anchor, xOffset, yOffset);
	}

	public void showLikeQuickAction() {
		// Refreshes the buttons before showing so the list reflects the current recent tasks.
		reloadButtons();
		showLikeQuickAction(0, 0);
	}

	/**
	 * Show the popup centered on screen, shifted towards the trigger side
	 */
	public void showLikeQuickAction(int xOffset, int yOffset) {

		preShow();
		this.window.setAnimationStyle(R.style.Animations_GrowFromBottom);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		this.root.measure(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		int rootWidth = this.root.getMeasuredWidth();
		int rootHeight = this.root.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = anchorRect.top;

		// Not enough room above the anchor: grow from the top instead
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
			this.window.setAnimationStyle(R.style.Animations_GrowFromTop);
		}

		// With Gravity.CENTER the offsets are measured from the screen centre. Trigger side 0 puts
		// the popup 127 pixels left of centre, and any other value puts it 127 pixels right.
		if (SWKeyService.triggerSide == 0) { // left
			this.window.showAtLocation(this.anchor, Gravity.CENTER, -127, 0);
		} else { // right
			this.window.showAtLocation(this.anchor, Gravity.CENTER, 127, 0);
		}
	}

	/**
	 * Dismiss the popup window
	 */
	public void dismiss() {
		Log.d("Button Savior", "Dismissing");
		this.window.dismiss();
	}
	
	public View getAnchorView() {
		return this.anchor;
	}

	/**
	 * Finds the button matching v, adds FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY to its stored Intent
	 * and starts it. Any exception from the launch is only printed. The popup is dismissed after
	 * the loop in every case.
	 */
	public void onClick(View v) {
        for (View button : mButtons) {
            if (!button.equals(v)) {
                continue;
            }
            
            Intent intent = (Intent) button.getTag();
            if (button != null) {
                try {
                	intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    anchor.getContext().startActivity(intent);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        this.dismiss();
    }
	
	/**
	 * Scans recent tasks in the order returned and fills the buttons in order. Index j walks the
	 * tasks and i counts the buttons filled.
	 */
	private void reloadButtons() {
		int i = 0;
		
		Context context = anchor.getContext();
		PackageManager pm = context.getPackageManager();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
				.getRecentTasks(MAX_RECENT_TASKS, 0);

		// Resolves the current default home activity so the launcher itself is never offered as a
		// button.
		ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME), 0);
		
		int recentTasksLength = recentTasks.size();
		// Stops as soon as six buttons are filled or the tasks run out. Example: with 12 tasks
		// where tasks 0 and 1 have no launch intent, the buttons come from tasks 2 to 7 if those
		// all pass.
		for (int j = 0; j < recentTasksLength && i < NUM_BUTTONS; ++j) {
			String packageName = recentTasks.get(j).baseIntent.getComponent()
					.getPackageName();
			
			// Null for a package without a launchable activity, and such a task takes no button.
			Intent intent = pm.getLaunchIntentForPackage(packageName);

			if (intent == null) {
				continue;
			}

			// Skip the current home activity.
			if (homeInfo != null) {
				// Skips a task only when both the package name and the class name match the home
				// activity.
				if (homeInfo.activityInfo.packageName.equals(intent
						.getComponent().getPackageName())
						&& homeInfo.activityInfo.name.equals(intent
								.getComponent().getClassName())) {
					continue;
				}
			}

			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			// RESET_TASK_IF_NEEDED brings the app's task back to its launch state when the system
			// decides a reset is due.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
			if (resolveInfo != null) {
				final ActivityInfo activity = resolveInfo.activityInfo;
				String title = activity.loadLabel(pm).toString();
				Drawable icon = activity.loadIcon(pm);
				
				// Only entries with a non-empty label and an icon take a slot, and others leave i
				// unchanged.
				if (title != null && title.length() > 0 && icon != null) {
					final View buttonView = mButtons[i];
					setButtonAppearance(buttonView, title, icon);
					buttonView.setTag(intent);
					buttonView.setVisibility(View.VISIBLE);
					// Clears pressed and focus state that may remain from an earlier showing.
					buttonView.setPressed(false);
					buttonView.clearFocus();
					++i;
				}

			}

		}
		
		mNoAppsText.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        
        // Hide the remaining buttons
        for (int j = i; j < NUM_BUTTONS; j++) {
            mButtons[j].setVisibility(View.GONE);
        }
	}
    
    /**
     * Passing a null title and icon blanks a button. The icon's bounds must be set here because
     * setCompoundDrawables uses each drawable's existing bounds, and the icon is placed above the
     * text.
     */
    private void setButtonAppearance(View button, String title, Drawable icon) {
        final TextView buttonTextView = (TextView) button;
        buttonTextView.setText(title);
        if (icon != null) {
            icon.setBounds(0, 0, mIconSize, mIconSize);
        }
        buttonTextView.setCompoundDrawables(null, icon, null, null);
    }
}
