/*
 * Runs the floating button as a background service. onCreate loads the preferences into public
 * static fields, sizes and places an overlay window from them, attaches an SWKeyView through the
 * WindowManager and, if enabled, goes foreground with a notification. Broadcast actions then drive
 * the view (show, hide, resume auto-hide) and switch between normal, immersive and full-screen
 * modes. Those modes come from a zero-size helper overlay whose system UI flags hide the bars. A
 * key pressed on that helper drops the mode, replays the key through the view a moment later and
 * restores the mode after a delay. onDestroy takes down the windows, receivers and notifications,
 * and both onCreate and onDestroy send an update to the widget.
 */
package com.smart.swkey.nonroot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.PendingIntentCompat;
import androidx.core.content.ContextCompat;

import com.smart.taskbar2.Utilities;

import java.lang.reflect.Method;

/**
 * Unbound service whose lifetime is the lifetime of the overlay button; the many static fields
 * hold its configuration.
 */
public class SWKeyService extends Service{
    private WindowManager mWindowManager;
  private  Method foreground;
  private Context context;
    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so clients only start and stop the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The value is only logged; -1 is what the log shows when the setting cannot be read.
        int adbEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, -1);
        Log.d("button savior","ADB status: "+ adbEnabled);
        isRunning = true;
        settings = getSharedPreferences("taskbar", Context.MODE_PRIVATE);
        isLeftEnabled = settings.getBoolean("left", true);
        
        statusBar = settings.getBoolean("status", false);
        // Status bar mode forces left-side use off, whatever "left" holds.
        if(statusBar)
        	isLeftEnabled = false;
        allApp = processAllApp();
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        
        iconStyle = Integer.parseInt(settings.getString("trigger_icon", "2"));
        longClick = settings.getBoolean("trigger_type", false);
        vibration = settings.getBoolean("vibration", false);
        position = settings.getInt("position",206);
        triggerSide = Integer.parseInt(settings.getString("trigger_side", "0"));
        timeout = Integer.parseInt(settings.getString("auto_hide", "0"));
        // An auto-hide value of -1 stands for 1.5, so timeout is a float.
        if(timeout==-1)
        	timeout = 1.5f;
        panel_pos = settings.getBoolean("panel_pos", false);
        try
        {
          // A non-numeric theme string falls back to -1 instead of ending onCreate with an
          // exception.
          theme = Integer.parseInt(settings.getString("theme", "0"));
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
          theme = -1;
        }
        trigger_alpha = Integer.parseInt(settings.getString("trigger_alpha", "255"));
        button_alpha = Integer.parseInt(settings.getString("button_alpha", "255"));
        switchType = Integer.parseInt(settings.getString("taskswitch_type", "0"));
        panel_ori =  Integer.parseInt(settings.getString("panel_ori", "0"));
        call_override = settings.getBoolean("callOverride", false);
        camera_override = settings.getBoolean("cameraOverride", false);
        // The contains checks keep these fields null when the key is absent, so a null value means
        // the user never set it.
        if(settings.contains("call_intent"))
        	call_intent = settings.getString("call_intent", null);
        else
        	call_intent = null;
        if(settings.contains("camera_intent"))
        	camera_intent = settings.getString("camera_intent", null);
        else
        	camera_intent = null;
        if(settings.contains("call_desc"))
        	call_desc = settings.getString("call_desc", null);
        else
        	call_desc = null;
        if(settings.contains("camera_desc"))
        	camera_desc = settings.getString("camera_desc", null);
        else
        	camera_desc = null;
        button_size = Integer.parseInt(settings.getString("button_size", "0"));
        clickHide = settings.getBoolean("clickHide", false);
        hideClose = settings.getBoolean("hideClose", false);
        androidHome = settings.getBoolean("androidHome", false);
        androidHomeL = Integer.parseInt(settings.getString("androidHomeL", "0"));
        trigger_action = Integer.parseInt(settings.getString("trigger_action", "0"));
    	swipe_area = Integer.parseInt(settings.getString("swipe_area", "1"));
    	button_number = Integer.parseInt(settings.getString("button_number", "4"));
    	outsideHide = settings.getBoolean("outsideHide", false);
    	bs_size = Integer.parseInt(settings.getString("bs_size", "1"));
    	trigger_lock = settings.getBoolean("trigger_lock", false);
    	theme_pkg = settings.getString("theme_pkg", "");
    	theme_res = settings.getInt("theme_res", 0);
    	useroot = settings.getBoolean("useroot", false);
    	leftPercent1 = settings.getInt("leftPercent1", 0);
        rightPercent1 = settings.getInt("rightPercent1", 90);
        leftPercent2 = settings.getInt("leftPercent2", 0);
        rightPercent2 = settings.getInt("rightPercent2", 90);
        usenoti = settings.getBoolean("usenoti", true);
        keyboard = settings.getBoolean("keyboard", false);
        hoverHide = settings.getBoolean("hoverHide", true);
        show_anim = settings.getBoolean("show_anim", true);
      spacing = Integer.parseInt(settings.getString("button_space", "0"));
      
      WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
  	  Display d = wm.getDefaultDisplay();
  	  DisplayMetrics metrics = new DisplayMetrics();
  	  d.getMetrics(metrics);
  	  // Density is kept in the static scale field so that dp values can be turned into pixels.
  	  scale  = metrics.density;
  	  int h = d.getHeight();
  	  int w = d.getWidth();
  	  
        // swipeArea is half the screen height, and it is the reference for the vertical offsets
        // below.
        swipeArea = h/2;
        // The stored position is measured from the top, and this turns it into an offset from the
        // centre. With h = 1920 and the default 206: 206 - 960 = -754.
        position -= swipeArea;
        
  	  mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
  	  
  	  
  	  // trigger_action picks the strip shape: 1 spans the full height, 2 spans half the height on
  	  // the side edges or the full width on top and bottom, 3 spans a percentage range, and
  	  // anything else wraps the content.
  	  if(trigger_action == 1)
  		  mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
  	else if(trigger_action == 2) {
		  if(triggerSide == 0 || triggerSide == 1 || triggerSide == 2)
			  mParams.height = swipeArea;
		  else
			  mParams.width = w;
		  
	  } else if(trigger_action == 3) {
		  // trigger strip covers the configured percentage range of the edge
		  if(triggerSide == 0 || triggerSide == 1){
		        // Each bound is taken in float, as the area screen places its markers. With h = 1920
		        // and the default range 0..90, the height is 1728 - 0 = 1728.
		        mParams.height = (int)((h/100.0f)*rightPercent1) - (int)((h/100.0f)*leftPercent1);
		        // y is measured from the screen centre, so the strip's top goes to leftPercent1 of
		        // the height. With h = 1920, left = 0 and height 1728: 0 - 960 + 864 = -96.
		        mParams.y = (int)((h/100.0f)*leftPercent1)-swipeArea+mParams.height/2;
		      }
		  else if(triggerSide == 3 || triggerSide == 4) {
			  mParams.width = (int)((w/100.0f)*rightPercent1) - (int)((w/100.0f)*leftPercent1);
			  // Same centring along the width. With w = 1080 and range 0..90: the width is 972
			  // and x = 0 - 540 + 486 = -54.
			  mParams.x = (int)((w/100.0f)*leftPercent1)-(w/2)+mParams.width/2;
			  Log.d("button","width: "+mParams.width+" x: "+mParams.x);
		  } else if(triggerSide == 2) {
			  // The second edge uses its own percentage pair with the same formula. The defaults
			  // 0..90 on h = 1920 give height 1728 and y = -96.
			  mParams.height = (int)((h/100.0f)*rightPercent2) - (int)((h/100.0f)*leftPercent2);
		        mParams.y = (int)((h/100.0f)*leftPercent2)-swipeArea+mParams.height/2;
		  }
	  }
	  else
		  mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
  
      // Only one dimension is stretched. Side strips (and every case with action 0) wrap their
      // width, and top or bottom strips wrap their height. This also replaces the MATCH_PARENT
      // height of action 1 when the side is 3 or 4.
      if((trigger_action == 0)||(triggerSide == 0 || triggerSide == 1 || triggerSide == 2)) {
        	mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      } else {
        	mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      }
      if(keyboard){
    	  	// With FLAG_NOT_FOCUSABLE set, FLAG_ALT_FOCUSABLE_IM lets the overlay work alongside
    	  	// the input method, and ADJUST_PAN pans the window rather than resizing it when the
    	  	// keyboard opens.
    	  	mParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    	  	mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
      }
      else
    	  mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      mParams.format = PixelFormat.TRANSLUCENT;
      // TYPE_APPLICATION_OVERLAY requires the draw-over-other-apps permission, which is why
      // addView below is guarded.
      mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

      if (trigger_action != 0)
      {
        // Side 1 maps to LEFT, 0 to RIGHT, 3 to TOP and 4 to BOTTOM, and any other value, side 2
        // included, maps to RIGHT.
        if (triggerSide == 1)
        {
          // The static gravity field mirrors the window gravity so the view can read it.
          mParams.gravity = Gravity.LEFT;
          gravity = Gravity.LEFT;
        }
        else if (triggerSide == 0) {
          mParams.gravity = Gravity.RIGHT;
          gravity = Gravity.RIGHT;
        } else if(triggerSide == 3) {
          mParams.gravity = Gravity.TOP;
          gravity = Gravity.TOP;
        } else if(triggerSide == 4) {
			  mParams.gravity = Gravity.BOTTOM;
			  gravity = Gravity.BOTTOM;
		  } else {
          mParams.gravity = Gravity.RIGHT;
          gravity = Gravity.RIGHT;
        }
        // The half-height strip of action 2 is anchored at the top, so the y offset counts from
        // there. The bottom edge keeps its plain gravity.
        if((trigger_action == 2) && triggerSide!=4)
        	mParams.gravity |= Gravity.TOP;
      }
      else {
        // A free-floating button (action 0) gets its saved gravity, with RIGHT when none is
        // stored.
        gravity = settings.getInt("gravity", Gravity.RIGHT);
        mParams.gravity = gravity;
      }
      positionX = settings.getInt("positionX", 0);
	  positionY = settings.getInt("positionY", -21);
      // A saved coordinate of 0 is treated as unset and leaves the default offset in place. The
      // default positionY of -21 is nonzero, so it is applied.
      if(trigger_action == 0) {
    	  if(positionY != 0)
		  	mParams.y = positionY;
	  	if(positionX != 0)
		  	mParams.x = positionX;
	  	}
      // After this point the preferences reference is gone, so any later read has to fetch the
      // preferences again.
      settings = null;
      // Both receivers are registered here and unregistered in onDestroy, so the two steps have to
      // stay paired.
      registerIntentReceivers();
      registerTaskBarReceivers();
      sbtn = new SWKeyView(context);
      
      if(!sbtn.getInit())
    	  stopSelf();

      try {
  	  		// Overlay creation fails when the overlay permission is missing. In that case the
  	  		// service stops, and onDestroy clears isRunning and updates the widget.
  	  		mWindowManager.addView(sbtn, Utilities.removeWindowPrivateFlag(mParams));
      	} catch(Exception e) {
    	  Toast.makeText(context, "Your device doesn't allow window overlay to be created. Intialization failed", Toast.LENGTH_SHORT).show();
    	  stopSelf();
    	  return;
      	}
      if(usenoti) {
    	  // The channel has low importance and a minimum-priority notification, so foreground mode
    	  // stays as quiet as the system allows.
    	  NotificationChannelCompat channel = new NotificationChannelCompat.Builder("APP_CHANNEL_ID", NotificationManagerCompat.IMPORTANCE_LOW).setName("Button Savior").build();
    	  NotificationManagerCompat.from(this).createNotificationChannel(channel);

    	  // The last argument false makes the PendingIntent immutable, and FLAG_CANCEL_CURRENT
    	  // replaces any earlier one.
    	  PendingIntent contentIntent = PendingIntentCompat.getActivity(this, 0, new Intent(this, main.class), PendingIntent.FLAG_CANCEL_CURRENT, false);
          Notification notif = new NotificationCompat.Builder(context, "APP_CHANNEL_ID")
        		  				.setContentTitle("Button Savior is running")
        		  				.setContentText("Button Savior is running in background")
        		  				.setContentIntent(contentIntent)
        		  				.setPriority(Notification.PRIORITY_MIN)
                                 .setSmallIcon(R.drawable.icon)
                                 .build();
          // 256 is the notification id, and the cancelAll in onDestroy removes it.
          startForeground(256, notif);
    	  Log.d("taskbar","using startForeground");
      }
      // The explicit target class delivers this broadcast only to the widget, which can then show
      // that the service has started.
      Intent intent = new Intent("com.smart.swkey.nonroot.updatWidgetFromService");
      intent.setClass(context, taskbarWidget.class);
      context.sendBroadcast(intent);
    }
    
    @Override
    public void onDestroy() {
      // isRunning is cleared first, so the widget update sent at the end reads it as stopped.
      isRunning = false;
      // removeView throws if the view was never added (for example after a failed addView), so the
      // error is swallowed.
      try { mWindowManager.removeView(sbtn); } catch(Exception e) {}
      // the immersive or fullscreen helper window goes too, so the system bars come back
      switchMode(0);
      sbtn.deInit();
      sbtn = null;
      mWindowManager = null;
      this.unregisterReceiver(this.mApplicationsReceiver);
      this.unregisterReceiver(this.mTaskbarReceiver);
      ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
      Intent intent = new Intent("com.smart.swkey.nonroot.updatWidgetFromService");
      intent.setClass(context, taskbarWidget.class);
      context.sendBroadcast(intent);
      Log.d("TaskbarService","onDestroy");
    }
    
    
    private class ApplicationsIntentReceiver extends BroadcastReceiver
    {
        /**
         * Package events are received and ignored.
         */
        public void onReceive(Context context, Intent intent)
        {
        }
    }
    

    private void registerIntentReceivers() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction("Taskbar.QuickList.Added");
        // With a data scheme set, only intents that carry a package: URI match, and this applies
        // to the custom QuickList action as well.
        filter.addDataScheme("package");
        registerReceiver(mApplicationsReceiver, filter);
    }
    private class TaskBarIntentReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
        	// The action string picks the operation. Unknown actions, user present and screen on
        	// do nothing.
        	if(intent.getAction().equals("com.smart.swkey.nonroot.resumeAutoHide"))
        		sbtn.resumeAutoHide();
        	else if(intent.getAction().equals("com.smart.swkey.nonroot.show")) {
        		// A show request with an "x" extra opens at that point, with y defaulting to 0 and
        		// isSecond to false. Without it, the view uses its own placement.
        		if(intent.hasExtra("x")) {
	        		int x = intent.getIntExtra("x", 0);
	        		int y = intent.getIntExtra("y", 0);
	        		boolean isSecond = intent.getBooleanExtra("isSecond", false);
	        		sbtn.show(x, y, isSecond);
        		} else
        			sbtn.show();
        	}
        	else if(intent.getAction().equals("com.smart.swkey.nonroot.hide")) {
        		sbtn.hide();
        	}
        	else if(intent.getAction().equals("com.smart.swkey.nonroot.goImmersive")) {
        		switchMode(1);
        	}
        	else if(intent.getAction().equals("com.smart.swkey.nonroot.goFull")) {
        		switchMode(2);
        	}
        	else if(intent.getAction().equals("com.smart.swkey.nonroot.goNormal")) {
        		switchMode(0);
        	}
        	else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
        	}
        	else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        		// Turning the screen off always returns to normal mode and removes the helper
        		// overlay.
        		switchMode(0);
        	}
        	else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        	}
        }
    }
    private void registerTaskBarReceivers() {
        IntentFilter filter = new IntentFilter("com.smart.swkey.nonroot.resumeAutoHide");
        filter.addAction("com.smart.swkey.nonroot.show");
        filter.addAction("com.smart.swkey.nonroot.hide");
        filter.addAction("com.smart.swkey.nonroot.goImmersive");
        filter.addAction("com.smart.swkey.nonroot.goFull");
        filter.addAction("com.smart.swkey.nonroot.goNormal");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending the custom actions, while system
        // broadcasts such as screen off still arrive.
        ContextCompat.registerReceiver(this, mTaskbarReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    
    /**
     * Sticky immersive mode that hides only the navigation bar; FULL_SCREEN also hides the status
     * bar.
     */
    public static int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    public static int FULL_SCREEN = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    static public boolean isRunning;
    public static boolean accessibility;
    public static float scale;
    private boolean isMoto = false;
    private final String TAG = "TaskbarService";
    private SharedPreferences settings;
    /**
     * Both receivers are created with the service, so the instances that are registered are the
     * same ones that get unregistered.
     */
    private final BroadcastReceiver mApplicationsReceiver = new ApplicationsIntentReceiver();
    private final BroadcastReceiver mTaskbarReceiver = new TaskBarIntentReceiver();
    private ImageView mView;
    private SWKeyView sbtn;
    /**
     * Modes: 0 means normal, 1 immersive, 2 full screen, 4 removes the helper view without
     * changing screenMode, so resetView can restore it. Requesting the active mode again toggles
     * it off, and switching between 1 and 2 passes through 0 first. Errors are only logged.
     */
    private void switchMode(int mode) {
    	try {
	    	// Mode 4 leaves screenMode as it is, which lets resetView know which mode to rebuild.
	    	if(mode == 0 || mode == 4) {
	    		// mode 4 may have removed the helper already; normal mode is still set
	    		if(mView != null)
					mWindowManager.removeView(mView);
				mView = null;
	    		if(mode == 0)
					screenMode = 0;
	    	} else if(mode == 1) {
	    		if(screenMode == 2)
	    			switchMode(0);
	    		// After the branch above has left mode 2, screenMode is 0 and a new helper is
	    		// built. If it was already 1, this call toggles the mode off.
	    		if(screenMode == 1)
	    			switchMode(0);
	    		else {
				  // The helper is a 0x0 opaque overlay: it has no visible area, but its system UI
				  // flags apply while it is attached.
				  WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.OPAQUE);
				  mView = new ImageView(context);
				  mView.setOnKeyListener(new screenKeyListener());
				  // The method is looked up by reflection, and any failure here lands in the
				  // catch, so screenMode keeps its old value.
				  Method set = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
				  set.invoke(mView, IMMERSIVE);
				  mWindowManager.addView(mView, params);
				  screenMode = 1;
	    		}
	    	} else if(mode == 2) {
	    		if(screenMode == 1)
	    			switchMode(0);
	    		if(screenMode == 2)
	    			switchMode(0);
	    		else {
				  WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.OPAQUE);
				  mView = new ImageView(context);
				  mView.setOnKeyListener(new screenKeyListener());
				  Method set = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
				  set.invoke(mView, FULL_SCREEN);
				  mWindowManager.addView(mView, params);
				  screenMode = 2;
	    		}
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}
    private class screenKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events act, and false is returned so the event is not consumed.
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.d("jerry","key down");
				  // leave the special screen mode briefly, pass the key on, then restore the mode
				  sbtn.removeCallbacks(resetView);
				  sbtn.postDelayed(resetView, 8000);
				  switchMode(4);
				  // Only one doKey instance exists, so a second key within 250 ms replaces the
				  // first key before it is replayed.
				  dokey.key = keyCode;
				  sbtn.removeCallbacks(dokey);
				  sbtn.postDelayed(dokey, 250);
				}
			return false;
		}   	
    }
    Runnable resetView = new Runnable() {
        public void run() {
      	  	// screenMode is set to 0 before the switch so that switchMode rebuilds the old mode
      	  	// rather than toggling it off. If the old mode was 0, only the (already absent) helper
      	  	// is removed.
      	  	int oldMode = screenMode;
      	  	screenMode = 0;
      	  	switchMode(oldMode);
        }
      };
    	class doKey implements Runnable {
	      public int key;
	      public void run() {
	    	  // The null check covers a replay that fires after onDestroy has cleared sbtn.
	    	  if(sbtn!=null)
	    		  sbtn.doKeyAction(key);
	      }
	    }
	    doKey dokey = new doKey();
    public static boolean longClick;

    	    /**
    	     * Returns true when the package named below is installed, or at once when isMoto is
    	     * set. The result is stored in allApp.
    	     */
    	    private boolean processAllApp() {
    	    	if(isMoto)
    	    		return true;
    	    	PackageManager pm = getPackageManager();
    	    	String pkg = "com.smart.taskbar.key";
    	    	boolean ret = true;
    	    	try {
    	            pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
    	    	} catch (PackageManager.NameNotFoundException e) {
    	    		ret = false;
    				e.printStackTrace();
    			}
    	    	return ret;
    	    }
    /**
     * Shared layout for the button window: it is filled in by onCreate and then passed to addView.
     */
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	public static int dim_alpha = 150;
	public static int trigger_alpha = 255;
	public static int button_alpha = 255;
	public static int theme;
	public static boolean panel_pos;
	public static int switchType;
	public static boolean androidHome = true;
	public static int gravity = Gravity.RIGHT;
	public static boolean vibration = true;
	public static String call_intent;
	public static String camera_intent;
	public static int trigger_action;
	public static boolean isLeftEnabled = true;
	/**
	 * Holds the raw preference until onCreate turns it into an offset from the screen centre.
	 */
	public static int position = 210;
	/**
	 * Auto-hide delay taken from the preferences, where -1 becomes 1.5.
	 */
	public static float timeout;
	public static boolean statusBar;
	public static int triggerSide;
	public static String call_desc;
	public static String camera_desc;
	public static int positionY = -21;
	public static int positionX;
	public static int panel_ori;
	public static boolean autoDim = true;
	public static boolean show_anim = true;
	public static boolean camera_override;
	public static boolean call_override;
	public static int swipe_area = 1;
	public static boolean allApp;
	public static int button_size;
	public static boolean clickHide;
	public static boolean hideClose;
	public static int autoDim_timeout = 5;
	/**
	 * Current bar mode as switchMode uses it: 0 normal, 1 immersive, 2 full screen.
	 */
	public static int screenMode;
	public static int swipeArea;
	public static int androidHomeL;
	public static boolean outsideHide;
	public static int button_number = 4;
	public static boolean trigger_lock;
	public static String theme_pkg;
	public static int theme_res;
	public static int bs_size = 1;
	public static boolean useroot;
	public static boolean usenoti = true;
	public static boolean keyboard;
	public static boolean hoverHide = true;
	/**
	 * Percentage bounds of the trigger strip for action 3: pair 1 is used for sides 0, 1, 3 and 4,
	 * and pair 2 for side 2.
	 */
	public static int leftPercent1;
	public static int rightPercent1 = 90;
	public static int leftPercent2;
	public static int rightPercent2 = 90;

	public static int iconStyle = 2;
	public static int spacing;
}
