/*
 * Keeps one process-wide connection to the app's SQLite database and wraps the queries on two
 * tables. The buttons table is read in zorder order, filtered by visibility and updated per row;
 * the pie table holds, per slot pos, an intent URI and an image. getInstance builds the single
 * instance on its first call and opens the connection with that call's context; later calls ignore
 * their context. The buttons methods other than getOrders reopen the connection through the stored
 * context if it was closed, while getOrders and all pie methods use it as it is.
 */
package com.smart.swkey.nonroot;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.smart.taskbar2.Utilities;

public class dbInstance {
    /**
     * Shared instance, created lazily inside the synchronized getInstance.
     */
    private static dbInstance dbOperation;
    private SQLiteDatabase conn;
    private dbAdapter db = new dbAdapter();
    /**
     * Context from the first getInstance call, kept so a closed connection can be reopened later.
     */
    private Context mContext;

    private dbInstance(Context ctx) {
        this.conn = this.db.open(ctx);
        this.mContext = ctx;
    }

    /**
     * Synchronized so two threads can't both see null and each open a connection.
     */
    public static synchronized dbInstance getInstance(Context ctx) {
        if (dbOperation == null) {
            dbOperation = new dbInstance(ctx);
        }
        return dbOperation;
    }

    /**
     * Closing happens through the adapter when this object is finalized; no other method here
     * closes it.
     */
    @Override
    protected void finalize() {
        this.db.close();
    }

    /**
     * Hands out the live connection itself; if a caller closes it, the next reopening method here
     * opens a fresh one.
     */
    public SQLiteDatabase getSqlLiteDatabase() {
        return this.conn;
    }

    /**
     * Only rows with visibility 1, lowest zorder first; unlike getOrders2 this does not reopen a
     * closed connection.
     */
    public Cursor getOrders() {
        return this.conn.rawQuery("select * from buttons where visibility = 1 order by zorder ASC", null);
    }

    /**
     * Every button row, hidden ones included, in ascending zorder.
     */
    public Cursor getOrders2() {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        return this.conn.rawQuery("select * from buttons order by zorder ASC", null);
    }

    /**
     * Swaps positions: row id gets order2 and row id2 gets order. The two statements run without a
     * transaction, so a failure between them leaves both rows at order2.
     */
    public void updateZorder(int order, int order2, Long id, Long id2) {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        this.conn.execSQL("update buttons set zorder = " + order2 + " where _id = " + id);
        this.conn.execSQL("update buttons set zorder = " + order + " where _id = " + id2);
    }

    public void updateVisibility(long id, int visibility) {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        this.conn.execSQL("update buttons set visibility = " + visibility + " where _id = " + id);
    }

    /**
     * Sets visibility, name and zorder of one row in a single statement; the id and numbers are
     * written straight into the SQL text.
     */
    public void updateAll(long id, String name, int zorder, int visibility) {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        // The name is bound as a parameter; the stored value keeps its leading space.
        this.conn.execSQL("update buttons set visibility = " + visibility + ", name = ?, zorder = " + zorder + ", visibility = " + visibility + " where _id = " + id, new Object[]{" " + name});
    }

    public Cursor getPie() {
        return this.conn.rawQuery("select * from pie order by pos ASC", null);
    }

    /**
     * Removes one pie entry by its row id, whereas deletePieItemByPos removes whatever sits in a
     * slot.
     */
    public void deletePieItem(long id) {
        this.conn.execSQL("delete from pie where _id = " + id);
    }

    public void deletePieItemByPos(int pos) {
        this.conn.execSQL("delete from pie where pos = " + pos);
    }

    /**
     * Replaces whatever pie entry sits at slot pos, so each position holds at most one row
     * afterwards.
     */
    public void insertPieItem(int pos, Intent intent, Drawable drawable) {
        Bitmap bitmap;
        // Bitmap drawables are stored as they are; any other drawable is first rendered into a new
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Intrinsic sizes of zero or less fall back to 1 pixel, e.g. intrinsic width -1 and
            // height 48 give a 1x48 bitmap.
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int height = 1;
            if (intrinsicWidth <= 0) {
                intrinsicWidth = 1;
            }
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicHeight > 0) {
                height = intrinsicHeight;
            }
            bitmap = Bitmap.createBitmap(intrinsicWidth, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the canvas before draw, otherwise the drawable paints into
            // whatever bounds it had before.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        this.conn.execSQL("delete from pie where pos = " + pos);
        ContentValues contentValues = new ContentValues();
        // The intent is kept as its URI string so it can be stored in a text column and parsed
        // back into an Intent.
        contentValues.put("action", intent.toURI());
        contentValues.put("pos", pos);
        // The image goes into the drawable column as the byte array built by
        // Utilities.drawable2ByteArray.
        contentValues.put("drawable", Utilities.drawable2ByteArray(bitmap));
        this.conn.insert("pie", null, contentValues);
    }
}
