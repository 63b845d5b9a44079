/*
 * A popup grid of nine shortcut slots that is shown centred on the display and reports taps to an
 * eventProcessor. setContentView(int) inflates the layout, fills slots item1..item9 from the pie
 * table and routes each slot's clicks and long clicks back to this class. show runs preShow, which
 * requires a content view and sets the window up as an outside-touchable overlay, before it
 * displays the window. A tap on a filled slot is dispatched by the intent's action and flags, and
 * a tap on an empty slot opens actionChooser. A long click clears the slot's row, and the
 * processor hears about dismissal once before it is dropped.
 */
package com.smart.swkey.nonroot.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.smart.swkey.nonroot.R;
import com.smart.swkey.nonroot.SWKeyView;
import com.smart.swkey.nonroot.actionChooser;
import com.smart.swkey.nonroot.dbInstance;
import com.smart.taskbar2.Utilities;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

public class PopupWindows implements OnDismissListener,View.OnClickListener,View.OnLongClickListener 
{

	protected Context				mContext;
	protected PopupWindow			mWindow;
	protected View					mRootView;
	/**
	 * When this is null, preShow falls back to an empty BitmapDrawable.
	 */
	protected Drawable				mBackground	= null;
	protected WindowManager			mWindowManager;
	
	/**
	 * Receives slot events and the dismissal. It is cleared in onDismiss, so taps and dismissals
	 * after that send nothing.
	 */
	private eventProcessor evt;
	

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     */
    public PopupWindows(Context context,eventProcessor evt) 
    {
        mContext = context;
        mWindow = new PopupWindow(context);
        this.evt = evt;
        
        // An ACTION_OUTSIDE touch closes the window and notifies evt. The dismiss listener that
        // preShow registers also calls onDismiss, but whichever call comes second finds evt null,
        // so evt is told only once.
        mWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mWindow.dismiss();
                        PopupWindows.this.onDismiss();
                        return true;
                    }

                    return false;
                }
            });

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);      
    }
    
    @Override
    public void onDismiss()
    {
    	Log.d("button","onDismiss");
    	if(evt != null)
    		evt.onDismiss();
    	// Clearing evt turns any repeated call into a no-op.
    	evt = null;
    }
    
    /**
     * Must run after one of the setContentView overloads, otherwise it throws
     * IllegalStateException. onShow runs before the window is configured so subclasses can adjust
     * first.
     */
    protected void preShow() 
    {
        if (mRootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        onShow();

        if (mBackground == null) {
            mWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            mWindow.setBackgroundDrawable(mBackground);
        }

        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The overlay window type lets the popup draw above other apps, which needs the overlay
        // permission.
        mWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        // Outside touches have to be enabled for the touch interceptor in the constructor to
        // receive ACTION_OUTSIDE.
        mWindow.setOutsideTouchable(true);
        // Registers this object as the dismiss listener, so evt is told however the window closes.
        mWindow.setOnDismissListener(this);
        mWindow.setContentView(mRootView);
    }

    /**
     * Set background drawable.
     * 
     * @param background
     *            Background drawable
     */
    public void setBackgroundDrawable(Drawable background) {
        mBackground = background;
    }
    
    public void setContentView(View root) {
        // mRootView is the field preShow checks, so this overload is the one that satisfies it.
        mRootView = root;
        mWindow.setContentView(root);
    }

    /**
     * Set content view.
     * 
     * @param layoutResID
     *            Resource id
     */
    public void setContentView(int layoutResID) {
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// The layout is inflated without a parent, so the layout parameters on its root element
    	// are not applied.
    	View root = inflator.inflate(layoutResID,null);

        // The layout must contain qc_item_view children with ids item1..item9. A missing one is
        // null, and the listener wiring below would throw.
        qc_item_view item1 = root.findViewById(R.id.item1);
        qc_item_view item2 = root.findViewById(R.id.item2);
        qc_item_view item3 = root.findViewById(R.id.item3);
        qc_item_view item4 = root.findViewById(R.id.item4);
        qc_item_view item5 = root.findViewById(R.id.item5);
        qc_item_view item6 = root.findViewById(R.id.item6);
        qc_item_view item7 = root.findViewById(R.id.item7);
        qc_item_view item8 = root.findViewById(R.id.item8);
        qc_item_view item9 = root.findViewById(R.id.item9);
        
    	// Pie rows are read by column index: 1 holds an intent URI, 2 the slot number and 3 the
    	// icon blob. A row whose slot number is outside 1..9 is skipped, and a later row for the
    	// same slot overwrites an earlier one.
    	Cursor c = dbInstance.getInstance(mContext).getPie();
    	// On an empty cursor the loop runs zero times, and every slot keeps its add icon and stays
    	// empty.
    	c.moveToFirst();
    	Log.d("button","cursor count: " + c.getCount());
    	for(int i = 0; i < c.getCount(); ++i)
    	{
    		if(c.getInt(2) == 1)//1
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    // If the URI fails to parse, that slot stays empty and only a stack trace is
                    // logged.
                    item1.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    			
    		}
    		else if(c.getInt(2) == 2)//2
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item2.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		else if(c.getInt(2) == 3)//3
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item3.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		else if(c.getInt(2) == 4)//4
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item4.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		else if(c.getInt(2) == 5)//5
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item5.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		else if(c.getInt(2) == 6)//6
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item6.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		else if(c.getInt(2) == 7)//7
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item7.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		else if(c.getInt(2) == 8)//8
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item8.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		else if(c.getInt(2) == 9)//9
    		{
    			Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(1), 0);
                    intent = processIntent(intent,c);
                    item9.setItem(Utilities.blob2Drawable(c.getBlob(3),mContext),intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
    		}
    		
    		c.moveToNext();
    	}
    	c.close();
    	
        // Positions are assigned after filling and match the slot numbers from column 2, which is
        // what the long-click delete relies on.
        item1.setOnClickListener(this);
        item1.setOnLongClickListener(this);
        item1.setPos(1);
        item2.setOnClickListener(this);
        item2.setOnLongClickListener(this);
        item2.setPos(2);
        item3.setOnClickListener(this);
        item3.setOnLongClickListener(this);
        item3.setPos(3);
        item4.setOnClickListener(this);
        item4.setOnLongClickListener(this);
        item4.setPos(4);
        item5.setOnClickListener(this);
        item5.setOnLongClickListener(this);
        item5.setPos(5);
        item6.setOnClickListener(this);
        item6.setOnLongClickListener(this);
        item6.setPos(6);
        item7.setOnClickListener(this);
        item7.setOnLongClickListener(this);
        item7.setPos(7);
        item8.setOnClickListener(this);
        item8.setOnLongClickListener(this);
        item8.setPos(8);
        item9.setOnClickListener(this);
        item9.setOnLongClickListener(this);
        item9.setPos(9);

        // Calls the View overload, so mRootView is set before preShow checks it.
        setContentView(root);
    }
    
    /**
     * On show.
     */
    protected void onShow() 
    {
    }
    
    /**
     * Set listener on window dismissed.
     * 
     * @param listener
     *            Listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // preShow replaces this listener with the popup itself, so a listener set here stops being
        // used once show runs.
        mWindow.setOnDismissListener(listener);
    }

    /**
     * Dismiss the popup window.
     */
    public void dismiss() {
        mWindow.dismiss();
    }
    
    
    public void show(View parent, boolean bCenter   ) 
    {
        preShow();

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        
        int screenWidth     = metrics.widthPixels;
        int screenHeight    = metrics.heightPixels;
        
        int xPos = (screenWidth - (int) mContext.getResources().getDimension(R.dimen.qc_bound))/2;
        int yPos = (screenHeight - (int) mContext.getResources().getDimension(R.dimen.qc_bound))/2;

        mWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
        // parent must be an SWKeyView, otherwise this cast throws ClassCastException.
        SWKeyView view = (SWKeyView) parent;
        @SuppressWarnings("unused")
		int side = view.getSide();
        int xy[] = new int[2];
        parent.getLocationOnScreen(xy);
        int tempx = xy[0];
        int tempy = xy[1];
        
    	// Gravity.CENTER with zero offsets puts the popup at the display centre wherever parent
    	// sits; parent only supplies the window token.
    	mWindow.showAtLocation(parent, Gravity.CENTER,0, 0);
    }

	@Override
	public void onClick(View v) 
	{	
		// Only qc_item_view slots register this listener, so the cast holds for every call made
		// from this popup.
		qc_item_view view = (qc_item_view) v;
		if(view.isEmpty())
		{
			Intent intent = new Intent(mContext,actionChooser.class);
	  		// Starting an activity from a Context that may not be an Activity requires
	  		// FLAG_ACTIVITY_NEW_TASK.
	  		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  		intent.putExtra("_id", view.getID());
	  		intent.putExtra("pos", view.getPos());
	  		mContext.startActivity(intent);
	  		
	  		// Tells evt once; the window's own listener then finds it cleared.
	  		onDismiss();
	  		dismiss();
		}
		else
		{
			Intent action = view.getAction();
			// Key slots carry a code in the intent's flags field. A value of 1..1001 is sent as a
			// key code, 0 as a task event, and 1003, 1004 and -11 as function events; any other
			// value does nothing. For example, flags 4 calls onKeyEvent(4).
			if(action.getAction().equals(qc_item_view.ACTION_KEY))
			{
				if(evt != null)
				{
					int flag = action.getFlags();
					
					if((flag > 0) && (flag < 1002))
					{
						evt.onKeyEvent(flag);
					}
					else if(flag == 0)
					{
						evt.onTaskEvent();
					}
					else if(flag == 1003)
					{
						evt.onFunctionEvent(1003);
					}
					else if(flag == 1004)
					{
						evt.onFunctionEvent(1004);
					}
					else if(flag == -11)
					{
						evt.onFunctionEvent(-11);//search
					}
				}
			}
			else
			{
				// Any other action goes to evt as an app intent. A tap on a filled slot leaves the
				// window open.
				if(evt != null)
					evt.onAppEvent(action);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) 
	{
		// Deletes the row at this slot's position and redraws the add icon. setItem(Drawable)
		// marks the slot empty, so the next tap opens actionChooser. Returning true consumes the
		// long click, so onClick does not also fire.
		qc_item_view view = (qc_item_view) v;
		if(!view.isEmpty())
		{
			int pos = view.getPos();
			dbInstance.getInstance(mContext).deletePieItemByPos(pos);
			view.setItem(mContext.getResources().getDrawable(R.drawable.qc_item_add));
		}
		return true;
	}
	
    /**
     * Callbacks the popup sends slot taps and its dismissal to.
     */
    public interface eventProcessor
    {
        public abstract void onDismiss();
        public abstract void onKeyEvent(int key);
        public abstract void onTaskEvent();
        public abstract void onAppEvent(Intent app);
        public abstract void onRootEvent(String shellcmd);
        public abstract void onFunctionEvent(int key);
    }
    
    /**
     * Splits the raw URI string from column 1 on ';' and sets the flags from any launchFlags= part
     * using Integer.decode. That call accepts decimal, 0x hex or leading-zero octal, so
     * launchFlags=0x3EB yields 1003. With no such part, the intent comes back unchanged, and a
     * value that decode rejects throws NumberFormatException.
     */
    Intent processIntent(Intent intent, Cursor c)
    {
        String params = c.getString(1);
        String args[] = params.split(";");
        
        List<String> arglist = Arrays.asList(args);
        
        for(String s : arglist)
        {
            if(s.contains("launchFlags="))
            {
                String kv[] = s.split("=");
                // setFlags replaces, rather than adds to, any flags that parseUri already set.
                intent.setFlags(Integer.decode(kv[1]));
            }
        }
        
        return intent;
    }

}
