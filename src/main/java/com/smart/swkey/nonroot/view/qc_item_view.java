/*
 * An ImageView slot for the popup grid that paints its own icon, centred at app_icon_size, over
 * whatever ImageView draws. A slot starts empty with the add icon. setItem with an intent fills
 * it, and setItem with only a drawable empties it again. For intents whose flags are 1003 or 1004,
 * the icon is replaced by an on image when SWKeyService.screenMode is 1 or 2 respectively.
 */
package com.smart.swkey.nonroot.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.smart.swkey.nonroot.R;
import com.smart.swkey.nonroot.SWKeyService;

public class qc_item_view extends ImageView {
	public final static String ACTION_KEY = "SWKEY.ACTION.KEY";
	private Context mContext;
	private Drawable img;
	private boolean isEmpty = true;
	private Intent action = null;
	private long _id = -1;
	/**
	 * Holds the slot number 1..9 set by the popup; it is -1 until then.
	 */
	private int pos = -1;
	
	public final int KEY_INVALID     = -1;
	public final int KEY_PLAY        = 1;
	public final int KEY_PAUSE       = 2;
	public final int KEY_STOP        = 3;
	public final int KEY_NOTI        = 4;
	public final int KEY_QC          = 5;
	public final int KEY_NOW         = 6;

	public qc_item_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		img = mContext.getResources().getDrawable(R.drawable.qc_item_add);
	}

	public qc_item_view(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		img = mContext.getResources().getDrawable(R.drawable.qc_item_add);
	}

	public qc_item_view(Context context) {
		super(context);
		this.mContext = context;
		img = mContext.getResources().getDrawable(R.drawable.qc_item_add);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The dimension is read on every draw and truncated to whole pixels.
		int iconWidth = (int) getResources().getDimension(R.dimen.app_icon_size);
		int iconHeight = (int) getResources().getDimension(R.dimen.app_icon_size);
		
		int height = getHeight();
		int width = getWidth();
		
		// center the icon inside the view
		int left = (width - iconWidth) / 2;
		// If the view is smaller than the icon, the offsets go negative and the icon overflows
		// evenly. For example, a width of 40 with an icon of 48 gives a left of -4.
		int top = (height - iconHeight) / 2;
		
		img.setBounds(left, top, iconWidth + left, iconHeight + top);
		
		img.draw(canvas);
	}
	
	public void setItem(Drawable dr)
	{
		// Marks the slot empty but keeps the old action, since isEmpty, not action, decides what a
		// tap does.
		isEmpty = true;
		this.img = dr;
    	invalidate();
	}

	public void setItem(Drawable dr,Intent action)
	{
		isEmpty = false;
		// The on images reflect screenMode at the moment the slot is filled, so a later change
		// only shows after setItem is called again.
		if(((action.getFlags() == 1003) && (SWKeyService.screenMode == 1)))
		{
			this.img = getResources().getDrawable(R.drawable.immersive_on);
		}
		else if(((action.getFlags() == 1004) && (SWKeyService.screenMode == 2)))
		{
			this.img = getResources().getDrawable(R.drawable.full_on);
		}
		else
		{
			this.img = dr;
		}
		this.action = action;
    	invalidate();
	}

	public Intent getAction() 
	{
		return action;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public long getID() {
		return _id;
	}

	public int getPos() 
	{
		return pos;
	}

	public void setPos(int pos)
	{
		this.pos = pos;
	}
	
}
