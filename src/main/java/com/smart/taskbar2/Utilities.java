package com.smart.taskbar2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/**
 * Helpers shared by the overlay window code and the quick panel's icon storage.
 */
public class Utilities {

	/**
	 * Clears the hidden privateFlags field of the window parameters, so no private window flag is
	 * carried into the overlay; the same object is returned.
	 */
	public static WindowManager.LayoutParams removeWindowPrivateFlag(WindowManager.LayoutParams params) {
		try {
			// getField sees only public fields. If the field is absent, the exception is printed
			// and params comes back unchanged.
			Field privateFlags = WindowManager.LayoutParams.class.getField("privateFlags");
			privateFlags.setInt(params, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * PNG bytes of the bitmap, as stored in the pie table's drawable column.
	 */
	public static byte[] drawable2ByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Decodes bytes written by drawable2ByteArray back into a drawable.
	 */
	public static Drawable blob2Drawable(byte[] data, Context context) {
		// data must not be null. Bytes that fail to decode give a null bitmap, and the drawable
		// then draws nothing.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
