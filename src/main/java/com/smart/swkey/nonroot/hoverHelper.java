/*
 * Layout that watches hover events while SWKeyService.hoverHide is on and broadcasts a hide
 * request when the pointer leaves the view after hovering inside it. Each move records the view's
 * screen bounds and the raw pointer position. On exit the bounds are measured again, and the hide
 * intent is sent only when the recorded bounds lie within the new ones, the exit point is outside
 * and the last move point was inside. Returning true from the intercept routes hover events to
 * this view instead of its children.
 */
package com.smart.swkey.nonroot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class hoverHelper extends LinearLayout {
    /**
     * Screen bounds taken at the latest hover move; null until a move arrives and again after each
     * exit.
     */
    Rect rect;
    Rect rectOut;
    boolean one_cycle = false;
    boolean visible = false;
    /**
     * Raw screen position of the latest hover move, -1 when none is stored.
     */
    int moveX = -1;
    int moveY = -1;
    Context mContext;

    public hoverHelper(Context context) {
        super(context);
        this.mContext = context;
    }

    public hoverHelper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
    }

    public hoverHelper(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mContext = context;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent motionEvent) {
        if (SWKeyService.hoverHide) {
            int action = motionEvent.getAction();
            // The view bounds and the last pointer position are recorded on each move.
            if (action == MotionEvent.ACTION_HOVER_MOVE) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                this.rect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
                this.moveX = (int) motionEvent.getRawX();
                this.moveY = (int) motionEvent.getRawY();
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                this.rectOut = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
                // A null rect, meaning no move since the last exit, skips the check; e.g. bounds
                // (0,0)-(100,400), last move at (50,200) and exit at (120,200) sends hide.
                if (this.rect != null && this.rectOut.contains(this.rect) && !this.rectOut.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY()) && this.rectOut.contains(this.moveX, this.moveY)) {
                    this.mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.hide"));
                    this.moveX = -1;
                    this.moveY = -1;
                }
                // Cleared on every exit so the next exit needs a fresh move before it can hide
                // again.
                this.rect = null;
            }
        }
        return true;
    }
}
