/*
 * Lets the user drag handles to set where the screen-edge trigger areas start and end, and saves
 * those positions as percentages of the screen size. onCreate picks one of five layouts from the
 * stored "trigger_side" preference and reads the saved percentages. The first window-focus gain
 * measures the container and places the handles from those percentages. moveListener moves a
 * grabbed handle with the finger within bounds, keeping its pixel position in a layout margin.
 * buttonListener turns those margins back into percentages, writes them and restarts SWKeyService.
 * Side edges move handles by top margin; top and bottom edges move them by left margin.
 */
package com.smart.swkey.nonroot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

public class areaSetting extends Activity {

    private View container;
    private View up;
    private View down;
    private View up2;
    private View down2;
    private Button ok;
    private Button cancel;
    private SharedPreferences settings;
    /**
     * Saved percentages for the first pair (left1 for the up handle, right1 for the down handle)
     * and, in both-side mode, the second pair. The defaults are 0 and 90.
     */
    private int left1;
    private int right1;
    private int left2;
    private int right2;
    /**
     * Measured container size in px, set once in onWindowFocusChanged. Every conversion between
     * percentage and pixel margin multiplies or divides by one of these.
     */
    private int height;
    private int width;
    private Context context;
    /**
     * Reused buffers for getLocationOnScreen: index 0 holds x and index 1 holds y, both in screen
     * coordinates.
     */
    private int[] upRect = new int[2];
    private int[] downRect = new int[2];
    private int[] upRect2 = new int[2];
    private int[] downRect2 = new int[2];
    private boolean hasSize = false;
    /**
     * Which handle the current gesture grabbed. ACTION_DOWN sets it, ACTION_MOVE reads it, and
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean hitUp = false;
    private boolean hitDown = false;
    private boolean hitUp2 = false;
    private boolean hitDown2 = false;
    /**
     * 0 right, 1 left, 2 both sides, 3 top, 4 bottom; every branch in this class switches on these
     * values.
     */
    private int triggerSide;

    @Override
    public void onCreate(Bundle inst) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(inst);

        context = getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string, so it is parsed here, and a non-numeric value
        // makes parseInt throw NumberFormatException.
        triggerSide = Integer.parseInt(settings.getString("trigger_side", "0"));// default is right side
        // right
        if(triggerSide == 0){
            setContentView(R.layout.right);
        }
        // left
        if(triggerSide == 1){
            setContentView(R.layout.left);
        }
        // bothside
        if(triggerSide == 2){
            setContentView(R.layout.bothside);
        }
        // top
        if(triggerSide == 3){
            setContentView(R.layout.top);
        }
        // bottom
        if(triggerSide == 4){
            setContentView(R.layout.bottom);
        }

        container = findViewById(R.id.container);
        up = findViewById(R.id.up);
        down = findViewById(R.id.down);
        // Only the both-side layout has a second pair. In other modes up2 and down2 stay null, so
        // every later use of them sits behind a triggerSide == 2 check.
        if(triggerSide == 2) {
            up2 = findViewById(R.id.up2);
            down2 = findViewById(R.id.down2);
        }
        ok = findViewById(R.id.save);
        cancel = findViewById(R.id.cancel);

        // The listener is on the container rather than on the handles. That way getX/getY in move
        // events are container-relative, the same frame the margins use, and the drag keeps
        // working when the finger leaves the handle.
        container.setOnTouchListener(new moveListener());

        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // These are still percentages here; they cannot become pixels until the container has been
        // measured in onWindowFocusChanged.
        left1 = settings.getInt("leftPercent1", 0);
        right1 = settings.getInt("rightPercent1", 90);
        left2 = settings.getInt("leftPercent2", 0);
        right2 = settings.getInt("rightPercent2", 90);

        // One listener serves both buttons and tells them apart by view id.
        buttonListener bl = new buttonListener();

        cancel.setOnClickListener(bl);
        ok.setOnClickListener(bl);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Measured sizes are zero before layout, so the conversion waits for the first focus gain.
        // hasSize stops later focus changes from snapping dragged handles back to the saved
        // values.
        if (!hasSize) {
            height = container.getMeasuredHeight();
            width = container.getMeasuredWidth();
            setupHolderMargins(left1, right1, left2, right2);
            hasSize = true;
        }
    }

    /**
     * Turns stored percentages into pixel margins as percent × size / 100, truncated to int. For
     * example, with height 1200 and yBot1 = 90, the down handle gets a top margin of 1080 px.
     * yTop2 and yBot2 are read only when triggerSide is 2.
     */
    private void setupHolderMargins(int yTop1, int yBot1, int yTop2, int yBot2) {

        // right and left side
        if(triggerSide == 0 || triggerSide == 1){
            RelativeLayout.LayoutParams lpUp = (RelativeLayout.LayoutParams) up.getLayoutParams();
            RelativeLayout.LayoutParams lpDown = (RelativeLayout.LayoutParams) down.getLayoutParams();

            lpUp.setMargins(0, (int) (yTop1 * (height / 100f)), 0, 0);
            lpDown.setMargins(0, (int) (yBot1 * (height / 100f)), 0, 0);

            up.setLayoutParams(lpUp);
            down.setLayoutParams(lpDown);
        }
        // top and bottom
        else if (triggerSide == 3 || triggerSide == 4){
            RelativeLayout.LayoutParams lpUp = (RelativeLayout.LayoutParams) up.getLayoutParams();
            RelativeLayout.LayoutParams lpDown = (RelativeLayout.LayoutParams) down.getLayoutParams();

            // Horizontal edges reuse the same percentages as left margins along the width; for
            // example, 25 of 800 px gives 200 px.
            lpUp.setMargins((int) (yTop1 * (width / 100f)),0, 0, 0);
            lpDown.setMargins((int) (yBot1 * (width / 100f)),0, 0, 0);

            up.setLayoutParams(lpUp);
            down.setLayoutParams(lpDown);
        }
        // both side
        else if (triggerSide == 2){
            RelativeLayout.LayoutParams lpUp = (RelativeLayout.LayoutParams) up.getLayoutParams();
            RelativeLayout.LayoutParams lpDown = (RelativeLayout.LayoutParams) down.getLayoutParams();

            lpUp.setMargins(0, (int) (yTop1 * (height / 100f)), 0, 0);
            lpDown.setMargins(0, (int) (yBot1 * (height / 100f)), 0, 0);

            up.setLayoutParams(lpUp);
            down.setLayoutParams(lpDown);

            RelativeLayout.LayoutParams lpUp2 = (RelativeLayout.LayoutParams) up2.getLayoutParams();
            RelativeLayout.LayoutParams lpDown2 = (RelativeLayout.LayoutParams) down2.getLayoutParams();

            lpUp2.setMargins(0, (int) (yTop2 * (height / 100f)), 0, 0);
            lpDown2.setMargins(0, (int) (yBot2 * (height / 100f)), 0, 0);

            up2.setLayoutParams(lpUp2);
            down2.setLayoutParams(lpDown2);
        }

    }

    /**
     * Drag handling: ACTION_DOWN hit-tests the handles, ACTION_MOVE moves the grabbed one by
     * writing the finger position into its margin, and ACTION_UP/CANCEL ends the grab.
     */
    private class moveListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Handle bounds are built in screen coordinates so they can be tested against
                    // getRawX/getRawY, which are also screen-relative.
                    up.getLocationOnScreen(upRect);
                    down.getLocationOnScreen(downRect);

                    Rect upR = new Rect(upRect[0], upRect[1],
                            upRect[0] + up.getWidth(),
                            upRect[1] + up.getHeight());
                    Rect downR = new Rect(downRect[0], downRect[1],
                            downRect[0] + down.getWidth(),
                            downRect[1] + down.getHeight());

                    if(triggerSide == 2) {
                        up2.getLocationOnScreen(upRect2);
                        down2.getLocationOnScreen(downRect2);

                        Rect upR2 = new Rect(upRect2[0], upRect2[1],
                                upRect2[0] + up2.getWidth(),
                                upRect2[1] + up2.getHeight());
                        Rect downR2 = new Rect(downRect2[0], downRect2[1],
                                downRect2[0] + down2.getWidth(),
                                downRect2[1] + down2.getHeight());

                        // The else-if means one touch grabs at most one handle of a pair, with up
                        // preferred if both rects contain the point.
                        if (upR2.contains((int) event.getRawX(), (int) event.getRawY())) {
                            hitUp2 = true;
                        } else if (downR2.contains((int) event.getRawX(), (int) event.getRawY())) {
                            hitDown2 = true;
                        }
                    }

                    if (upR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        hitUp = true;
                    } else if (downR.contains((int) event.getRawX(), (int) event.getRawY())) {
                        hitDown = true;
                    }

                    // This falls through to the final return true. Consuming ACTION_DOWN is what
                    // lets the container receive this gesture's MOVE and UP events.
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // All four flags are reset so the next gesture starts with nothing grabbed.
                    hitUp = false;
                    hitDown = false;
                    hitUp2 = false;
                    hitDown2 = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // right and left side
                    if(triggerSide == 0 || triggerSide == 1){
                        if (hitUp) {
                            // Moves that leave the allowed range are ignored, not clamped. With
                            // down's top at 800 and height 50, the up handle accepts y from just
                            // above 0 to just below 750, keeping one handle height between the
                            // two.
                            if (event.getY() <= 0
                                    || event.getY() >= down.getTop() - down.getHeight()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) up
                                        .getLayoutParams();

                                relParams
                                        .setMargins(0, (int) event.getY(), 0, 0);

                                up.setLayoutParams(relParams);
                            }
                        } else if (hitDown) {
                            // The down handle must stay below up's bottom edge and at least one
                            // handle height above the container's bottom. With up's bottom at 300,
                            // height 1200 and down height 50, y must be above 300 and below 1150.
                            if (event.getY() <= up.getBottom()
                                    || event.getY() >= height
                                    - down.getHeight()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) down
                                        .getLayoutParams();

                                relParams
                                        .setMargins(0, (int) event.getY(), 0, 0);

                                down.setLayoutParams(relParams);
                            }
                        }
                    }

                    // top and bottom
                    else if (triggerSide == 3 || triggerSide == 4){
                        if (hitUp) {
                            // These are the same limits along x: the up handle must stay right of
                            // 0 and more than one handle width left of down's left edge.
                            if (event.getX() <= 0
                                    || event.getX() >= down.getLeft() - down.getWidth()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) up
                                        .getLayoutParams();

                                relParams
                                        .setMargins((int) event.getX(), 0, 0, 0);

                                up.setLayoutParams(relParams);
                            }
                        } else if (hitDown) {
                            // The down handle must stay right of up's right edge and at least one
                            // handle width inside the container's width.
                            if (event.getX() <= up.getRight()
                                    || event.getX() >= width
                                    - down.getWidth()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) down
                                        .getLayoutParams();

                                relParams
                                        .setMargins((int) event.getX(), 0, 0, 0);

                                down.setLayoutParams(relParams);
                            }
                        }
                    }
                    // both side
                    else if (triggerSide == 2){
                        // The first pair in both-side mode uses the same vertical limits as the
                        // single-side case. The chain favours hitUp, then hitDown, then hitUp2,
                        // then hitDown2.
                        if (hitUp) {
                            if (event.getY() <= 0
                                    || event.getY() >= down.getTop() - down.getHeight()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) up
                                        .getLayoutParams();

                                relParams
                                        .setMargins(0, (int) event.getY(), 0, 0);

                                up.setLayoutParams(relParams);
                            }
                        } else if (hitDown) {
                            if (event.getY() <= up.getBottom()
                                    || event.getY() >= height
                                    - down.getHeight()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) down
                                        .getLayoutParams();

                                relParams
                                        .setMargins(0, (int) event.getY(), 0, 0);

                                down.setLayoutParams(relParams);
                            }
                        } else if (hitUp2) {
                            // The second pair's limits mirror the first pair's, using only up2 and
                            // down2 positions.
                            if (event.getY() <= 0
                                    || event.getY() >= down2.getTop() - down2.getHeight()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) up2
                                        .getLayoutParams();

                                relParams
                                        .setMargins(0, (int) event.getY(), 0, 0);

                                up2.setLayoutParams(relParams);
                            }
                        } else if (hitDown2) {
                            if (event.getY() <= up2.getBottom()
                                    || event.getY() >= height
                                    - down2.getHeight()) {
                                return true;
                            } else {
                                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) down2
                                        .getLayoutParams();

                                relParams
                                        .setMargins(0, (int) event.getY(), 0, 0);

                                down2.setLayoutParams(relParams);
                            }
                        }
                    }
                    return true;
                default:
                    return true;
            }
            return true;
        }

    }

    /**
     * Cancel closes without writing anything. Save converts the handle margins back to
     * percentages, stores them and restarts the service.
     */
    private class buttonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel) {
                finish();
            } else if (v.getId() == R.id.save) {
                // gather percentages
                RelativeLayout.LayoutParams gp = (RelativeLayout.LayoutParams) up
                        .getLayoutParams();
                RelativeLayout.LayoutParams gp2 = (RelativeLayout.LayoutParams) down
                        .getLayoutParams();

                SharedPreferences.Editor editor = settings.edit();

                // right and left side
                if(triggerSide == 0 || triggerSide == 1){
                    // Saving reverses setupHolderMargins: margin / size × 100, rounded, e.g. 300
                    // px of 1200 px stores 25.
                    int val1 = gp.topMargin;
                    int val2 = gp2.topMargin;

                    int lPer = Math.round(((float) val1 / (float) height) * 100f);
                    int rPer = Math.round(((float) val2 / (float) height) * 100f);

                    editor.putInt("leftPercent1", lPer);
                    editor.putInt("rightPercent1", rPer);
                }
                // top and bottom
                else if (triggerSide == 3 || triggerSide == 4){
                    // For top and bottom edges, the left margins are divided by the width and
                    // stored under the same first-pair keys.
                    int val1 = gp.leftMargin;
                    int val2 = gp2.leftMargin;

                    int lPer = Math.round(((float) val1 / (float) width) * 100f);
                    int rPer = Math.round(((float) val2 / (float) width) * 100f);

                    editor.putInt("leftPercent1", lPer);
                    editor.putInt("rightPercent1", rPer);
                }

                // both side
                else if (triggerSide == 2){
                    int val1 = gp.topMargin;
                    int val2 = gp2.topMargin;

                    RelativeLayout.LayoutParams gp3 = (RelativeLayout.LayoutParams) up2
                            .getLayoutParams();
                    RelativeLayout.LayoutParams gp4 = (RelativeLayout.LayoutParams) down2
                            .getLayoutParams();

                    int val3 = gp3.topMargin;
                    int val4 = gp4.topMargin;

                    // Each of the four margins is rounded against the height; for example, a 600
                    // px margin on a 1200 px container stores 50.
                    int lPer = Math.round(((float) val1 / (float) height) * 100f);
                    int rPer = Math.round(((float) val2 / (float) height) * 100f);
                    int lPer2 = Math.round(((float) val3 / (float) height) * 100f);
                    int rPer2 = Math.round(((float) val4 / (float) height) * 100f);

                    // Pair-2 keys are written only in both-side mode; other modes leave
                    // leftPercent2/rightPercent2 as they were.
                    editor.putInt("leftPercent1", lPer);
                    editor.putInt("rightPercent1", rPer);
                    editor.putInt("leftPercent2", lPer2);
                    editor.putInt("rightPercent2", rPer2);
                }

                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();

                // SWKeyService is stopped and then started again, after the new percentages are in
                // the preferences.
                Intent stop = new Intent(context, SWKeyService.class);
                stopService(stop);

                Intent start = new Intent(context, SWKeyService.class);
                startService(start);

                finish();
            }
        }

    }

}
