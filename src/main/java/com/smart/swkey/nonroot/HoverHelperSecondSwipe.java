/*
 * A view that reacts to a hover entering it. After 400 ms without a hover exit, it broadcasts the
 * show action with the raw screen coordinates of the entry and an isSecond flag. It acts only
 * while SWKeyService.hoverHide is set, and it vibrates briefly on entry when
 * SWKeyService.vibration is set.
 */
package com.smart.swkey.nonroot;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HoverHelperSecondSwipe extends View {
	
	private Vibrator feedback;
	Context mContext;
	
	public HoverHelperSecondSwipe (Context context) {
		super(context);
		mContext = context;

		feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public HoverHelperSecondSwipe(Context context, AttributeSet attrs)
    {
           super(context, attrs);
           mContext = context;

           feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

	public HoverHelperSecondSwipe(Context context, AttributeSet attrs, int defStyle)
	{
	       super(context, attrs, defStyle);
	       mContext = context;

	       feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Raw screen coordinates of the latest hover entry, written in onHoverEvent and read when the
	 * timer fires.
	 */
	int x=0, y=0;
	
	/**
	 * Sends two broadcasts: first one carrying x, y and isSecond, then a plain one with no extras.
	 */
	Runnable timer = new Runnable()
    {
           public void run()
           {
                   Intent show = new Intent("com.smart.swkey.nonroot.show");
                   show.putExtra("x", x);
                   show.putExtra("y", y);
                   show.putExtra("isSecond", true);
                   mContext.sendBroadcast(show);
                   mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.show"));
           }
    };
	
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		if (SWKeyService.hoverHide){		

			switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:

				if (SWKeyService.vibration){
					feedback.vibrate(15);
				}
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				// A hover exit within 400 ms removes this callback, so the broadcast fires only
				// after a dwell of at least that long.
				this.postDelayed(timer, 400);

				break;

			case MotionEvent.ACTION_HOVER_EXIT:

				this.removeCallbacks(timer);
				break;

			}
		}

		// Always returns true, so hover events are consumed even when hoverHide is off.
		return true;
	}
}
