/*
 * A preference row that lets the user pick a screen edge (left, right, top or bottom) with radio
 * buttons and an offset along that edge with a seek bar. Everything is kept in the default shared
 * preferences under "gravity", "positionX" and "positionY". The bar's range is the display height
 * for left/right and the display width for top/bottom, so the middle of the bar means offset zero.
 * onCreateView builds the views from the saved values, onProgressChanged snaps and saves each move
 * through updatePreference, and the radio listener saves a new edge, resizes the bar and re-saves
 * the current position on the new axis.
 */
package com.smart.swkey.nonroot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class SeekBarPreference extends Preference implements
		OnSeekBarChangeListener {

	private Context mContext;

	RadioButton left;
	RadioButton right;
	RadioButton top;
	RadioButton bottom;
	SeekBar bar;

	private TextView monitorBox;

	/**
	 * Static, so every instance shares one range; each constructor and each edge change overwrites
	 * it with a display dimension in pixels.
	 */
	public static int maximum = 480;
	/**
	 * Progress is snapped to multiples of this step.
	 */
	public static int interval = 10;

	/**
	 * Last accepted snapped progress, put back when the change listener rejects a new value.
	 */
	private float oldValue = 206.0F;

	public SeekBarPreference(Context context) {
		super(context);
		this.mContext = context;
		// maximum must be set before onCreateView calls bar.setMax; this overload leaves bar
		// alone, which is still null here.
		setupHeight();
	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setupHeight();
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setupHeight();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout progress = new LinearLayout(getContext());
		LinearLayout title = new LinearLayout(getContext());
		LinearLayout summary = new LinearLayout(getContext());
		RadioGroup rg = new RadioGroup(getContext());
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// RIGHT is the default whenever no edge is saved, matching updatePreference and
		// setupHeight so all three agree on the axis.
		int gravity = setting.getInt("gravity", Gravity.RIGHT);

		left = new RadioButton(getContext());
		right = new RadioButton(getContext());
		top = new RadioButton(getContext());
		bottom = new RadioButton(getContext());
		rg.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
		left.setText("Left");
		left.setTextSize(12);
		// These ids 1 to 4 are what the checked-change listener maps back to gravity constants, so
		// both places must change together.
		left.setId(1);
		right.setText("Right");
		right.setTextSize(12);
		right.setId(2);
		top.setText("Top");
		top.setTextSize(12);
		top.setId(3);
		bottom.setText("Bottom");
		bottom.setTextSize(12);
		bottom.setId(4);
		// Linear layout parameters
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.gravity = Gravity.LEFT;
		titleLayoutParams.weight = 1;

		LayoutParams ctrlLayoutParams = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		ctrlLayoutParams.weight = 1.0f;
		ctrlLayoutParams.gravity = Gravity.RIGHT;

		LayoutParams boxLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		boxLayoutParams.gravity = Gravity.CENTER;

		LayoutParams summaryLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LayoutParams rbLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rbLayoutParams.weight = 1.0f;
		rbLayoutParams.gravity = Gravity.CENTER;

		titleLayoutParams.gravity = Gravity.BOTTOM;
		titleLayoutParams.weight = 1;
		layout.setPadding(15, 5, 10, 5);
		layout.setOrientation(LinearLayout.VERTICAL);
		title.setPadding(15, 5, 10, 5);
		title.setOrientation(LinearLayout.HORIZONTAL);
		progress.setPadding(15, 5, 10, 5);
		progress.setOrientation(LinearLayout.HORIZONTAL);
		summary.setPadding(15, 5, 10, 5);
		summary.setOrientation(LinearLayout.HORIZONTAL);
		rg.setPadding(15,5,10,5);
		rg.setOrientation(LinearLayout.HORIZONTAL);
		left.setLayoutParams(rbLayoutParams);
		right.setLayoutParams(rbLayoutParams);
		top.setLayoutParams(rbLayoutParams);
		bottom.setLayoutParams(rbLayoutParams);
		rg.addView(left);
		rg.addView(right);
		rg.addView(top);
		rg.addView(bottom);

		// Make the main title TextView
		TextView titleView = new TextView(getContext());
		titleView.setText(getTitle());
		titleView.setTextSize(24);
		titleView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		titleView.setGravity(Gravity.LEFT);
		titleView.setLayoutParams(titleLayoutParams);

		// Make the summary TextView
		TextView summaryView = new TextView(getContext());
		summaryView.setText(getSummary());
		summaryView.setTextSize(14);
		summaryView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		summaryView.setGravity(Gravity.BOTTOM);
		summaryView.setLayoutParams(summaryLayoutParams);

		// Make the SeekBar object
		bar = new SeekBar(getContext());
		bar.setMax(maximum);
		
		// Top/bottom edges use the horizontal offset positionX, left/right use positionY; adding
		// maximum/2 turns the centred offset back into progress, e.g. maximum 800 and positionY
		// -100 gives progress 300.
		if(gravity != Gravity.LEFT && gravity != Gravity.RIGHT)
			bar.setProgress(setting.getInt("positionX", 0) + (maximum / 2));
		else
			bar.setProgress(setting.getInt("positionY", 0) + (maximum / 2));

		bar.setLayoutParams(ctrlLayoutParams);
		bar.setOnSeekBarChangeListener(this);

		// Make the value monitor box
		monitorBox = new TextView(getContext());
		monitorBox.setTextSize(12);
		monitorBox.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		monitorBox.setLayoutParams(boxLayoutParams);
		monitorBox.setPadding(10, 5, 0, 0);
		// Shows the raw progress, not the centred offset that is stored.
		monitorBox.setText(bar.getProgress() + "");

		// Add bar and value monitor to progress layout
		title.addView(titleView);
		progress.addView(bar);
		progress.addView(monitorBox);

		// Add title and bar to the main layout
		layout.addView(title);
		layout.addView(rg);
		layout.addView(progress);
		layout.addView(summary);
		summary.addView(summaryView);
		layout.setId(android.R.id.widget_frame);
		
		// A saved gravity outside these four cases leaves no button checked.
		switch(gravity)
		{
		case Gravity.LEFT:
			left.setChecked(true);
			break;
		case Gravity.RIGHT:
			right.setChecked(true);
			break;
		case Gravity.TOP:
			top.setChecked(true);
			break;
		case Gravity.BOTTOM:
			bottom.setChecked(true);
			break;
		}
		
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener(){


			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Editor editor = getEditor();
				int gravity;
				switch(checkedId)
				{
				case 1: gravity = Gravity.LEFT;
					break;
				case 2: gravity = Gravity.RIGHT;
					break;
				case 3: gravity = Gravity.TOP;
					break;
				case 4: gravity = Gravity.BOTTOM;
					break;
				// An unknown id saves gravity 0.
				default: gravity = 0;
				}
				// Committed before updatePreference runs, because that method reads "gravity" back
				// to choose the axis.
				editor.putInt("gravity", gravity);
				editor.commit();
				// Left/right edges size the bar by display height, top/bottom by width.
				setupHeight(gravity != Gravity.TOP && gravity != Gravity.BOTTOM);
				// Stores the shown progress as the offset on the new axis.
				updatePreference(bar.getProgress());
			}
			
		});

		return layout;
	}

	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		// Rounds to the nearest multiple of interval, e.g. 347 / 10 = 34.7, rounded to 35, giving
		// 350; the nested callback caused by setProgress below gets 350, which rounds to itself.
		float roundedValue = (float) (Math.round(((float) newValue / interval)) * interval);
		// A false result from the change listener rejects the move, and the bar goes back to the
		// last accepted value.
		if (!callChangeListener((int) roundedValue)) {
			seek.setProgress((int) oldValue); // Revert to old value
			return;
		}

		// Make sure the progress is a multiple of the interval
		seek.setProgress((int) roundedValue);
		oldValue = roundedValue;
		monitorBox.setText((int) roundedValue + "");
		updatePreference((int) roundedValue);
		// Lets the preference framework refresh any views bound to this preference.
		notifyChanged();
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {

		// Falls back to 50 when the attribute gives no value, then clamps and snaps it.
		int defaultValue = ta.getInt(index, 50);
		return validateValue(defaultValue);

	}

	/**
	 * Clamps to [0, maximum] and snaps to the nearest interval multiple, e.g. 47 becomes 50; a
	 * value clamped to maximum is not re-snapped.
	 */
	private int validateValue(int value) {
		if (value > maximum)
			value = maximum;
		else if (value < 0)
			value = 0;
		else if (value % interval != 0)
			value = Math.round((float) value / interval) * interval;

		return value;
	}

	/**
	 * Converts progress to an offset from the bar's centre and writes it on the axis that matches
	 * the saved edge, zeroing the other axis; e.g. maximum 800 and progress 550 store 150.
	 */
	private void updatePreference(int newValue) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		int gravity = setting.getInt("gravity", Gravity.RIGHT);
		if(gravity == Gravity.LEFT || gravity == Gravity.RIGHT)
		{
			Editor editor = getEditor();
		editor.putInt("positionY", newValue - (maximum / 2));
		editor.putInt("positionX", 0);
		editor.commit();
		}
		else
		{
			Editor editor = getEditor();
			editor.putInt("positionX", newValue - (maximum / 2));
			editor.putInt("positionY", 0);
			editor.commit();
		}

	}

	/**
	 * Picks the range from the saved edge rather than an argument, so constructors can call it
	 * before any view exists.
	 */
	private void setupHeight() {
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		int gravity = setting.getInt("gravity", Gravity.RIGHT);
		if(gravity == Gravity.LEFT || gravity == Gravity.RIGHT)
		{
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int pxHeight = display.getHeight();

			Log.d("button", "display height is: " + pxHeight);
			maximum = pxHeight;
		}
			else 
			{
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
		int pxWidth = display.getWidth();

		Log.d("button", "display height is: " + pxWidth);
		maximum = pxWidth;
			}
	}
	/**
	 * Unlike the overload above, this ends with bar.setMax, so it needs the bar that onCreateView
	 * creates; the radio listener is its only caller, and that listener only exists once
	 * onCreateView has run.
	 */
	private void setupHeight(boolean byHeight) {
		if(byHeight)
		{
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int pxHeight = display.getHeight();

			Log.d("button", "display height is: " + pxHeight);
			maximum = pxHeight;
		}
			else 
			{
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
		int pxWidth = display.getWidth();

		Log.d("button", "display height is: " + pxWidth);
		maximum = pxWidth;
			}
		// Applies the new display dimension to the bar so its range follows the newly chosen edge.
		bar.setMax(maximum);
	}
}
