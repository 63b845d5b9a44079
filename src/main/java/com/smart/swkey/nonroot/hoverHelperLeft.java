/*
 * Image view that acts as a hover trigger while SWKeyService.hoverHide is on. On hover enter it
 * optionally gives a short vibration and schedules a show broadcast; hover exit cancels that
 * broadcast if it has not run yet.
 */
package com.smart.swkey.nonroot;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class hoverHelperLeft extends ImageView {
    private Vibrator feedback;
    int x = 0;
    int y = 0;
    Context mContext;
    /**
     * Posted on hover enter and removed on hover exit; when it runs it broadcasts the show intent
     * without extras.
     */
    Runnable timer = new Runnable() {
        public void run() {
            Intent intent = new Intent("com.smart.swkey.nonroot.show");
            hoverHelperLeft.this.mContext.sendBroadcast(intent);
        }
    };

    public hoverHelperLeft(Context context) {
        super(context);
        this.mContext = context;
        // Vibrator obtained once here and used on every hover enter when SWKeyService.vibration is
        // set.
        this.feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public hoverHelperLeft(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public hoverHelperLeft(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mContext = context;
        this.feedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean onHoverEvent(MotionEvent motionEvent) {
        if (SWKeyService.hoverHide) {
            int action = motionEvent.getAction();
            // The show broadcast is delayed by 400 ms after hover enter, and hover exit cancels it,
            // so a brief pass does not open the bar.
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                if (SWKeyService.vibration) {
                    // A 15 ms pulse signals that the hover was noticed before the bar appears.
                    this.feedback.vibrate(15);
                }
                postDelayed(this.timer, 400);
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                removeCallbacks(this.timer);
            }
        }
        // Returns true so the hover event counts as handled whether or not hoverHide is on.
        return true;
    }
}
