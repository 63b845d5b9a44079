/*
 * Layout variant of the hover trigger that, while SWKeyService.hoverHide is on, records where the
 * pointer entered. After 400 ms of hover without an exit, it broadcasts a show intent carrying
 * that screen position. onHoverEvent writes the entry point into x and y, and the timer reads them
 * later on the view's thread, so the values sent are those of the most recent enter.
 */
package com.smart.swkey.nonroot;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class hoverHelperSwipe extends LinearLayout {
    /**
     * Raw screen coordinates of the latest hover enter, 0 until the first one.
     */
    int x = 0;
    int y = 0;
    Context mContext;
    /**
     * Sends the show intent with x, y and isSecond set to false, then a second show intent that
     * has no extras.
     */
    Runnable timer = new Runnable() {
        public void run() {
            Intent intent = new Intent("com.smart.swkey.nonroot.show");
            intent.putExtra("x", hoverHelperSwipe.this.x);
            intent.putExtra("y", hoverHelperSwipe.this.y);
            intent.putExtra("isSecond", false);
            hoverHelperSwipe.this.mContext.sendBroadcast(intent);
            hoverHelperSwipe.this.mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.show"));
        }
    };
    /**
     * Vibrator obtained once in each constructor for the short pulse on hover enter.
     */
    private Vibrator feedback;

    public hoverHelperSwipe(Context context) {
        super(context);
        this.mContext = context;
        this.feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public hoverHelperSwipe(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public hoverHelperSwipe(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mContext = context;
        this.feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean onHoverEvent(MotionEvent motionEvent) {
        if (SWKeyService.hoverHide) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                if (SWKeyService.vibration) {
                    this.feedback.vibrate(15);
                }
                // Raw coordinates are screen-absolute, so receivers don't need to know where this
                // view sits.
                this.x = (int) motionEvent.getRawX();
                this.y = (int) motionEvent.getRawY();
                // Hover exit removes this callback, so show fires only after 400 ms of continuous
                // hover.
                postDelayed(this.timer, 400);
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                removeCallbacks(this.timer);
            }
        }
        return true;
    }
}
