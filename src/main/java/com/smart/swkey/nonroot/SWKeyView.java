/*
 * Floating on-screen button bar that lives in a system overlay window. While collapsed it shows
 * only a trigger: either a draggable handle image or one or two thin swipe strips along the screen
 * edges. The trigger expands into a panel of soft keys whose set and order come from a database
 * cursor and whose images come from asset or external-package themes. Almost every choice is
 * steered by static settings on SWKeyService, read at construction and again on each show or hide.
 * slideToShow and slideToHide, reached directly or through sbtnHandler messages, rebuild the
 * WindowManager parameters and attach or detach the buttons container, and the static isShown flag
 * keeps them from overlapping. Presses become broadcasts, intents, volume changes or a screen
 * lock, and a quick-panel popup reports back through the eventProcessor callbacks.
 */
package com.smart.swkey.nonroot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.smart.swkey.nonroot.view.PopupWindows;
import com.smart.taskbar2.Utilities;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * FrameLayout that is itself the root of an overlay window: every WindowManager.updateViewLayout
 * call here passes this view, and the constructor never adds it. Its owner must add it to the
 * window manager before show, hide, drag or configuration handling runs.
 */
public class SWKeyView extends FrameLayout implements PopupWindows.eventProcessor{
	//view ids
	private static final int RES_BACK = 0x1005;
	private static final int RES_CLOSE = 0x1003;
	private static final int RES_CLOSE2 = 0x1004;
	private static final int RES_CLOSE3 = 0x1104;
	private static final int RES_HOME = 0x1006;
	private static final int RES_MENU = 0x1007;
	private static final int RES_SEARCH = 0x1008;
	private static final int RES_MORE = 0x1009;
	private static final int RES_MORE2 = 0x10010;
	private static final int RES_MORE3 = 0x13010;
	private static final int RES_POWEROFF = 0x100013;
	
	private static final int RES_CALL = 0x10011;
	private static final int RES_CAMERA = 0x10012;
	private static final int RES_VOLUP = 0x120014;
	private static final int RES_VOLDN = 0x123014;
	private static final int RES_FULL = 0x35662;
	private static final int RES_TASK = 0x102314;
	private static final int RES_PANEL1 = 0x1001;
	private static final int RES_PANEL2 = 0x1002;
	private static final int RES_PANEL3 = 0x100014;
	
	//configs change states
	private int orientation;
	/**
	 * Vibrator for the 30 ms buzz on button presses and swipes and the 50 ms buzz on an expanding
	 * long press, used only when SWKeyService.vibration is set.
	 */
	private Vibrator feedback;
	
	/**
	 * Inflated root holding the trigger and, while expanded, mButtonsView; it is the only child
	 * added to this FrameLayout.
	 */
	public View mSWButtonLayout;
	public ImageView mHandleView;
	/**
	 * Container for the generated pages. It is detached from mSWButtonLayout while collapsed and
	 * attached again by slideToShow, so it is not always in the view tree.
	 */
	public LinearLayout mButtonsView;
	/**
	 * Layout inflated for every button. buildButtonLayout replaces it according to
	 * SWKeyService.bs_size and keeps this default for any size value it does not handle.
	 */
	private int res = R.layout.item;
	private String LOG = "Button Savior";
	private boolean mIsShowing = false;
	public static boolean isUpdating;
	/**
	 * Busy flag rather than a visibility flag: slideToShow and slideToHide set it to true on entry
	 * and back to false when done, and neither runs while it is true. The constructor also leaves
	 * it false when it finishes.
	 */
	public static boolean isShown;
	private boolean isRoot = false;
	
	
	/**
	 * Buttons found by id after buildButtonLayout has run. Any button that was not generated stays
	 * null, which is why each use checks for null.
	 */
	private View home, search, back, close, more,camera,call,task,close2,more2,
	    		poweroff,close3,more3,volup,voldn,full,swipe;
	/**
	 * Direct references to the generated buttons, set while building. view_close is also the size
	 * reference when a more button shifts the window.
	 */
	private CheckableImageView view_back, view_call, view_camera, view_close, view_close2, view_close3,
				view_full, view_home, view_more, view_more2, view_more3, view_poweroff, view_search,
				view_task, view_voldn, view_volup;
	/**
	 * Normal and pressed images for each button, filled by parseTheme or setupExternalTheme before
	 * any button is built. The touch listener swaps between the two images of each pair.
	 */
	private Drawable btn_home, btn_home_pressed;
	private Drawable btn_back, btn_back_pressed;
	private Drawable btn_search, btn_search_pressed;
	private Drawable btn_close, btn_close_pressed;
	private Drawable btn_more, btn_more_pressed;
	private Drawable btn_call,btn_call_pressed;
	private Drawable btn_camera,btn_camera_pressed;
	private Drawable btn_poweroff,btn_poweroff_pressed;
	private Drawable btn_task,btn_task_pressed;
	private Drawable btn_volup,btn_volup_pressed;
	private Drawable btn_voldn,btn_voldn_pressed;
	private Drawable btn_full,btn_full_pressed;
	private AudioManager audio;
	/**
	 * Message codes for sbtnHandler. updateUI posts them so that showing and hiding run on the
	 * handler's thread.
	 */
	protected static final int SBTN_SHOW = 0x101;
    protected static final int SBTN_HIDE = 0x102;
    protected static final int SBTN_AUTO_HIDE = 0x103;
    /**
     * Set by every click on a panel button. An auto-hide tick that finds it true clears it and
     * waits one more timeout instead of hiding. It is static, so every instance shares it.
     */
    private static boolean isPressed;
    private Context mContext;
    private ImageView left;
    private View second_swipe_view;
    /**
     * Window parameters from the last show. The more buttons shift this same object, and
     * resetPanel compares it with tempX and tempY to move the window back.
     */
    private WindowManager.LayoutParams tempParams;
    SharedPreferences settings;
    public View panel3;
    public View panel2;
    public View panel;
    private static final String TAG = "Taskbar";
    /**
     * Side on which a swipe asked the panel to open. -1 means unset, and slideToShow puts it back
     * to -1 after using it.
     */
    private int swipeGravity = -1;
    /**
     * Gravity the panel got on its last show, after all overrides; getSide reads it.
     */
    private int sidebarGravity = -1;
    /**
     * True while the handle is being dragged in the full-screen window. It decides how
     * processLeftTouchEvent treats move and up events.
     */
    private boolean isDragging;
    /**
     * Display height recorded at the last swipe-triggered show or configuration update.
     * onConfigurationChanged only resizes the trigger when the new height differs from it.
     */
    private int viewHeight;
    /**
     * Position along the edge where the swipe ended; slideToShow centres the panel on it.
     */
    private int trigger_pos;
    
    private int mTouchSlop;
    /**
     * Times of the handle's last down and up events, compared to tell a tap from a hold.
     */
    private long down;
    private long up;
    private int mRepeat ;
    
    /**
     * Window x and y saved at the last show; resetPanel restores them.
     */
    int tempX,tempY;
    
    /**
     * Source of the button order. The constructor builds nothing when getInstance returns null.
     */
    private dbInstance db;

	/**
	 * Filled once per class load by the static block. adminHelp and searchHelper are only created
	 * when the matching flag is true.
	 */
	private static boolean isAdminSupported;
	private adminHelper adminHelp;
	private static boolean isSearchSupported;
	private SearchHelper searchHelper;
	/**
	 * Set by setLongPressFlag once the long-press timeout passes with the handle still held. It
	 * keeps a later move from starting a drag and keeps the up event from re-arming the dim.
	 */
	private boolean isLongPressed = false;
	/**
	 * Start point of a swipe on a strip, compared at lift to measure the swipe length.
	 */
	private float downX;
	private float downY;
	private EventHandler evt;
	private View endcall;
	/**
	 * Recent-apps popup, created on first use and reused after that.
	 */
	private BetterPopupWindow mRecent;
	
	
	static{
		// Probes the optional helper classes once. Catching Throwable also covers linkage errors
		// such as NoClassDefFoundError, not only exceptions. A failure in the admin probe skips
		// the search probe, so both flags end up false.
		try{
			Log.d("Button Savior", "admin api detecting"); 
			adminHelper.checkAvailable();
			isAdminSupported = true;
			Log.d("Button Savior", "search api detecting"); 
			SearchHelper.checkAvailable();
			isSearchSupported = true;
				
		}catch(Throwable t){
			isAdminSupported = false;
			Log.d("taskbar", "admin api unsupported");
			isSearchSupported = false;
			Log.d("taskbar", "search api unsupported");
		}
	}
	
	/**
	 * Reports whether the constructor found the database and built the view. When it returns false
	 * nothing else in the class is set up, so callers should check it before using the view.
	 */
	public boolean getInit(){
		return isInit;
	}
	
	private boolean isInit = false;
	
	/**
	 * Builds the whole bar from SWKeyService settings, and the order of the steps matters. The
	 * theme is parsed before init_button applies its drawables. The cursor count is read before
	 * the handle is wired, because it decides how the handle behaves. mButtonsView is detached
	 * only after the tree is added, so the view starts collapsed.
	 */
	public SWKeyView(final Context context) {
		super(context);
		// This view draws nothing of its own; only its children draw.
		setWillNotDraw(true);
		db = dbInstance.getInstance(context);
		isRoot = false;
		
		// Without a database nothing below runs, the fields stay null and getInit returns false.
		if(db != null){
			isInit = true;
			audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			
			isUpdating = false;
			isShown = true;
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			setLayoutParams(lp);
			mContext = context;
			orientation = context.getResources().getConfiguration().orientation;
			evt = new EventHandler();
			parseTheme();
			settings = mContext.getSharedPreferences("taskbar", Context.MODE_PRIVATE);
			feedback = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			
			// trigger_action values 1 to 3 use layouts that contain a swipe strip. Top and bottom
			// sides (3 and 4) get the horizontal variant. Every other trigger_action, including 0,
			// gets the handle layout.
			if(SWKeyService.trigger_action == 1 || SWKeyService.trigger_action == 2 || SWKeyService.trigger_action == 3){
				if(SWKeyService.triggerSide != 3 && SWKeyService.triggerSide!= 4){
					mSWButtonLayout = View.inflate(mContext,R.layout.swkeypanel2, null);
				}else{
					Log.d("button", "inflating horizontal layout");
					mSWButtonLayout = View.inflate(mContext,R.layout.swkeypanel_b, null);
				}
			}else{
				mSWButtonLayout = View.inflate(mContext,R.layout.swkeypanel, null);
			}
			
			// Buttons are generated into the layout's panel container. The cursor is closed right
			// after its count is read, so nothing later may use it.
			mButtonsView = mSWButtonLayout.findViewById(R.id.panel);
			Cursor c = db.getOrders();
			buildButtonLayout(c);
			int count = c.getCount();
			c.close();
			
			// These lookups depend on the ids buildButtonLayout just assigned. panel2 and panel3
			// stay null when fewer pages were built.
			mHandleView = mSWButtonLayout.findViewById(R.id.handle_view);
			panel3 = mSWButtonLayout.findViewById(RES_PANEL3);
			panel2 = mSWButtonLayout.findViewById(RES_PANEL2);
			panel = mSWButtonLayout.findViewById(RES_PANEL1);
			
			
			if(SWKeyService.trigger_action == 0){
				left = mSWButtonLayout.findViewById(R.id.handle_view);
				
				//make the image view smaller
				if(SWKeyService.button_size == 1){
					// Size 1 shrinks the handle to 35 by 35 times SWKeyService.scale pixels, which
					// is 70 px at a scale of 2.0. Size 2 uses 40 by 40. Any other size keeps the
					// layout's own size.
					left.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int)(35.0f * SWKeyService.scale), (int)(35.0f * SWKeyService.scale));
					left.setLayoutParams(lp1);
				}else if(SWKeyService.button_size == 2){
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int)(40.0f * SWKeyService.scale), (int)(40.0f * SWKeyService.scale));
					
					left.setLayoutParams(lp1);
					left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				// Picks the handle image for the current dock side.
				setupTriggerStyle();
				
				
				// With any count other than exactly one button, this listener consumes every
				// event. Clicks and long clicks then happen only through the performClick and
				// performLongClick calls in processLeftTouchEvent and setLongPressFlag.
				if(count!=1){
					left.setOnTouchListener(new OnTouchListener(){

						@Override
						public boolean onTouch(View view, MotionEvent evt) {
							return processLeftTouchEvent(evt);
						}
					});
				}
				
				// Exactly one button: the handle stands in for it. Its tag becomes the id of the
				// first page's last child, which is that single button because the close button,
				// when shown, is added before it. doLeftKeyAction and closeLeft switch on this
				// tag.
				if(count <=1 && count != 0){
					closeLeft temp = new closeLeft();
					left.setTag(((ViewGroup)panel).getChildAt(((ViewGroup)panel).getChildCount()-1).getId());
					left.setOnClickListener(temp);
					
					// A single home button gets the long-press alternative and a single power
					// button gets the power broadcast; any other single button has no long press.
					if(left.getTag().equals(RES_HOME)){
						left.setOnLongClickListener(new showRecent());
					}else if(left.getTag().equals(RES_POWEROFF)){
						left.setOnLongClickListener(temp);
					}
					
				}else{
					
					// Zero or several buttons: the handle expands the panel. It does so on long
					// press when both settings allow it, and on tap otherwise.
					if(SWKeyService.isLeftEnabled && SWKeyService.longClick)
						left.setOnLongClickListener(new expand2());
					else
						left.setOnClickListener(new expand());
				}
				
				left.setAlpha(SWKeyService.trigger_alpha);
				
			}else{
				// Both-sides swipe: a second strip lives in its own overlay window on the side
				// opposite SWKeyService.gravity. onDetachedFromWindow removes that window again.
				if(SWKeyService.triggerSide == 2){
					final WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					// The strip's height follows the trigger kind: full height for 1, swipeArea
					// pixels for 2, and a percentage band for 3.
					if(SWKeyService.trigger_action == 1)
						params.height = LayoutParams.MATCH_PARENT;
					else if(SWKeyService.trigger_action == 2)
						params.height = SWKeyService.swipeArea;
					else if(SWKeyService.trigger_action == 3){
						// Each bound is taken in float, as the area screen places its markers.
						// Example: height 1920, leftPercent1 20, rightPercent1 80 gives
						// 1536 - 384 = 1152 px.
						int height = (int)((getDisplayHeight()/100.0f)*(SWKeyService.rightPercent1)) - (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent1));
						params.height = height;
						// With 1920 and 20 percent the offset is 384, then y = 384 - 960 = -576,
						// gap = 576, and params.y = 0. With centred vertical placement the window
						// y is measured from the screen centre, which is why half the height is
						// subtracted and half the window height added back.
						int offset = (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent1));
						int y = offset - getDisplayHeight()/2;
						int gap = params.height/2; 
						params.y = y + gap; 
						
					}
					params.width = LayoutParams.WRAP_CONTENT;
					params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					params.format = PixelFormat.TRANSLUCENT;
					// This replaces the flags set just before, so the window is both not focusable
					// and not touch-modal, and touches outside the strip go to the windows beneath
					// it.
					params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
									WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					if(SWKeyService.gravity == Gravity.LEFT)
						params.gravity = Gravity.RIGHT;
					else
						params.gravity=  Gravity.LEFT;
					
					// The strip that is swipeArea pixels high is pinned to the top edge instead of
					// being centred vertically, unless it sits on the bottom side.
					if(SWKeyService.trigger_action == 2 && SWKeyService.triggerSide != 4)
						params.gravity |= Gravity.TOP;
					
					final LayoutInflater inflater = LayoutInflater.from(mContext);
					// Inflated against this view only to get layout params (attachToRoot is
					// false), then added as a separate window.
					second_swipe_view = inflater.inflate(R.layout.secondswipe, this, false);
					windowm.addView(second_swipe_view,params);
				}
				
			
				
				// The strip thickness is the system touch slop adjusted by swipe_area: 0 subtracts
				// 3 times scale, 2 adds 3, -1 subtracts 5, and any other value adds nothing. With
				// a 16 px slop and a scale of 2.0, area 0 gives 16 - 6 = 10 px.
				int whitespace = ViewConfiguration.get(mContext).getScaledTouchSlop();
				int extra = 0;
				if(SWKeyService.swipe_area == 0){
					extra = (int)(-3.0f * SWKeyService.scale);
				}else if(SWKeyService.swipe_area == 2){
					extra = (int)(3.0f * SWKeyService.scale);
				}else if(SWKeyService.swipe_area == -1){
					extra = (int)(-5.0f * SWKeyService.scale);
				}
				swipe = mSWButtonLayout.findViewById(R.id.swipe);
				
				// Side strips are thin and as tall as their window; top and bottom strips are as
				// wide as their window and thin.
				if(SWKeyService.triggerSide == 0 || SWKeyService.triggerSide == 1 ||
						SWKeyService.triggerSide == 2){
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(whitespace + extra, LayoutParams.MATCH_PARENT);
					swipe.setLayoutParams(p);
				}else if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4){
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, whitespace + extra);
					swipe.setLayoutParams(p);
				}
				// One listener instance serves both strips and tells them apart by the second
				// strip's view id.
				swipeTouch temp = new swipeTouch();
				swipe.setOnTouchListener(temp);
				
				if(SWKeyService.triggerSide == 2){
					View second = second_swipe_view.findViewById(R.id.second);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(whitespace + extra, LayoutParams.MATCH_PARENT);
					second.setLayoutParams(p);
					second.setOnTouchListener(temp);
				}
			}
			
			
			
			// Looked up after building, so each field holds the generated button or null. full is
			// only searched for the two themes that build it.
			close = mSWButtonLayout.findViewById(RES_CLOSE);
			close2 = mSWButtonLayout.findViewById(RES_CLOSE2);
			more2 = mSWButtonLayout.findViewById(RES_MORE2);
			back = mSWButtonLayout.findViewById(RES_BACK);
			home = mSWButtonLayout.findViewById(RES_HOME);
			search = mSWButtonLayout.findViewById(RES_SEARCH);
			more = mSWButtonLayout.findViewById(RES_MORE);
			camera = mSWButtonLayout.findViewById(RES_CAMERA);
			poweroff = mSWButtonLayout.findViewById(RES_POWEROFF);
			call = mSWButtonLayout.findViewById(RES_CALL);
			close3 = mSWButtonLayout.findViewById(RES_CLOSE3);
			more3 = mSWButtonLayout.findViewById(RES_MORE3);
			task = mSWButtonLayout.findViewById(RES_TASK);
			volup = mSWButtonLayout.findViewById(RES_VOLUP);
			voldn = mSWButtonLayout.findViewById(RES_VOLDN);
			if(SWKeyService.theme == 0 || SWKeyService.theme == -1)	
				full = mSWButtonLayout.findViewById(RES_FULL);
			
			// Applies images and listeners now; slideToShow applies them again on every expansion.
			init_button();
			
			// Detaching the buttons container after the tree is attached leaves only the trigger
			// visible; slideToShow adds the container back.
			addView(mSWButtonLayout);
			((ViewGroup)mSWButtonLayout).removeView(mButtonsView);
			mIsShowing = false;
			if(isAdminSupported){
				adminHelp = new adminHelper(mContext);
			
			}
			
			if(isSearchSupported){
				searchHelper = new SearchHelper(mContext);
			}
			
			isShown = false;
			
			// Haptics are switched off on the handle here and on the buttons just below, so
			// vibration comes only from the explicit feedback calls made under
			// SWKeyService.vibration.
			if(left!= null)
				left.setHapticFeedbackEnabled(false);
			
			disableAllFeedback();
		}
			
		
	}

	private void disableAllFeedback(){
		if(close != null)
			close.setHapticFeedbackEnabled(false);
		
		if(close2 != null)
			close2.setHapticFeedbackEnabled(false);
		
		if(more2 != null)
			more2.setHapticFeedbackEnabled(false);
		
		if(back != null)
			back.setHapticFeedbackEnabled(false);
		
		if(home != null)
			home.setHapticFeedbackEnabled(false);
		
		if(search != null)
			search.setHapticFeedbackEnabled(false);
		
		if(more != null)
			more.setHapticFeedbackEnabled(false);
		
		if(poweroff != null)
			poweroff.setHapticFeedbackEnabled(false);
		
		if(call != null)
			call.setHapticFeedbackEnabled(false);
		
		if(close3 != null)
			close3.setHapticFeedbackEnabled(false);
		
		if(more3 != null)
			more3.setHapticFeedbackEnabled(false);
		
		if(task != null)
			task.setHapticFeedbackEnabled(false);
		
		if(volup != null)
			volup.setHapticFeedbackEnabled(false);
		
		if(voldn != null)
			voldn.setHapticFeedbackEnabled(false);
		
		if(full != null)
			full.setHapticFeedbackEnabled(false);
		
	}
	
/**
 * Set when a locked handle is dragged out of its bounds, so that the following up event does not
 * count as a tap.
 */
private boolean userCancelled = false;
	/**
	 * Gesture handling for the handle, written by hand. It always returns true so every event of
	 * the gesture arrives here, and it fires the click and long click itself. Down arms the
	 * long-press timer. A move beyond the bounds starts a drag when unlocked or cancels the tap
	 * when locked. Up either docks a dragged handle or, when the press was short enough, clicks
	 * it.
	 */
	private boolean processLeftTouchEvent(MotionEvent evt) {
		if(evt.getAction() == MotionEvent.ACTION_DOWN){
			userCancelled = false;
			isLongPressed = false;
			Log.d("button", "onDown");
			down = System.currentTimeMillis();
			
			// Touching the handle undoes any dim: the pending dim is cancelled and a finished fade
			// is cleared.
			if(SWKeyService.autoDim){
				removeCallbacks(dimLeftRunnable);
			}
			
			removeCallbacks(setLongPressFlag);
			left.clearAnimation();
			left.invalidate();
			// If the finger is still down after the long-press timeout, setLongPressFlag runs the
			// long click. Lifting or leaving the bounds cancels it.
			postDelayed(setLongPressFlag, ViewConfiguration.getLongPressTimeout());
			
		}else if(evt.getAction() == MotionEvent.ACTION_UP){
			Log.d("button", "onUp");
			removeCallbacks(setLongPressFlag);
			//handle drop:
			if(isDragging){
				if(SWKeyService.autoDim)
					postDelayed(dimLeftRunnable, SWKeyService.autoDim_timeout*1000);
				//set the new postion
				if(isDragging){
					isDragging = false;
					updateGravity(evt);
					
					updateWindowToNormal();
					
					
					
					setupTriggerStyle();
					
					
					
				}
			}else{
				// A tap counts only when the press lasted at most 200 ms plus the tap timeout.
				// With a 100 ms tap timeout, a 250 ms press clicks and a 350 ms press does not.
				up = System.currentTimeMillis();
				
				// After a long press the dim is not re-armed here.
				if(SWKeyService.autoDim && !isLongPressed)
					postDelayed(dimLeftRunnable, SWKeyService.autoDim_timeout*1000);
				
				if((up - down) <= 200 + ViewConfiguration.getTapTimeout() && !userCancelled){
					left.performClick();
				}
			}
			userCancelled = false;
			isLongPressed = false;
			
		}else if(evt.getAction() == MotionEvent.ACTION_MOVE){
			// trigger_lock keeps the handle from being dragged.
			if(!SWKeyService.trigger_lock){
				
				if(isDragging){
					//update the view to draw
					
					//update cordinates
					//update the visibility 
					left.invalidate();
					// Once the full-screen window is laid out, this view is taller than the
					// handle, and heightOffset becomes the part of the display the window does not
					// cover, which turns raw screen y into window y. Example: a 1920 px display
					// and a 1860 px window give an offset of 60, so a raw y of 500 puts the
					// handle's top margin at 440.
					if(getHeight() > left.getHeight())
						heightOffset = getDisplayHeight() - getHeight();
					
					// The handle is hidden when the window goes full screen and reappears on the
					// first drag move.
					if(left.getVisibility() == View.INVISIBLE){
						left.setVisibility(View.VISIBLE);
					}
					
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)left.getLayoutParams();
					//use the raw X & Y
					int raw_x = (int)evt.getRawX();
					int raw_y = (int)evt.getRawY();
					lp.setMargins(raw_x, raw_y - heightOffset, 0, 0);
					left.setLayoutParams(lp);
				}else{
					// A drag can only start before the long press has fired.
					if(!isLongPressed){
						int x = (int) evt.getX();
						int y = (int) evt.getY();
						int slop = mTouchSlop;
						Resources res = mContext.getResources();
						int touch_offset = res.getDimensionPixelOffset(R.dimen.touch_offset);

						// The bounds are this view's size, widened on every side by the slop and
						// by the touch_offset dimension.
						boolean isOutside = (x < 0 - slop - touch_offset) || (x >= getWidth() + slop + touch_offset)
						        || (y < 0 - slop - touch_offset) || (y >= getHeight() + slop + touch_offset);

						// Leaving the bounds cancels the long press, switches to a full-screen
						// window and starts the drag.
						if(isOutside){
							removeCallbacks(setLongPressFlag);
							updateWindowToFullScreen();
						    isDragging = true;
						}else{

						}
					}
				}
			}else{
				// Locked handle: leaving the bounds only cancels the long press and the tap.
				int x = (int) evt.getX();
				int y = (int) evt.getY();
				int slop = mTouchSlop;
				Resources res = mContext.getResources();
				int touch_offset = res.getDimensionPixelOffset(R.dimen.touch_offset);

				boolean isOutside = (x < 0 - slop - touch_offset) || (x >= getWidth() + slop + touch_offset)
				        || (y < 0 - slop - touch_offset) || (y >= getHeight() + slop + touch_offset);

				if(isOutside){
					removeCallbacks(setLongPressFlag);
					userCancelled = true;
				}
			}
		}
		
		return true;
	}



	/**
	 * Adds equal spacing on both ends of a button along the page's axis: top and bottom for the
	 * vertical page (panel_ori 0), left and right otherwise. spacing 0 keeps the inflated margins,
	 * 1 and 2 use the small and medium dimensions, and any other value uses the large one. It
	 * edits the params in place without requesting a layout, and every caller runs it before
	 * addView.
	 */
	private void updateMargin(ImageView v){
		if(SWKeyService.spacing == 0)
			return;
		
		int margin;
		if(SWKeyService.spacing == 1)
			margin = mContext.getResources().getDimensionPixelSize(R.dimen.space_s);
		else if(SWKeyService.spacing == 2)
			margin = mContext.getResources().getDimensionPixelSize(R.dimen.space_m);
		else
			margin = mContext.getResources().getDimensionPixelSize(R.dimen.space_l);
		
		MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
		
		if(SWKeyService.panel_ori == 0)
			lp.setMargins(0, margin, 0, margin);
		else
			lp.setMargins(margin, 0, margin, 0);
	}
	

	/**
	 * Splits the cursor's rows into one, two or three pages, and expects the cursor to sit before
	 * its first row. Example with button_number 4: up to 5 rows stay on one page, because a split
	 * needs more than button_number + 1 rows. 6 to 8 rows give a page of 4 plus a page with the
	 * rest. 9 or more give three pages, and the third takes every row after the eighth. Each page
	 * starts with its close button unless hideClose is set, and on multi-page layouts each page
	 * also gets a more button that flips pages.
	 */
	private void buildButtonLayout(Cursor c){
		if(SWKeyService.bs_size == 0){
			res = R.layout.item_small;
		}else if(SWKeyService.bs_size == 1){
			res = R.layout.item;
		}else if(SWKeyService.bs_size == 2){
			res = R.layout.item_large;
		}else if(SWKeyService.bs_size == 3){
			res = R.layout.item_xlarge;
		}
		// Clearing first means a rebuild does not duplicate buttons.
		mButtonsView.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(c.getCount() > SWKeyService.button_number + 1 && c.getCount() <= SWKeyService.button_number*2){
			//build two parent 
			LinearLayout panel1 = new LinearLayout(mContext);
			panel1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	  				LayoutParams.WRAP_CONTENT, 1.0f));
			// panel_ori 0 stacks the buttons vertically; any other orientation lays them out in a
			// centred row.
			if(SWKeyService.panel_ori == 0)
				panel1.setOrientation(LinearLayout.VERTICAL);
			else{
				panel1.setOrientation(LinearLayout.HORIZONTAL);
				panel1.setGravity(Gravity.CENTER);
			}
			// Only the first page starts visible; the more buttons toggle the others.
			panel1.setId(RES_PANEL1);
			panel1.setVisibility(View.VISIBLE);
			
			//close button in first pane
			view_close = (CheckableImageView) inflater.inflate(res, panel1, false);
			view_close.setId(RES_CLOSE);
			if(!SWKeyService.hideClose){
				updateMargin(view_close);
				panel1.addView(view_close);
			}
			
			view_more = (CheckableImageView) inflater.inflate(res, panel1, false);
			view_more.setId(RES_MORE);
			updateMargin(view_more);
			panel1.addView(view_more);
			
			// The first page takes exactly button_number rows, which leaves the cursor on the
			// first row meant for the second page.
			c.moveToFirst();
			for(int x=0;x<SWKeyService.button_number;x++){
				
				addButton(panel1, c, inflater);
				c.moveToNext();
			}
			
			// Stepping back one row lets the following while(moveToNext) start on that same row,
			// so no row is skipped or repeated.
			c.moveToPrevious();
			//second parent
			LinearLayout panel2 = new LinearLayout(mContext);
			panel2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	  				LayoutParams.WRAP_CONTENT, 1.0f));
			if(SWKeyService.panel_ori == 0)
				panel2.setOrientation(LinearLayout.VERTICAL);
			else
				panel2.setOrientation(LinearLayout.HORIZONTAL);
			
			panel2.setId(RES_PANEL2);
			panel2.setVisibility(View.GONE);
			//close2 button in second pane
			view_close2 = (CheckableImageView) inflater.inflate(res, panel2, false);
			view_close2.setId(RES_CLOSE2);
			updateMargin(view_close2);
			if(!SWKeyService.hideClose)
				panel2.addView(view_close2);
			
			view_more2 = (CheckableImageView) inflater.inflate(res, panel2, false);
			view_more2.setId(RES_MORE2);
			updateMargin(view_more2);
			panel2.addView(view_more2);
			
						
			while(c.moveToNext()){
				addButton(panel2, c, inflater);
			}
				
			// Pages are added last page first. Only one page is visible at a time.
			mButtonsView.addView(panel2);
			mButtonsView.addView(panel1);
		}else if(c.getCount() > SWKeyService.button_number * 2){
			//create three panes
			LinearLayout panel1 = new LinearLayout(mContext);
			panel1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	  				LayoutParams.WRAP_CONTENT, 1.0f));
			if(SWKeyService.panel_ori == 0)
				panel1.setOrientation(LinearLayout.VERTICAL);
			else{
				panel1.setOrientation(LinearLayout.HORIZONTAL);
				panel1.setGravity(Gravity.CENTER);
			}
			panel1.setId(RES_PANEL1);
			panel1.setVisibility(View.VISIBLE);
			
			//close button in first pane
			view_close = (CheckableImageView) inflater.inflate(res, panel1, false);
			view_close.setId(RES_CLOSE);
			updateMargin(view_close);
			if(!SWKeyService.hideClose)
				panel1.addView(view_close);
			
			view_more = (CheckableImageView) inflater.inflate(res, panel1,false);
			view_more.setId(RES_MORE);
			updateMargin(view_more);
			panel1.addView(view_more);
			
			c.moveToFirst();
			for(int x=0;x<SWKeyService.button_number;x++){
				
				addButton(panel1, c, inflater);
				c.moveToNext();
			}
			
			//second parent
			LinearLayout panel2 = new LinearLayout(mContext);
			panel2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	  				LayoutParams.WRAP_CONTENT, 1.0f));
			if(SWKeyService.panel_ori == 0)
				panel2.setOrientation(LinearLayout.VERTICAL);
			else
				panel2.setOrientation(LinearLayout.HORIZONTAL);
			
			panel2.setId(RES_PANEL2);
			panel2.setVisibility(View.GONE);
			//close2 button in second pane
			view_close2 = (CheckableImageView) inflater.inflate(res, panel2, false);
			view_close2.setId(RES_CLOSE2);
			updateMargin(view_close2);
			if(!SWKeyService.hideClose)
				panel2.addView(view_close2);
			view_more2 = (CheckableImageView) inflater.inflate(res, panel2, false);
			view_more2.setId(RES_MORE2);
			updateMargin(view_more2);
			panel2.addView(view_more2);
			
			
			// The second page continues from where the first loop stopped and again takes
			// button_number rows.
			for(int x=0;x<SWKeyService.button_number;x++){
				
				addButton(panel2, c, inflater);
				c.moveToNext();
			}
			
			// The same one-row step back happens before the remaining rows fill the third page.
			c.moveToPrevious();
			//third parent
			LinearLayout panel3= new LinearLayout(mContext);
			panel3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	  				LayoutParams.WRAP_CONTENT, 1.0f));
			if(SWKeyService.panel_ori == 0)
				panel3.setOrientation(LinearLayout.VERTICAL);
			else
				panel3.setOrientation(LinearLayout.HORIZONTAL);
			
			panel3.setId(RES_PANEL3);
			panel3.setVisibility(View.GONE);
			//close3 button in third pane
			view_close3 = (CheckableImageView) inflater.inflate(res, panel3, false);
			view_close3.setId(RES_CLOSE3);
			updateMargin(view_close3);
			if(!SWKeyService.hideClose)
				panel3.addView(view_close3);
			view_more3 = (CheckableImageView) inflater.inflate(res, panel3, false);
			view_more3.setId(RES_MORE3);
			updateMargin(view_more3);
			panel3.addView(view_more3);
			
			
			while(c.moveToNext()){
				addButton(panel3, c, inflater);
			}
			
			mButtonsView.addView(panel3);
			mButtonsView.addView(panel2);
			mButtonsView.addView(panel1);
		}else{
			
			//create parent
			LinearLayout panel1 = new LinearLayout(mContext);
			panel1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
  				LayoutParams.WRAP_CONTENT, 1.0f));
			if(SWKeyService.panel_ori == 0)
				panel1.setOrientation(LinearLayout.VERTICAL);
			else{
				panel1.setOrientation(LinearLayout.HORIZONTAL);
				panel1.setGravity(Gravity.CENTER);
			}
			panel1.setId(RES_PANEL1);
			panel1.setVisibility(View.VISIBLE);
			//create close view 
			view_close= (CheckableImageView)inflater.inflate(res, panel1, false);
			view_close.setId(RES_CLOSE);
			updateMargin(view_close);
			if(!SWKeyService.hideClose)
				panel1.addView(view_close);
			
			// A freshly returned cursor sits before its first row, so this loop visits every row.
			while(c.moveToNext()){
				//check each button and add correspond drawable
				addButton(panel1, c , inflater);
			}
			
			mButtonsView.addView(panel1);
		}
		
	}
	
	/**
	 * Maps the name in cursor column 1 to a button by substring, testing in a fixed order so that
	 * the first match wins. A name that matches nothing adds no button. PopControl is only added
	 * for themes 0 and -1, which are also the only themes whose full button the constructor looks
	 * up.
	 */
	private void addButton(LinearLayout parent, Cursor c, LayoutInflater inflater){
		if(c.getString(1).contains("back")){
			view_back = (CheckableImageView) inflater.inflate(res, parent, false);
			view_back.setId(RES_BACK);
			updateMargin(view_back);
			parent.addView(view_back);
			
		}else if(c.getString(1).contains("home")){
			view_home = (CheckableImageView) inflater.inflate(res, parent, false);
			view_home.setId(RES_HOME);
			updateMargin(view_home);
			parent.addView(view_home);
			
		}else if(c.getString(1).contains("search")){
			view_search = (CheckableImageView) inflater.inflate(res, parent, false);
			view_search.setId(RES_SEARCH);
			updateMargin(view_search);
			parent.addView(view_search);
	
		}else if(c.getString(1).contains("call")){
			view_call = (CheckableImageView) inflater.inflate(res, parent, false);
			view_call.setId(RES_CALL);
			updateMargin(view_call);
			parent.addView(view_call);
		
		}else if(c.getString(1).contains("camera")){
			view_camera = (CheckableImageView) inflater.inflate(res, parent, false);
			view_camera.setId(RES_CAMERA);
			updateMargin(view_camera);
			parent.addView(view_camera);
			
		}else if(c.getString(1).contains("power")){
			view_poweroff = (CheckableImageView) inflater.inflate(res, parent, false);
			view_poweroff.setId(RES_POWEROFF);
			updateMargin(view_poweroff);
			parent.addView(view_poweroff);
			
		}else if(c.getString(1).contains("task")){
			view_task = (CheckableImageView) inflater.inflate(res, parent, false);
			view_task.setId(RES_TASK);
			updateMargin(view_task);
			parent.addView(view_task);
			
		}else if(c.getString(1).contains("volup")){
			view_volup = (CheckableImageView) inflater.inflate(res, parent, false);
			view_volup.setId(RES_VOLUP);
			updateMargin(view_volup);
			parent.addView(view_volup);
			
		}else if(c.getString(1).contains("voldn")){
			view_voldn = (CheckableImageView) inflater.inflate(res, parent, false);
			view_voldn.setId(RES_VOLDN);
			updateMargin(view_voldn);
			parent.addView(view_voldn);
	
		}else if(c.getString(1).contains("PopControl")){
			if(SWKeyService.theme == 0 || SWKeyService.theme == -1){
				view_full = (CheckableImageView) inflater.inflate(res, parent, false);
				view_full.setId(RES_FULL);
				updateMargin(view_full);
				parent.addView(view_full);
				Log.d("button", "adding PopControl");
			}
		}
	}
	
	
	/**
	 * Posts a show or hide request to sbtnHandler instead of acting directly, so the view is
	 * always changed on the handler's thread.
	 */
	public void updateUI(int what) {
		Message m = new Message();
    	m.what = what;
    	sbtnHandler.sendMessage(m);
	}
	
	/**
	 * Vertical distance between screen coordinates and full-screen drag-window coordinates; it
	 * stays 0 until a drag measures it.
	 */
	int heightOffset = 0;
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds this view and
	 * its messages run there.
	 */
	Handler sbtnHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			// Auto-hide tick: a click since the last tick earns another full timeout instead of a
			// hide. A timeout of 2.5 gives a 2500 ms delay.
			case SBTN_AUTO_HIDE:
				if(!isPressed){
					slideToHide();
				}else{
					isPressed = false;
					int delay = (int) (SWKeyService.timeout*1000.0f);
					sbtnHandler.sendEmptyMessageDelayed(SBTN_AUTO_HIDE, delay);
				}
				
				
				break;
			case SBTN_SHOW:
				
				slideToShow();
				break;
			case SBTN_HIDE:
				slideToHide();
				break;
				
				
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Clears the press flag and schedules the auto-hide tick after the configured timeout; with a
	 * timeout of 0 the tick is posted with no delay.
	 */
	public void resumeAutoHide(){
		isPressed = false;
		int delay = (int)(SWKeyService.timeout * 1000.0f);
		sbtnHandler.sendEmptyMessageDelayed(SBTN_AUTO_HIDE, delay);
	}
	
	/**
	 * Shows the bar's own recent-apps list; its dismiss sends resumeAutoHide.
	 */
	private void showRecent(){
		// The pending auto-hide tick is dropped so the bar does not collapse under the open popup.
		sbtnHandler.removeMessages(SBTN_AUTO_HIDE);
		if(mRecent == null)
			mRecent = new BetterPopupWindow(this);
		mRecent.showLikeQuickAction();
	}
	
	public boolean isShowing() {
		return mIsShowing;
	}
	
	public void show(){
		updateUI(SBTN_SHOW);
	}
	
	/**
	 * Expands from a trigger position supplied by the caller. Top and bottom strips use pos and
	 * choose the panel side by comparing it with half the strip width: on a 1080 px strip, 400
	 * opens left and 700 opens right. Side strips use altPos, and fromSwipe mirrors the side the
	 * way swipeTouch does for the second strip.
	 */
	public void show(int pos, int altPos, boolean fromSwipe){
		if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4){
			trigger_pos = pos;
			
			//find out if it is the swipe or swipe2 
			if(pos <= swipe.getWidth()/2){
				//left side or top side
				swipeGravity = Gravity.LEFT;
			}else{
				swipeGravity = Gravity.RIGHT;
			}
			
			slideToShow();
		}else{
			trigger_pos =  altPos;
			
			
			//if it is from swipe 2 side, fake it 
			if(fromSwipe){
				swipeGravity = (SWKeyService.gravity != Gravity.LEFT) ? Gravity.LEFT : Gravity.RIGHT;
			}else{
				swipeGravity = (SWKeyService.gravity == Gravity.LEFT) ? Gravity.LEFT : Gravity.RIGHT;
			}
			slideToShow();
		}
	}
	
	public void hide(){
		updateUI(SBTN_HIDE);
	}
	
	/**
	 * Collapses the bar back to its trigger: detaches the buttons, rebuilds the window parameters
	 * for the trigger's shape and re-arms the handle dim. It only runs while the panel is showing
	 * and no other show or hide is in progress.
	 */
	private void slideToHide(){
		if (mIsShowing && isShown == false) {
			isShown = true;
			sbtnHandler.removeMessages(SBTN_AUTO_HIDE);
			((ViewGroup)mSWButtonLayout).removeView(mButtonsView);
			mSWButtonLayout.requestLayout();
			invalidate();
			
			WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			
			
			// The collapsed window height follows the trigger kind: full height for 1, half the
			// display for 2, a percentage band for 3, and the handle's own size otherwise.
			if(SWKeyService.trigger_action == 1){
				windowParams.height = LayoutParams.MATCH_PARENT;
			}else if(SWKeyService.trigger_action == 2){
				windowParams.height = getDisplayHeight()/2;
			}else if(SWKeyService.trigger_action == 3){
				// Side strips use the first percentage pair along the height. In the both-sides
				// case this window uses the second pair, while the second strip's window keeps the
				// first pair.
				if(SWKeyService.triggerSide == 0 || SWKeyService.triggerSide == 1){
					int height = (int)((getDisplayHeight()/100.0f)*(SWKeyService.rightPercent1)) - (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent1));
					windowParams.height = height;
					int offset = (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent1));
					int y = offset - getDisplayHeight()/2;
					int gap = windowParams.height/2; 
					windowParams.y = y + gap; 
					
				}else if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4){
					// Top and bottom triggers use the same strip calculation along the width.
					// Example: width 1080, left 10, right 90 gives 972 - 108 = 864 px; offset
					// 108, x = 108 - 540 = -432, gap 432, so x = 0.
					int width = (int)((getDisplayWidth()/100.0f)*(SWKeyService.rightPercent1)) - (int)((getDisplayWidth()/100.0f) * (SWKeyService.leftPercent1));
					windowParams.width = width;
					int offset = (int)((getDisplayWidth()/100.0f) * (SWKeyService.leftPercent1));
					int x = offset - getDisplayWidth()/2;
					int gap = windowParams.width/2; 
					windowParams.x  = x + gap; 
					Log.d("button", "width: " + windowParams.width + " x: " + windowParams.x);
				}else if(SWKeyService.triggerSide == 2){
					int height = (int)((getDisplayHeight()/100.0f)*(SWKeyService.rightPercent2)) - (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent2));
					windowParams.height = height;
					int offset = (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent2));
					int y = offset - getDisplayHeight()/2;
					int gap = windowParams.height/2; 
					windowParams.y = y + gap; 
					
				}
				
			}else{
				windowParams.height = LayoutParams.WRAP_CONTENT;
			}
			// The handle and side strips wrap their width; top and bottom strips keep the computed
			// width and wrap their height instead.
			if(SWKeyService.trigger_action == 0 || SWKeyService.triggerSide == 0 ||
					SWKeyService.triggerSide == 1 || SWKeyService.triggerSide == 2){
				windowParams.width = LayoutParams.WRAP_CONTENT;
			}else{
				windowParams.height = LayoutParams.WRAP_CONTENT;
			}
			
			windowParams.format = PixelFormat.TRANSLUCENT;
			
			// With keyboard set, FLAG_ALT_FOCUSABLE_IM combined with FLAG_NOT_FOCUSABLE lets the
			// window sit above an open input method, and the pan mode is set as well. Otherwise
			// the window simply never takes focus.
			if(SWKeyService.keyboard){
				windowParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

				windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
			}	
			else
				windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
			
			windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				
			
			//set gravity for non left trigger side situation
			if(SWKeyService.trigger_action != 0){
				if(SWKeyService.triggerSide == 1){
					//left
					windowParams.gravity = Gravity.LEFT;
				}else if(SWKeyService.triggerSide == 0){
					//right
					windowParams.gravity = Gravity.RIGHT;
				}else if(SWKeyService.triggerSide == 3){
					//top
					windowParams.gravity = Gravity.TOP;
				}else if(SWKeyService.triggerSide == 4){
					//bottom
					windowParams.gravity = Gravity.BOTTOM;
				}else{
					windowParams.gravity = Gravity.RIGHT;
				}
				
				if(SWKeyService.trigger_action == 2 && SWKeyService.triggerSide != 4)
					windowParams.gravity |= Gravity.TOP;
			}
			
			mIsShowing = false;

			
			// The handle goes back to its saved dock side. An x or y of zero is simply not copied,
			// which leaves the default of 0 in place.
			if(SWKeyService.trigger_action == 0){
				left.setVisibility(View.VISIBLE);
				windowParams.gravity = SWKeyService.gravity;
							
				
				if(SWKeyService.trigger_action == 0){
					if((SWKeyService.positionY != 0))
						windowParams.y = SWKeyService.positionY;
						
					if((SWKeyService.positionX != 0) )
						windowParams.x = SWKeyService.positionX;
					
				}
			}else{
				swipe.setVisibility(View.VISIBLE);
			}
			
			
			
			mButtonsView.setVisibility(View.GONE);
			windowm.updateViewLayout(this, Utilities.removeWindowPrivateFlag(windowParams));
			isShown = false;
			
			//do auto dim again
			if(SWKeyService.autoDim && left != null){
					removeCallbacks(dimLeftRunnable);
					postDelayed(dimLeftRunnable, SWKeyService.autoDim_timeout*1000);
			}
			
			Log.d(TAG, "+++++++++++slide to hide----");

		}
		
	}

	/**
	 * Expands the bar: hides the trigger, shows the first page, reattaches mButtonsView and gives
	 * the window a wrapping size with FLAG_WATCH_OUTSIDE_TOUCH, so onTouchEvent hears about taps
	 * elsewhere. Gravity is chosen in layers, and each later rule overrides the earlier ones: the
	 * trigger side, then the handle's dock side, then panel_ori, then panel_pos and the swipe
	 * position for y.
	 */
	private void slideToShow(){
		try{
			// Already open, or another show or hide is in progress: nothing to do.
			if (mIsShowing == true || isShown == true)
				return;
			
			//remove the auto dim
			removeCallbacks(dimLeftRunnable);
			if(left != null)
				left.clearAnimation();
			
			isShown = true;
			if(SWKeyService.trigger_action == 0){
				left.setVisibility(View.GONE);
			}
			else{
				swipe.setVisibility(View.GONE);
			}
			
			// Every expansion starts on the first page, whatever page was open before.
			mButtonsView.setVisibility(View.VISIBLE);
			panel.setVisibility(View.VISIBLE);
			if(panel2 != null)
				panel2.setVisibility(View.GONE);
			
 			if(panel3 != null)
 				panel3.setVisibility(View.GONE);
			
			((ViewGroup)mSWButtonLayout).addView(mButtonsView);
			invalidate();
			
			WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			windowParams.height = LayoutParams.WRAP_CONTENT;
			windowParams.width = LayoutParams.WRAP_CONTENT;
			
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  |
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
			
			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			
			//if the trigger is on the right side, set it's gravity too or left?
			if(SWKeyService.trigger_action  != 0 && SWKeyService.triggerSide == 1)
				windowParams.gravity = Gravity.LEFT;
			else if(SWKeyService.trigger_action  != 0 && SWKeyService.triggerSide == 0)
				windowParams.gravity =Gravity.RIGHT;
			else if(SWKeyService.trigger_action  != 0 && SWKeyService.triggerSide == 3){
				//add panel to the side 
				windowParams.gravity = swipeGravity;
			}else if(SWKeyService.trigger_action  != 0 && SWKeyService.triggerSide == 4){
				//add panel to the side 
				windowParams.gravity = swipeGravity;
			}
			
			//if right: dock panel to the right
			//if left: dock panel to the left
			
			if(SWKeyService.trigger_action == 0 && SWKeyService.gravity == Gravity.LEFT)
				windowParams.gravity = Gravity.LEFT;
			else if(SWKeyService.trigger_action == 0 && SWKeyService.gravity == Gravity.RIGHT)
				windowParams.gravity = Gravity.RIGHT;
			else if(SWKeyService.trigger_action == 0 && SWKeyService.positionX >= 0 && SWKeyService.positionY == 0)
				windowParams.gravity = Gravity.RIGHT;
			else if(SWKeyService.trigger_action == 0 && SWKeyService.positionX < 0 && SWKeyService.positionY == 0)
				windowParams.gravity = Gravity.LEFT;
			else if(SWKeyService.trigger_action  != 0 && SWKeyService.triggerSide == 2){
				windowParams.gravity = swipeGravity;
			}
			
			
			
			// Reset so that a later show without a swipe cannot reuse this side.
			swipeGravity = -1;
			
			//override with panel position to adjust the gravty
			if(SWKeyService.panel_ori == 1){
				windowParams.gravity = Gravity.BOTTOM;
				windowParams.gravity |= Gravity.CENTER;
			}else if(SWKeyService.panel_ori == 2){
				windowParams.gravity = Gravity.TOP;
				windowParams.gravity |= Gravity.CENTER;
			}else if(SWKeyService.panel_ori == 3){
				windowParams.gravity = Gravity.TOP;
				windowParams.gravity |= Gravity.LEFT;
			}else if(SWKeyService.panel_ori == 4){
				windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
			}else if(SWKeyService.panel_ori == 5){
				windowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			}else if(SWKeyService.panel_ori == 6){
				windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			}
			
			// Recorded after the panel_ori override, so getSide reports where the panel really
			// sits.
			sidebarGravity = windowParams.gravity;
			
			//override with these values
			if(SWKeyService.panel_pos){
				if(SWKeyService.gravity == Gravity.LEFT || SWKeyService.gravity == Gravity.RIGHT){
					windowParams.y = SWKeyService.positionY;
				}else if(SWKeyService.gravity == Gravity.TOP){
					windowParams.y = -getDisplayHeight()/2;
				}else if(SWKeyService.gravity == Gravity.BOTTOM){
					windowParams.y = getDisplayHeight()/2;
				}
			}
			
			// For swipe triggers with a vertical panel, y centres the panel on where the swipe
			// ended, relative to the screen centre. With a 1920 px display and trigger_pos 1200, y
			// = 1200 - 960 = 240. Top and bottom swipes leave y at 0. These assignments come after
			// panel_pos, so they win for swipes.
			if(SWKeyService.trigger_action == 1){
				//first check the display height
				Display display = windowm.getDefaultDisplay();
				
				int height = display.getHeight();  // deprecated
				
				//only dock the panel if it is left or right
				//if top or bottom, then just center the view
				if(SWKeyService.panel_ori == 0){
					if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4)
						windowParams.y = 0;
					else
						windowParams.y = this.trigger_pos -  height/2;
				}
			}else if(SWKeyService.trigger_action == 2){
				//calculate the center
				viewHeight = getDisplayHeight();
				// viewHeight is recorded here for onConfigurationChanged.
				if(SWKeyService.panel_ori == 0){
					if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4)
						windowParams.y = 0;
					else
						windowParams.y = this.trigger_pos -  viewHeight/2;
				}
			}else if(SWKeyService.trigger_action == 3){
				viewHeight = getDisplayHeight();
				
				if(SWKeyService.panel_ori == 0){
					if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4)
						windowParams.y = 0;
					else
						windowParams.y = this.trigger_pos - viewHeight/2;
				}
				
			}
			
			windowm.updateViewLayout(this, Utilities.removeWindowPrivateFlag(windowParams));
			mIsShowing = true;
			
			// A timeout of 0 turns auto-hide off.
			if(SWKeyService.timeout != 0){
				int delay = (int) (SWKeyService.timeout*1000.0f);
				sbtnHandler.sendEmptyMessageDelayed(SBTN_AUTO_HIDE, delay);
			}
			
			// Images and listeners are applied again, and the shown position is saved as the
			// baseline that resetPanel returns to.
			init_button();
			tempParams = windowParams;
			tempX = tempParams.x;
			tempY = tempParams.y;
			
			isShown = false;
			Log.d(TAG, "+++++++++++slide to show----");
		
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Runs the single button the handle stands in for, chosen by the id stored in the handle's
	 * tag. Back, home and task send broadcasts that need SWKeyService.accessibility; without it,
	 * showAccessibilityWarning sends the user to the settings screen.
	 */
	private void doLeftKeyAction(View v){
		Intent intent;
		switch((Integer) v.getTag()){
		case SWKeyView.RES_BACK:
			if(SWKeyService.accessibility){
				mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.back"));
			}else{
				showAccessibilityWarning();
			}
			break;
		case SWKeyView.RES_HOME:
			if(SWKeyService.accessibility){
				mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.home"));
			}else{
				showAccessibilityWarning();
			}
			return;
		case SWKeyView.RES_TASK:
			// switchType 1 opens this view's own recent list; any other value sends the task
			// broadcast.
			if(SWKeyService.switchType == 1){
				showRecent();
			}else if(SWKeyService.accessibility){
				mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.task"));
			}else{
				showAccessibilityWarning();
			}
			break;
		case SWKeyView.RES_CALL:
			// A stored call intent URI replaces the default call-button action, and a malformed
			// URI is only printed. The default intent is guarded because startActivity throws when
			// no activity handles it, and the user then gets a toast.
			if(SWKeyService.call_override && SWKeyService.call_intent != null){
				try {
					intent = Intent.parseUri(SWKeyService.call_intent, 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}else{
				intent = new Intent(Intent.ACTION_CALL_BUTTON);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try{
					mContext.startActivity(intent);
				}catch(Exception e){
					Log.d("Button Savior", "Call crash");
					Toast.makeText(mContext, "Call is not supported on your device", Toast.LENGTH_SHORT).show();
				}
			}
			resetPanel();
			break;
		case SWKeyView.RES_CAMERA:
			// The camera follows the same override rule and falls back to the image-capture
			// intent.
			if(SWKeyService.camera_override && SWKeyService.camera_intent != null){
				try {
					intent = Intent.parseUri(SWKeyService.camera_intent, 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}else{
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try{
					mContext.startActivity(intent);
				}catch(Exception e){
					Log.d("Button Savior", "Camera crash");
					Toast.makeText(mContext, "Camera is not supported on your device", Toast.LENGTH_SHORT).show();
				}
				
			}
			resetPanel();
			break;
		case SWKeyView.RES_VOLUP:
			// The system volume bar shows and a sound plays.
			audio.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return;
		case SWKeyView.RES_VOLDN:
			audio.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return;
		case SWKeyView.RES_POWEROFF:
			// adminHelp exists exactly when isAdminSupported is true. If lockScreen returns false,
			// a hint says screen lock is not enabled, and the panel is only reset after a
			// successful lock.
			if(isAdminSupported){
				boolean hasAdminControl = adminHelp.lockScreen();
					if(!hasAdminControl)
						Toast.makeText(mContext, "Screen Lock not enabled. Please go to Button Savior to enable this feature!", Toast.LENGTH_SHORT).show();
					else
						resetPanel();
			
			}else{
					Toast.makeText(mContext, "Feature not supported on your device. Requires 2.2 and above.", Toast.LENGTH_SHORT).show();
			}
			return;
		case SWKeyView.RES_FULL:
			Log.d("button", "display popup");
			// The quick panel reports choices through this class's eventProcessor callbacks; pop
			// is kept so that those callbacks can dismiss it.
			pop = new PopupWindows(mContext, this);
			pop.setContentView(R.layout.quickpanel);
			pop.show(this, true);
			checkShouldHide(v);
			return;
		}
	}
	
	/**
	 * Drops what the view left pending and closes an open quick panel, when the service stops.
	 */
	public void deInit(){
		sbtnHandler.removeCallbacksAndMessages(null);
		removeCallbacks(dimLeftRunnable);
		removeCallbacks(setLongPressFlag);
		if(pop != null)
			pop.dismiss();
	}

	/**
	 * The second strip has its own window, so it is removed when this view leaves its window. The
	 * null check and the reset keep it from being removed twice.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(second_swipe_view != null){
			WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(second_swipe_view);
			second_swipe_view = null;
		}
	}

	/**
	 * ACTION_OUTSIDE only arrives while the panel window carries FLAG_WATCH_OUTSIDE_TOUCH, which
	 * slideToShow sets. It collapses the bar when outsideHide is on. Every event is reported as
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE && mIsShowing){
			if(SWKeyService.outsideHide){
				Log.d("button", "outisde");
				isPressed = false;
				sbtnHandler.removeMessages(SBTN_AUTO_HIDE);
				slideToHide();	
			}
		
		}
		
		return true;
	}
	
	/**
	 * Loads all 24 button images for the selected theme from the asset folder that matches the
	 * theme number. Unknown numbers fall back to the default folder, and -1 reads from another
	 * installed package instead. Each image gets button_alpha. An IOException from a missing file
	 * stops loading at that file, leaving that drawable and every later one unset.
	 */
	private void parseTheme(){
		String dir = "default";
		
		switch(SWKeyService.theme){
		case -1:
			Log.d("button", "external theme");
			setupExternalTheme();
			return;
		case 0:
			dir = "default";
			break;
		case 1:
			dir = "froyo";
			break;
		case 2:
			dir = "sense";
			break;
		case 3:
			dir = "pen";
			break;
		case 4:
			dir = "honey";
			break;
		case 5:
			dir = "pen_honey";
			break;
		case 6:
			dir = "pen_sense";
			break;
		case 7:
			dir = "berlinski_contrast";
			break;
		case 8:
			dir = "berlinski_metro";
			break;
		case 9:
			dir = "berlinski_subtle";
			break;
		case 10:
			dir = "K3-honey";
			break;
		case 11:
			dir = "ics";
			break;
		case 12:
			dir = "winrt";
			break;
		}
		
		try {
			btn_back = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/back.png")), "");
			btn_back.setAlpha(SWKeyService.button_alpha);
			btn_back_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/back_pressed.png")), "");
			btn_back_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_call = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/call.png")), "");
			btn_call.setAlpha(SWKeyService.button_alpha);
			btn_call_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/call_pressed.png")), "");
			btn_call_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_camera = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/camera.png")), "");
			btn_camera.setAlpha(SWKeyService.button_alpha);
			btn_camera_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/camera_pressed.png")), "");
			btn_camera_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_close = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/close.png")), "");
			btn_close.setAlpha(SWKeyService.button_alpha);
			btn_close_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/close_pressed.png")), "");
			btn_close_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_home = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/home.png")), "");
			btn_home.setAlpha(SWKeyService.button_alpha);
			btn_home_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/home_pressed.png")), "");
			btn_home_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_more = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/more.png")), "");
			btn_more.setAlpha(SWKeyService.button_alpha);
			btn_more_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/more_pressed.png")), "");
			btn_more_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_poweroff = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/poweroff.png")), "");
			btn_poweroff.setAlpha(SWKeyService.button_alpha);
			btn_poweroff_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/poweroff_pressed.png")), "");
			btn_poweroff_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_search = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/search.png")), "");
			btn_search.setAlpha(SWKeyService.button_alpha);
			btn_search_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/search_pressed.png")), "");
			btn_search_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_task = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/task.png")), "");
			btn_task.setAlpha(SWKeyService.button_alpha);
			btn_task_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/task_pressed.png")), "");
			btn_task_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_volup = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/volume_up.png")), "");
			btn_volup.setAlpha(SWKeyService.button_alpha);
			btn_volup_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/volume_up_pressed.png")), "");
			btn_volup_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_voldn = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/volume_down.png")), "");
			btn_voldn.setAlpha(SWKeyService.button_alpha);
			btn_voldn_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/volume_down_pressed.png")), "");
			btn_voldn_pressed.setAlpha(SWKeyService.button_alpha);
			
			btn_full = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/full.png")), "");
			btn_full.setAlpha(SWKeyService.button_alpha);
			btn_full_pressed = Drawable.createFromStream(
		            mContext.getAssets().open(dir.concat("/full_pressed.png")), "");
			btn_full_pressed.setAlpha(SWKeyService.button_alpha);
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Reads drawables from a typed array in the theme package, as normal and pressed pairs at
	 * fixed indices. More sits at 12 and 13, volume down at 20 and 21, and volume up at 22 and 23;
	 * indices 10, 11 and 24 are not read here. If the package is not installed, every drawable
	 * stays unset.
	 */
	private void setupExternalTheme(){
		PackageManager man = mContext.getPackageManager();
			
			try {
				Resources res = man.getResourcesForApplication(SWKeyService.theme_pkg);
				//get the array:
				TypedArray ar = res.obtainTypedArray(SWKeyService.theme_res);
				//assing the resources 
				btn_back = ar.getDrawable(0);
				btn_back.setAlpha(SWKeyService.button_alpha);
				btn_back_pressed = ar.getDrawable(1);
				btn_back_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_call = ar.getDrawable(2);
				btn_call.setAlpha(SWKeyService.button_alpha);
				btn_call_pressed = ar.getDrawable(3);
				btn_call_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_camera = ar.getDrawable(4);
				btn_camera.setAlpha(SWKeyService.button_alpha);
				btn_camera_pressed = ar.getDrawable(5);
				btn_camera_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_close = ar.getDrawable(6);
				btn_close.setAlpha(SWKeyService.button_alpha);
				btn_close_pressed = ar.getDrawable(7);
				btn_close_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_home = ar.getDrawable(8);
				btn_home.setAlpha(SWKeyService.button_alpha);
				btn_home_pressed = ar.getDrawable(9);
				btn_home_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_more = ar.getDrawable(12);
				btn_more.setAlpha(SWKeyService.button_alpha);
				btn_more_pressed = ar.getDrawable(13);
				btn_more_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_poweroff = ar.getDrawable(14);
				btn_poweroff.setAlpha(SWKeyService.button_alpha);
				btn_poweroff_pressed = ar.getDrawable(15);
				btn_poweroff_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_search = ar.getDrawable(16);
				btn_search.setAlpha(SWKeyService.button_alpha);
				btn_search_pressed = ar.getDrawable(17);
				btn_search_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_task = ar.getDrawable(18);
				btn_task.setAlpha(SWKeyService.button_alpha);
				btn_task_pressed = ar.getDrawable(19);
				btn_task_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_volup = ar.getDrawable(22);
				btn_volup.setAlpha(SWKeyService.button_alpha);
				btn_volup_pressed = ar.getDrawable(23);
				btn_volup_pressed.setAlpha(SWKeyService.button_alpha);
				
				btn_voldn = ar.getDrawable(20);
				btn_voldn.setAlpha(SWKeyService.button_alpha);
				btn_voldn_pressed = ar.getDrawable(21);
				btn_voldn_pressed.setAlpha(SWKeyService.button_alpha);
				
				Log.d("button", "array size is: " + ar.length());
				
				// The full pair at indices 25 and 26 is only read when the array holds both.
				if(ar.length() >= 27){
					btn_full = ar.getDrawable(25);
					btn_full.setAlpha(SWKeyService.button_alpha);
					btn_full_pressed = ar.getDrawable(26);
					btn_full_pressed.setAlpha(SWKeyService.button_alpha);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * Applies the normal images and wires listeners to every generated button. Fresh listener
	 * objects are made on each call and replace the previous ones. The touch listener only swaps
	 * images and returns false, so the click listener still runs after it.
	 */
	private void init_button(){
		closeListener listener = new closeListener();
		touch touch1 = new touch();
		powerLongClick click = new powerLongClick();
		
		if(home != null){
			((CheckableImageView)home).setCompoundDrawablesWithIntrinsicBounds(null, btn_home, null, null);
			if(SWKeyService.androidHome){
				home.setOnClickListener(listener);
				home.setOnLongClickListener(new showRecent());
			}
			home.setOnClickListener(listener);
			home.setOnTouchListener(touch1);
		}
		
		if(back != null){
			((CheckableImageView)back).setCompoundDrawablesWithIntrinsicBounds(null, btn_back, null, null);
			back.setOnClickListener(listener);
			back.setOnTouchListener(touch1);
		}
		
		// Search gets only the touch listener, so it has no click action.
		if(search != null){
			((CheckableImageView)search).setCompoundDrawablesWithIntrinsicBounds(null, btn_search, null, null);
			search.setOnTouchListener(touch1);
		}
		
		if(close != null){
			((CheckableImageView)close).setCompoundDrawablesWithIntrinsicBounds(null, btn_close, null, null);
			close.setOnClickListener(listener);
			close.setOnTouchListener(touch1);
		}
		
		if(close2 != null){
			((CheckableImageView)close2).setCompoundDrawablesWithIntrinsicBounds(null, btn_close, null, null);
			close2.setOnClickListener(listener);
			close2.setOnTouchListener(touch1);
		}
		
		if(close3 != null){
			((CheckableImageView)close3).setCompoundDrawablesWithIntrinsicBounds(null, btn_close, null, null);
			close3.setOnClickListener(listener);
			close3.setOnTouchListener(touch1);
		}
		
		if(more != null){
			((CheckableImageView)more).setCompoundDrawablesWithIntrinsicBounds(null, btn_more, null, null);
			more.setOnClickListener(listener);
			more.setOnTouchListener(touch1);
		}
		
		if(more3 != null){
			((CheckableImageView)more3).setCompoundDrawablesWithIntrinsicBounds(null, btn_more, null, null);
			more3.setOnClickListener(listener);
			more3.setOnTouchListener(touch1);
		}
		
		if(more2 != null){
			((CheckableImageView)more2).setCompoundDrawablesWithIntrinsicBounds(null, btn_more, null, null);
			more2.setOnClickListener(listener);
			more2.setOnTouchListener(touch1);
		}
		
		if(call != null){
			((CheckableImageView)call).setCompoundDrawablesWithIntrinsicBounds(null, btn_call, null, null);
			call.setOnClickListener(listener);
			call.setOnTouchListener(touch1);
		}
		
		if(camera != null){
			((CheckableImageView)camera).setCompoundDrawablesWithIntrinsicBounds(null, btn_camera, null, null);
			camera.setOnClickListener(listener);
			camera.setOnTouchListener(touch1);
		}
		
		if(poweroff != null){
			((CheckableImageView)poweroff).setCompoundDrawablesWithIntrinsicBounds(null, btn_poweroff, null, null);
			poweroff.setOnClickListener(listener);
			poweroff.setOnTouchListener(touch1);
			poweroff.setOnLongClickListener(click);
		}
		
		if(task != null){
			((CheckableImageView)task).setCompoundDrawablesWithIntrinsicBounds(null, btn_task, null, null);
			task.setOnClickListener(listener);
			task.setOnTouchListener(touch1);
		}
		
		if(voldn != null){
			((CheckableImageView)voldn).setCompoundDrawablesWithIntrinsicBounds(null, btn_voldn, null, null);
			voldn.setOnClickListener(listener);
			voldn.setOnTouchListener(touch1);
		}
		
		if(volup != null){
			((CheckableImageView)volup).setCompoundDrawablesWithIntrinsicBounds(null, btn_volup, null, null);
			volup.setOnClickListener(listener);
			volup.setOnTouchListener(touch1);
		}
		
		if(full != null){
			((CheckableImageView)full).setImageDrawable(btn_full);
			full.setOnClickListener(listener);
			full.setOnTouchListener(touch1);
		}
	}
	
	/**
	 * Click handler for every panel button, switching on the view id. Setting isPressed first
	 * postpones one auto-hide tick. Buttons that break out of the switch reach checkShouldHide at
	 * the end. The others either call it themselves or, for close and the more buttons, skip it.
	 */
	private class closeListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			isPressed = true;
			if(SWKeyService.vibration)
				feedback.vibrate(30);
			Intent intent;
			switch(v.getId()){
			case 	RES_CLOSE:
			case	RES_CLOSE2:
			case    RES_CLOSE3:
					// Close always collapses the bar, whatever clickHide says.
					slideToHide();
					return;
			case RES_BACK:
				if(SWKeyService.accessibility){
					mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.back"));
				}else{
					showAccessibilityWarning();
				}
				break;
			case RES_HOME:
				
				if(SWKeyService.accessibility){
					mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.home"));
				}else{
					showAccessibilityWarning();
				}
				break;
				
			case RES_TASK:
				if(SWKeyService.switchType == 1){
					showRecent();
				}else if(SWKeyService.accessibility){
					mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.task"));
				}else{
					showAccessibilityWarning();
				}
				break;
			case RES_CALL:
				if(SWKeyService.call_override && SWKeyService.call_intent != null){
					try {
						intent = Intent.parseUri(SWKeyService.call_intent, 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}else{
					intent = new Intent(Intent.ACTION_CALL_BUTTON);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try{
						mContext.startActivity(intent);
					}catch(Exception e){
						Log.d("Button Savior", "Call crash");
						Toast.makeText(mContext, "Call is not supported on your device", Toast.LENGTH_SHORT).show();
					}
				}
				resetPanel();
				checkShouldHide(v);
				return;
			case RES_CAMERA:
				if(SWKeyService.camera_override && SWKeyService.camera_intent != null){
					try {
						intent = Intent.parseUri(SWKeyService.camera_intent, 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}else{
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try{
						mContext.startActivity(intent);
					}catch(Exception e){
						Log.d("Button Savior", "Camera crash");
						Toast.makeText(mContext, "Camera is not supported on your device", Toast.LENGTH_SHORT).show();
					}
					
				}
				resetPanel();
				checkShouldHide(v);
				return;
			// A more button only exists when at least two pages were built, so panel2 is set. When
			// the second page has fewer children than the first, the window moves by half the size
			// difference along the page's axis. Example: the first page measures 600 px tall and
			// the second has 3 children of 100 px, so diff = 600 - 300 = 300 and y drops by 150.
			// tempParams itself is changed, which is how resetPanel later notices and undoes the
			// shift.
			case RES_MORE:
				int length = ((ViewGroup)panel2).getChildCount();
				if(length < ((ViewGroup)panel).getChildCount()){
					WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams windowParams = tempParams;
					
					if(SWKeyService.panel_ori == 0){
						int diff = panel.getMeasuredHeight() - length * view_close.getHeight();
						windowParams.y -= diff/2;
					}else if(SWKeyService.panel_ori == 1 || SWKeyService.panel_ori == 2){
						int diff = panel.getMeasuredWidth() - length * view_close.getWidth();
						windowParams.x -= diff/2;
					}
					
					
					windowm.updateViewLayout(SWKeyView.this, windowParams);
				}
				
				
				// The first page's more button flips between the first and second page.
				if(panel2.getVisibility() == View.VISIBLE){
					panel.setVisibility(View.VISIBLE);
					panel2.setVisibility(View.GONE);
				}
				else{
					panel2.setVisibility(View.VISIBLE);
					panel.setVisibility(View.GONE);
				}
				
				return;
			case RES_MORE2:
				
				// With only two pages there is no third page to go to, so the second page's more
				// button returns to the first.
				if(panel3 == null){
					resetPanel();
				}else{
					if(panel3.getVisibility() == View.VISIBLE){
						panel.setVisibility(View.VISIBLE);
						panel2.setVisibility(View.GONE);
						panel3.setVisibility(View.GONE);
					}
					else{
						panel3.setVisibility(View.VISIBLE);
						panel.setVisibility(View.GONE);
						panel2.setVisibility(View.GONE);
					}
					
					// The same shift is applied when the third page has fewer children than the
					// second.
					length = ((ViewGroup)panel3).getChildCount();
					if(length < ((ViewGroup)panel2).getChildCount()){
						WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
						WindowManager.LayoutParams windowParams = tempParams;
						
						if(SWKeyService.panel_ori == 0){
							int diff = panel.getMeasuredHeight() - length * view_close.getHeight();
							windowParams.y -= diff/2;
						}else if(SWKeyService.panel_ori == 1 || SWKeyService.panel_ori == 2){
							int diff = panel.getMeasuredWidth() - length * view_close.getWidth();
							windowParams.x -= diff/2;
						}
						
						
						windowm.updateViewLayout(SWKeyView.this, windowParams);
						
					}
				}
					
				
				return;
			// The third page's more button always returns to the first page and undoes any shift.
			case RES_MORE3:
				resetPanel();
				return;
			case RES_POWEROFF:
				if(isAdminSupported){
					boolean hasAdminControl = adminHelp.lockScreen();
						if(!hasAdminControl){
							Toast.makeText(mContext, "Screen Lock not enabled. Please go to Button Savior to enable this feature!", Toast.LENGTH_SHORT).show();
						}else{
							resetPanel();
						}
				}else{
						Toast.makeText(mContext, "Feature not supported on your device. Requires 2.2 and above.", Toast.LENGTH_SHORT).show();
				}
				
				checkShouldHide(v);
				return;
			// Full opens the quick panel; checkShouldHide leaves the bar open for it because
			// RES_FULL is excluded there.
			case RES_FULL:
				Log.d("button", "display popup");
				pop = new PopupWindows(mContext, SWKeyView.this);
				pop.setContentView(R.layout.quickpanel);
				pop.show(SWKeyView.this, false);
				checkShouldHide(v);
				return;
				
			case RES_VOLUP:
				
				audio.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				checkShouldHide(v);
				return;
			case RES_VOLDN:
				
				audio.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				checkShouldHide(v);
				return;
				
			}
			
			checkShouldHide(v);
		}
		
	}
	
private void d(String message) {
		
		
			Log.d(LOG, message);
		
	}
	/**
	 * Touch listener that shows the pressed image on down and the normal image on up, then returns
	 * false so that clicks and long clicks still reach the other listeners. close3 and more3
	 * appear in neither chain, so their image never changes.
	 */
	private class touch implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent evt) {
			
			
			Log.d("button savior", "in touch");
			if(evt.getAction() == MotionEvent.ACTION_DOWN){
				if(v.getId() == RES_HOME)
					((CheckableImageView)home).setCompoundDrawablesWithIntrinsicBounds(null, btn_home_pressed, null, null);
				else if(v.getId() == RES_BACK)
					((CheckableImageView)back).setCompoundDrawablesWithIntrinsicBounds(null, btn_back_pressed, null, null);
				else if(v.getId() == RES_SEARCH)
					((CheckableImageView)search).setCompoundDrawablesWithIntrinsicBounds(null, btn_search_pressed, null, null);
				else if(v.getId() == RES_CLOSE)
					((CheckableImageView)close).setCompoundDrawablesWithIntrinsicBounds(null, btn_close_pressed, null, null);
				else if(v.getId() == RES_CLOSE2)
					((CheckableImageView)close2).setCompoundDrawablesWithIntrinsicBounds(null, btn_close_pressed, null, null);
				else if(v.getId() == RES_MORE)
					((CheckableImageView)more).setCompoundDrawablesWithIntrinsicBounds(null, btn_more_pressed, null, null);
				else if(v.getId() == RES_MORE2)
					((CheckableImageView)more2).setCompoundDrawablesWithIntrinsicBounds(null, btn_more_pressed, null, null);
				else if(v.getId() == RES_CALL)
					((CheckableImageView)call).setCompoundDrawablesWithIntrinsicBounds(null, btn_call_pressed, null, null);
				else if(v.getId() == RES_CAMERA)
					((CheckableImageView)camera).setCompoundDrawablesWithIntrinsicBounds(null, btn_camera_pressed, null, null);
				else if(v.getId() == RES_POWEROFF)
					((CheckableImageView)poweroff).setCompoundDrawablesWithIntrinsicBounds(null, btn_poweroff_pressed, null, null);
				else if(v.getId() == RES_TASK)
					((CheckableImageView)task).setCompoundDrawablesWithIntrinsicBounds(null, btn_task_pressed, null, null);
				else if(v.getId() == RES_VOLUP)
					((CheckableImageView)volup).setCompoundDrawablesWithIntrinsicBounds(null, btn_volup_pressed, null, null);
				else if(v.getId() == RES_VOLDN)
					((CheckableImageView)voldn).setCompoundDrawablesWithIntrinsicBounds(null, btn_voldn_pressed, null, null);
				else if(v.getId() == RES_FULL)
					((CheckableImageView)full).setCompoundDrawablesWithIntrinsicBounds(null, btn_full_pressed, null, null);
				
			}else if(evt.getAction() == MotionEvent.ACTION_UP){
				
				if(v.getId() == RES_HOME)
					((CheckableImageView)home).setCompoundDrawablesWithIntrinsicBounds(null, btn_home, null, null);
				else if(v.getId() == RES_BACK)
					((CheckableImageView)back).setCompoundDrawablesWithIntrinsicBounds(null, btn_back, null, null);
				else if(v.getId() == RES_SEARCH)
					((CheckableImageView)search).setCompoundDrawablesWithIntrinsicBounds(null, btn_search, null, null);
				else if(v.getId() == RES_CLOSE)
					((CheckableImageView)close).setCompoundDrawablesWithIntrinsicBounds(null, btn_close, null, null);
				else if(v.getId() == RES_MORE)
					((CheckableImageView)more).setCompoundDrawablesWithIntrinsicBounds(null, btn_more, null, null);
				else if(v.getId() == RES_CLOSE2)
					((CheckableImageView)close2).setCompoundDrawablesWithIntrinsicBounds(null, btn_close, null, null);
				else if(v.getId() == RES_MORE2)
					((CheckableImageView)more2).setCompoundDrawablesWithIntrinsicBounds(null, btn_more, null, null);
				else if(v.getId() == RES_CALL)
					((CheckableImageView)call).setCompoundDrawablesWithIntrinsicBounds(null, btn_call, null, null);
				else if(v.getId() == RES_CAMERA)
					((CheckableImageView)camera).setCompoundDrawablesWithIntrinsicBounds(null, btn_camera, null, null);
				else if(v.getId() == RES_POWEROFF)
					((CheckableImageView)poweroff).setCompoundDrawablesWithIntrinsicBounds(null, btn_poweroff, null, null);
				else if(v.getId() == RES_TASK)
					((CheckableImageView)task).setCompoundDrawablesWithIntrinsicBounds(null, btn_task, null, null);
				else if(v.getId() == RES_VOLUP)
					((CheckableImageView)volup).setCompoundDrawablesWithIntrinsicBounds(null, btn_volup, null, null);
				else if(v.getId() == RES_VOLDN)
					((CheckableImageView)voldn).setCompoundDrawablesWithIntrinsicBounds(null, btn_voldn, null, null);
				else if(v.getId() == RES_FULL)
					((CheckableImageView)full).setCompoundDrawablesWithIntrinsicBounds(null, btn_full, null, null);
				
				// The exclusion list covers every button id this class generates except
				// RES_SEARCH. Under clickHide, only a search press collapses the bar from here;
				// the other buttons are handled by their click listeners.
				if(SWKeyService.clickHide){
					if(		v.getId() != RES_CLOSE3
							&&	v.getId() != RES_MORE3
							&&	v.getId() != RES_TASK
							&&	v.getId() != RES_VOLUP
							&&  v.getId() != RES_VOLDN
							&&	v.getId() != RES_CLOSE
							&&	v.getId() != RES_CLOSE2
							&&	v.getId() != RES_MORE
							&&	v.getId() != RES_MORE2
							&&	v.getId() != RES_HOME
							&& 	v.getId() != RES_CAMERA
							&&	v.getId() != RES_CALL
							&&	v.getId() != RES_POWEROFF
							&&	v.getId() != RES_BACK
							&&  v.getId() != RES_FULL){
						isPressed = false;
						sbtnHandler.removeMessages(SBTN_AUTO_HIDE);
						slideToHide();
						Log.d("button", "hide on click in touch");
					}
				}
				
			}else if(evt.getAction() == MotionEvent.ACTION_OUTSIDE){
				isPressed = false;
				sbtnHandler.removeMessages(SBTN_AUTO_HIDE);
				slideToHide();
			}
			
			return false;
			
		}
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d("button", "onLayout");
	}

	/**
	 * Quick panel that is currently open, if any. The callbacks below dismiss it before acting,
	 * and onDismiss clears it.
	 */
	PopupWindows pop;


	// handle popup
	@Override
	public void onAppEvent(Intent i) {
		// Closes the quick panel, then starts the app it picked; a failed start shows a toast
		// instead of propagating.
		pop.dismiss();
		try{
			mContext.startActivity(i);
		}catch(Exception e){
			Toast.makeText(mContext, getResources().getString(R.string.start_crashed), Toast.LENGTH_SHORT).show();
		}
		
		
	}

	public void onAllApp() {
		
	}

	@Override
	public void onDismiss() {
		// When the quick panel closes and clickHide is on, the bar collapses too. pop is cleared
		// in every case, so the next full press creates a new panel.
		if(SWKeyService.clickHide){
			isPressed = false;
			sbtnHandler.removeMessages(SBTN_AUTO_HIDE);
			slideToHide();
		}
		pop = null;
		
	}

	@Override
	public void onFunctionEvent(int functionId) {
		// Function 1003 sends the goImmersive broadcast and 1004 sends goFull; any other id only
		// closes the panel.
		pop.dismiss();
		if(functionId == 1003){
			mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.goImmersive"));
		}else if(functionId == 1004){
			mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.goFull"));
		}
		
	}

	@Override
	public void onKeyEvent(int code) {
		// Home, back and the custom codes 1001 and 1000 become broadcasts that need the
		// accessibility setting. Search opens the global search activity when searchHelper exists
		// and does nothing otherwise.
		pop.dismiss();
		switch(code){
		case KeyEvent.KEYCODE_HOME:
			if(SWKeyService.accessibility){
				mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.home"));
			}else{
				showAccessibilityWarning();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if(SWKeyService.accessibility){
				mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.back"));
			}else{
				showAccessibilityWarning();
			}
			break;
		case 1001:
			if(SWKeyService.accessibility){
				mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.toggle"));
			}else{
				showAccessibilityWarning();
			}
			break; 
		case 1000:
			if(SWKeyService.accessibility){
				mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.noti"));
			}else{
				showAccessibilityWarning();
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			if(searchHelper != null){
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(searchHelper.getGlobalSearchActivity());
				mContext.startActivity(intent);
			}
			break;
		default:
			// Media, menu, scroll and any other key codes go to the system as a key press.
			audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		}
	}
	

	@Override
	public void onRootEvent(String command) {
		
	}

	@Override
	public void onTaskEvent() {
		// Task from the quick panel always uses the broadcast and ignores switchType.
		pop.dismiss();
		if(SWKeyService.accessibility){
			mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.task"));
		}else{
			showAccessibilityWarning();
		}
		
	}

	/**
	 * Undoes any more-button shift and returns to the first page. The window only moves when
	 * tempParams differs from the saved x and y: y is restored for a vertical page and x for
	 * orientations 1 and 2, the same axes the shift uses. Before the first show tempParams is null
	 * and nothing happens.
	 */
	private void resetPanel() {
		if(tempParams == null){
			return;
		}
		if(tempParams.y != tempY || tempParams.x != tempX){
			WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			if(SWKeyService.panel_ori == 0)
				tempParams.y = tempY;
			else if(SWKeyService.panel_ori == 1 || SWKeyService.panel_ori == 2)
				tempParams.x = tempX;
			windowm.updateViewLayout(this, tempParams);
		}
		
		panel.setVisibility(View.VISIBLE);
		
 			if(panel2 != null)
 				panel2.setVisibility(View.GONE);
			
 			if(panel3 != null)
 				panel3.setVisibility(View.GONE);
 		
	}
	
	
		
		
		/**
		 * Turns a swipe on a strip into an expansion. Down records the start point. Up expands
		 * only if the finger moved more than 60 px across the strip: vertically for top and bottom
		 * strips, horizontally for side strips. Every event is consumed, so the up event still
		 * arrives.
		 */
		private class swipeTouch implements OnTouchListener{

			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				
				
				// Masking the action drops the pointer-index bits that multi-touch adds, so the
				// down and up checks still match.
				if((evt.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
					if(SWKeyService.vibration)
						feedback.vibrate(30);
					downX = evt.getX();
					downY = evt.getY();
				}else if((evt.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
					if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4){
						float distance = Math.abs(evt.getY() - downY);
						if(distance > 60.0f){
							// Along a top or bottom strip, the lift point picks the panel's side:
							// the left half or the right half.
							trigger_pos = (int) evt.getX();
							if(evt.getX() <= swipe.getWidth()/2){
								//left side or top side
								swipeGravity = Gravity.LEFT;
							}else{
								swipeGravity = Gravity.RIGHT;
							}
							slideToShow();
						}		
					}else{
						float distance = Math.abs(evt.getX() - downX);
						if(distance > 60.0f){
							Log.d("button", "y is: " + evt.getY());
							// trigger_pos becomes the lift height. The percentage strip
							// (trigger_action 3) is offset from the screen centre, so its raw
							// screen y is used instead of the y inside the strip.
							if(SWKeyService.trigger_action != 3)
								trigger_pos = (int)evt.getY();
							else
								trigger_pos = (int)evt.getRawY();
							
							// A swipe on the second strip mirrors the side and opens the panel on
							// the edge opposite SWKeyService.gravity.
							if(view.getId() == R.id.second){
								swipeGravity = (SWKeyService.gravity != Gravity.LEFT) ? Gravity.LEFT : Gravity.RIGHT;
							}else{
								swipeGravity = (SWKeyService.gravity == Gravity.LEFT) ? Gravity.LEFT : Gravity.RIGHT;
							}
							slideToShow();
						}
				}
					
					
				}else{
					return true;
				}
				
				return true;
			}
			
			
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}
		
		
		
		/**
		 * Current height of the default display in pixels; it changes with rotation, which
		 * onConfigurationChanged relies on.
		 */
		private int getDisplayHeight(){
			WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			int h = windowm.getDefaultDisplay().getHeight();  // deprecated
			Log.d("button", "height : " + h);
			return h;
		}
		private int getDisplayWidth(){
			WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			int w = windowm.getDefaultDisplay().getWidth();  // deprecated
			return w;
		}
		
		

		/**
		 * Posted on the handle's down after the long-press timeout, and removed on up or when the
		 * finger leaves the bounds. When it runs it marks the press as long and fires the handle's
		 * long-click listener, such as expand2.
		 */
		private Runnable setLongPressFlag = new Runnable(){
			
			@Override
			public void run() {
				isLongPressed = true;
				left.performLongClick();
				
			}
			
		};
		
		
		/**
		 * Resizes the collapsed swipe windows after a rotation. It only acts while the panel is
		 * closed, the display height differs from viewHeight and the orientation really changed.
		 * viewHeight starts at 0, so a rotation before any show always passes the height test.
		 * trigger_action 2 windows get half the new height, and trigger_action 3 windows get their
		 * percentage bands recomputed.
		 */
		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			Log.d("button", "orientation changed");
			//if the view height is different, update it
			int height = getDisplayHeight();
			int width = getDisplayWidth();
			
			if(viewHeight != height && SWKeyService.trigger_action == 2 && !mIsShowing && 
					(SWKeyService.triggerSide != 3 && SWKeyService.triggerSide!= 4)){
				if(orientation != newConfig.orientation){
					orientation = newConfig.orientation;
					viewHeight = height;
					
					WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.height = viewHeight / 2;
					params.width = LayoutParams.WRAP_CONTENT;
					params.format = PixelFormat.TRANSLUCENT;
					if(SWKeyService.keyboard){
						params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | 
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
								WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

						params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
					}	
					else
						params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
					
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					if(SWKeyService.triggerSide == 1)
						params.gravity = Gravity.LEFT;
					else
						params.gravity = Gravity.RIGHT;
					if(SWKeyService.trigger_action == 2)
						params.gravity |= Gravity.TOP;
					windowm.updateViewLayout(this,params);
				}
			} else if(viewHeight != height && SWKeyService.trigger_action == 3 && !mIsShowing){
				if(orientation != newConfig.orientation){
					orientation = newConfig.orientation;
					viewHeight = height;
					
					WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.format = PixelFormat.TRANSLUCENT;
					if(SWKeyService.keyboard){
						params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | 
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
								WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

						params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
					}	
					else
						params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
					
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					if(SWKeyService.triggerSide == 0 || SWKeyService.triggerSide == 1){
						// Same percent arithmetic as at creation, recomputed with the new display
						// height.
						float px = height/100.0f;
						int height1 = (int)(px * SWKeyService.rightPercent1) - (int)(px * SWKeyService.leftPercent1);
						params.height = height1;
						params.width = LayoutParams.WRAP_CONTENT;
						int offset1 = (int)((height/100.0f) * (SWKeyService.leftPercent1));
						int y = offset1 - height/2;
						int gap = params.height/2; 
						params.y = y + gap; 
					}else if(SWKeyService.triggerSide == 3 || SWKeyService.triggerSide == 4){
						float px = getDisplayWidth()/100.0f;
						int width1 = (int)(px * SWKeyService.rightPercent1) - (int)(px * SWKeyService.leftPercent1);
						params.width = width1;
						params.height = LayoutParams.WRAP_CONTENT;
						int offset1 = (int)((getDisplayWidth()/100.0f) * (SWKeyService.leftPercent1));
						int x = offset1 - getDisplayWidth()/2;
						int gap = width1/2; 
						params.x = x + gap; 
					}else if(SWKeyService.triggerSide == 2){
						Log.d("button", "updating config both sides");
						
						int height1 = (int)((getDisplayHeight()/100.0f)*(SWKeyService.rightPercent2)) - (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent2));
						params.height = height1;
						int offset1 = (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent2));
						int y = offset1 - getDisplayHeight()/2;
						int gap = params.height/2; 
						params.y = y + gap; 
						params.width = LayoutParams.WRAP_CONTENT;
						
						//second swipe view on the opposite side
						WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
						
						int height2 = (int)((getDisplayHeight()/100.0f)*(SWKeyService.rightPercent1)) - (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent1));
						params1.height = height2;
						int offset2 = (int)((getDisplayHeight()/100.0f) * (SWKeyService.leftPercent1));
						params1.y = offset2 - getDisplayHeight()/2 + params1.height/2; 
						params1.width = LayoutParams.WRAP_CONTENT;
						params1.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
						params1.format = PixelFormat.TRANSLUCENT;
						params1.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
										WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
						params1.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
						if(SWKeyService.gravity == Gravity.LEFT)
							params1.gravity = Gravity.RIGHT;
						else
							params1.gravity=  Gravity.LEFT;
						windowm.updateViewLayout(second_swipe_view, params1);
					}
					
					
					// Gravity is set after the size so it applies to whichever branch ran. Both
					// sides (2) docks right, matching slideToHide.
					if(SWKeyService.triggerSide == 0)
						params.gravity = Gravity.RIGHT;
					else if(SWKeyService.triggerSide == 1)
						params.gravity = Gravity.LEFT;
					else if(SWKeyService.triggerSide == 3)
						params.gravity = Gravity.TOP;
					else if(SWKeyService.triggerSide == 4)
						params.gravity = Gravity.BOTTOM;
					else if(SWKeyService.triggerSide == 2)
						params.gravity = Gravity.RIGHT;
						
					windowm.updateViewLayout(this,params);
				}
			}
		}

		/**
		 * Collapses an open panel, then hides the handle. It needs the handle to exist, which is
		 * only the case for trigger_action 0.
		 */
		public void hideLeft() {
			Log.d("button2", "hide");
			if(mIsShowing)
				slideToHide();
			
			left.setVisibility(View.INVISIBLE);
		
		}

		/**
		 * Needs the handle as well, so it only applies to the handle trigger.
		 */
		public void showLeft() {
			Log.d("button2", "show");
			left.setVisibility(View.VISIBLE);
			
		}
		
		
		/**
		 * Gives the window the whole screen so the handle can be drawn anywhere during a drag; the
		 * handle stays hidden until the next move places it. The second flags assignment replaces
		 * the first.
		 */
		private void updateWindowToFullScreen(){
			isDragging = true;
			left.setVisibility(View.INVISIBLE);
			WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			windowParams.height = LayoutParams.MATCH_PARENT;
			windowParams.width = LayoutParams.MATCH_PARENT;
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ;
			windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			windowm.updateViewLayout(this, windowParams);
		}
		
		/**
		 * Puts the handle back into a wrapping window at the dock side and offset that
		 * updateGravity just saved. The drag margins are cleared first, so the handle sits at the
		 * window's origin again.
		 */
		private void updateWindowToNormal(){
			if(left.getVisibility() == View.INVISIBLE)
				left.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)left.getLayoutParams();
			
			lp.setMargins(0, 0, 0, 0);
			left.setLayoutParams(lp);
			isDragging = false;
			WindowManager windowm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			windowParams.height = LayoutParams.WRAP_CONTENT;
			windowParams.width = LayoutParams.WRAP_CONTENT;
			
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowParams.format = PixelFormat.TRANSLUCENT;
			
			
			if(SWKeyService.keyboard){
				windowParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

				windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
			}	
			else
				windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
			
			
			windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			
			//if the trigger_action is 0
			windowParams.gravity = SWKeyService.gravity;
			
			if((SWKeyService.positionY != 0))
				windowParams.y = SWKeyService.positionY;
				
			if((SWKeyService.positionX != 0) )
				windowParams.x = SWKeyService.positionX;
			
			windowm.updateViewLayout(this, windowParams);
		}
		
		/**
		 * Chooses and saves the handle's new dock side from the drop point. It writes both the
		 * default shared preferences and the SWKeyService statics, so the change persists and also
		 * takes effect at once. Distances use this view's size, which is still the full-screen
		 * drag window.
		 */
		private void updateGravity(MotionEvent evt){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor e = settings.edit();
			Log.d("button", "rawX: " + evt.getRawX());
			Log.d("button", "rawY: " + evt.getRawY());
			Log.d("button", "height offset: " + heightOffset);
			int height = getHeight()/2;
			int width = getWidth()/2;
			int leftDistance = (int) evt.getRawX();
			int rightDistance = (int) (getWidth() - evt.getRawX());
			int topDistance = (int) evt.getRawY() - heightOffset;
			int bottomDistance = (int) (getHeight() - evt.getRawY() - heightOffset);
			
			//if raw y is close to the top or bottom edge, it will be docked there
			//otherwise, it will be docked to the nearer of the left or right side
			
			//check y first
			if( topDistance <= mContext.getResources().getDimensionPixelSize(R.dimen.dropDP)){
				//dock to top
				e.putInt("gravity", Gravity.TOP);
				// Top docking keeps x relative to the screen centre: in a 1080 px wide window, a
				// drop at raw x 800 gives 800 - 540 = 260.
				e.putInt("positionX", (int) (evt.getRawX() - width));
				e.putInt("positionY", 0);
				SWKeyService.gravity = Gravity.TOP;
				SWKeyService.positionX = (int) (evt.getRawX() - width);
				SWKeyService.positionY = 0;
				e.commit();
			}else if( bottomDistance <= mContext.getResources().getDimensionPixelSize(R.dimen.dropDP)){
				//dock to bottom
				e.putInt("gravity", Gravity.BOTTOM);
				e.putInt("positionX", (int) (evt.getRawX() - width));
				e.putInt("positionY", 0);
				SWKeyService.gravity = Gravity.BOTTOM;
				SWKeyService.positionX = (int) (evt.getRawX() - width);
				SWKeyService.positionY = 0;
				e.commit();
			}else{
				//check x 
				if(leftDistance >= rightDistance){
					//close distance to the right
					e.putInt("gravity", Gravity.RIGHT);
					// Side docking keeps y relative to the window centre, corrected by
					// heightOffset. A window 1860 px high (half 930), an offset of 60 and a raw y
					// of 500 give 500 - 930 - 60 = -490. Equal left and right distances dock
					// right.
					e.putInt("positionX", 0);
					e.putInt("positionY", (int) (evt.getRawY() - height - heightOffset));
					SWKeyService.gravity = Gravity.RIGHT;
					SWKeyService.positionY = (int) (evt.getRawY() - height - heightOffset);
					SWKeyService.positionX = 0;
					e.commit();
				}else{
					//close distance to the left
					e.putInt("gravity", Gravity.LEFT);
					e.putInt("positionX", 0);
					e.putInt("positionY", (int) (evt.getRawY() - height - heightOffset));
					SWKeyService.gravity = Gravity.LEFT;
					SWKeyService.positionY = (int) (evt.getRawY() - height - heightOffset);
					SWKeyService.positionX = 0;
					e.commit();
				}
			}
			
			
		}
		
		/**
		 * Picks the handle image. Theme 2 has one image for every side; themes 7 to 9 and all
		 * other themes have one image per dock side. A gravity outside the four sides leaves the
		 * current image.
		 */
		private void setupTriggerStyle(){
			if(SWKeyService.theme == 2){				
				left.setImageDrawable(getResources().getDrawable(R.drawable.right_sense));
			}else if(SWKeyService.theme == 7 || SWKeyService.theme == 8 || SWKeyService.theme == 9){
				if(SWKeyService.gravity == Gravity.LEFT){
					left.setImageDrawable(getResources().getDrawable(R.drawable.right_contrast));
				}else if(SWKeyService.gravity == Gravity.RIGHT){
					left.setImageDrawable(getResources().getDrawable(R.drawable.left_contrast));
				}else if(SWKeyService.gravity == Gravity.TOP){
					left.setImageDrawable(getResources().getDrawable(R.drawable.top_contrast));
				}else if(SWKeyService.gravity == Gravity.BOTTOM){
					left.setImageDrawable(getResources().getDrawable(R.drawable.bottom_contrast));
				}
			}else{
				if(SWKeyService.gravity == Gravity.RIGHT){
					left.setImageDrawable(getResources().getDrawable(R.drawable.square_left_right));
				}else if(SWKeyService.gravity == Gravity.LEFT)
					left.setImageDrawable(getResources().getDrawable(R.drawable.square_left_left));
				  else if(SWKeyService.gravity == Gravity.TOP)
					left.setImageDrawable(getResources().getDrawable(R.drawable.square_left_top));
				  else if(SWKeyService.gravity == Gravity.BOTTOM)
					left.setImageDrawable(getResources().getDrawable(R.drawable.square_left_bottom));
				   
			}
			
			
		}

		/**
		 * Fades the handle over one second from full opacity to dim_alpha out of 255, so 128 gives
		 * about 0.50, and holds the faded state. clearAnimation on the next touch or show undoes
		 * it.
		 */
		private Runnable dimLeftRunnable = new Runnable() {
			
			@Override
			public void run() {
				//add animation 
				AlphaAnimation anim = new AlphaAnimation(1.0f, SWKeyService.dim_alpha / 255.0f);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				
				left.startAnimation(anim);
			}
		};

		/**
		 * With clickHide set, any button other than close, the more buttons and full collapses the
		 * bar after its action and drops the pending auto-hide tick.
		 */
		private void checkShouldHide(View v) {
			if(SWKeyService.clickHide){
				if(			v.getId() != RES_CLOSE
						&&	v.getId() != RES_FULL
						&&	v.getId() != RES_CLOSE2
						&&	v.getId() != RES_CLOSE3
						&&	v.getId() != RES_MORE
						&&	v.getId() != RES_MORE2
						&&	v.getId() != RES_MORE3){
					isPressed = false;
					sbtnHandler.removeMessages(SBTN_AUTO_HIDE);
					slideToHide();
				}
			}
			
		}
		
		/**
		 * A long press on power sends the power broadcast, which needs the accessibility setting.
		 */
		private class powerLongClick implements OnLongClickListener{

			@Override
			public boolean onLongClick(View arg0) {
				if(SWKeyService.accessibility){
					mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.power"));
				}else{
					showAccessibilityWarning();
				}
				return true;
			}
			
		}
		
		/**
		 * Long-click action for home. It starts the global search activity when searchHelper
		 * exists and androidHomeL is 0; otherwise it sends the task broadcast, which is not gated
		 * by the accessibility setting here.
		 */
		private class showRecent implements OnLongClickListener{

			@Override
			public boolean onLongClick(View v) {
				if(searchHelper!= null && SWKeyService.androidHomeL == 0){
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(searchHelper.getGlobalSearchActivity());
					mContext.startActivity(intent);
				}else{
					mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.task"));
				}
				return true;
			}
			
		}
		
		
		/**
		 * Click and long-click handler for a handle that stands in for one button. Both count as a
		 * press for auto-hide. A long press on power sends the power broadcast, and any other long
		 * press repeats the click action.
		 */
		private class closeLeft implements OnClickListener, OnLongClickListener{

			@Override
			public void onClick(View v) {
				isPressed = true;
				if(SWKeyService.vibration)
					feedback.vibrate(30);
				doLeftKeyAction(v);
			}

			@Override
			public boolean onLongClick(View v) {
				isPressed = true;
				if(SWKeyService.vibration)
					feedback.vibrate(30);
				if((Integer) v.getTag() == RES_POWEROFF){
					if(SWKeyService.accessibility){
						mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.power"));
					}else{
						showAccessibilityWarning();
					}
				}else{
					doLeftKeyAction(v);
				}
				return true;
			}
			
		}
		
		/**
		 * Expansion is posted through updateUI rather than run directly, after a 50 ms buzz when
		 * vibration is on.
		 */
		private class expand2 implements OnLongClickListener{

			@Override
			public boolean onLongClick(View v) {
				if(SWKeyService.vibration)
		            feedback.vibrate(50);
		       
				updateUI(SBTN_SHOW);
				return true;
			}
			
		}
		
		private class expand implements OnClickListener{

			@Override
			public void onClick(View v) {
				updateUI(SBTN_SHOW);
			}
			
		}
		
		/**
		 * Reports the edge the bar occupies as 0 right, 1 left, 2 top, 3 bottom, or -1 when
		 * unknown. While open, a vertical page is judged by sidebarGravity, so combined gravities
		 * such as LEFT with TOP give -1. Other orientations map 1, 5 and 6 to bottom and 2, 3 and
		 * 4 to top. While closed, only the handle trigger is reported.
		 */
		public int getSide(){
			
			if(mIsShowing){
				if(SWKeyService.panel_ori == 0){
					if(sidebarGravity == Gravity.LEFT)
						return 1;
					else if(sidebarGravity == Gravity.RIGHT)
						return 0;
					else if(sidebarGravity == Gravity.BOTTOM)
						return 3;
					else if(sidebarGravity == Gravity.TOP)
						return 2;
				}else{
					if(SWKeyService.panel_ori == 1 || SWKeyService.panel_ori == 5 || SWKeyService.panel_ori == 6)
						return 3;
					else if(SWKeyService.panel_ori == 2 || SWKeyService.panel_ori == 3 || SWKeyService.panel_ori == 4)
						return 2;
				}
			}else{
				if(SWKeyService.trigger_action == 0){
					if(SWKeyService.gravity == Gravity.TOP)
						return 2;
					else if(SWKeyService.gravity == Gravity.BOTTOM)
						return 3;
					else if(SWKeyService.gravity == Gravity.LEFT)
						return 1;
					else if(SWKeyService.gravity == Gravity.RIGHT)
						return 0;
				}
			}
			
			return -1;
		
		}

		/**
		 * Only back is handled, and only when accessibility is on; every other code, and the off
		 * case, does nothing.
		 */
		public void doKeyAction(int code){
			switch(code){
			case KeyEvent.KEYCODE_BACK:
				if(SWKeyService.accessibility){
					mContext.sendBroadcast(new Intent("com.smart.swkey.nonroot.back"));
				}
			}
		}
	
		
		/**
		 * Shows a toast and opens the swkey activity. FLAG_ACTIVITY_NEW_TASK is required because
		 * startActivity is called on a context that may not be an activity.
		 */
		private void showAccessibilityWarning(){
			Toast.makeText(mContext, "Can not use when accessibility is not turned on.", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(mContext, swkey.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
}
