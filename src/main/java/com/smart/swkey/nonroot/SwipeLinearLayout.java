package com.smart.swkey.nonroot;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Layout that buzzes on touch-down when SWKeyService.vibration is set, and broadcasts
 * "com.smart.swkey.nonroot.show" after a long enough horizontal swipe.
 */
public class SwipeLinearLayout extends LinearLayout{

	private Vibrator feedback;
	private Context mContext;
	private View root;

	private float downX = 0;
	
	public SwipeLinearLayout(Context context) {
		super(context);
		mContext = context;
		feedback = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	public SwipeLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		feedback = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        Log.d("taskbar2","Entering touch event x=" + event.getX() + " y=" + event.getY());
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
        		// Down position kept for the distance check when the finger lifts.
        		downX = event.getX();
        		if(SWKeyService.vibration)
        		feedback.vibrate(30);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
        	// A horizontal swipe of more than 60px asks for the keys to be shown
        	if(Math.abs(event.getX() - downX) > 60)
        	{
        		
        		mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.show"));
        	}
        }
        
        // Returning false means this view does not take the gesture, so the framework stops
        // sending it later events such as ACTION_UP for this touch.
        return false;

    }
}
