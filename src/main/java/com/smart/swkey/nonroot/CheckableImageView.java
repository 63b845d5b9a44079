package com.smart.swkey.nonroot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One button of the panel; the item layouts inflate it as their root.
 */
public class CheckableImageView extends ImageView {

	public CheckableImageView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument form.
	 */
	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The panel hands each button's image over as the top drawable; that is the one shown.
	 */
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Only the top drawable is used; left, right and bottom are dropped, and a null top clears
		// the image.
		setImageDrawable(top);
	}
}
