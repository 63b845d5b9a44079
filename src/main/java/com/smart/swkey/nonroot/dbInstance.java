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

/**
 * Process-wide holder of one open database handle, created lazily by getInstance and reopened by
 * most writers if it was closed.
 */
public class dbInstance {
    private static dbInstance dbOperation;
    private SQLiteDatabase conn;
    private dbAdapter db = new dbAdapter();
    private Context mContext;

    private dbInstance(Context ctx) {
        this.conn = this.db.open(ctx);
        this.mContext = ctx;
    }

    /**
     * The first caller's Context is kept for the life of the process; later contexts are ignored.
     */
    public static synchronized dbInstance getInstance(Context ctx) {
        dbInstance dbinstance;
        synchronized (dbInstance.class) {
            if (dbOperation == null) {
                dbOperation = new dbInstance(ctx);
            }
            dbinstance = dbOperation;
        }
        return dbinstance;
    }

    /**
     * Closing depends on garbage collection of the single instance, so the handle normally stays
     * open while the process lives.
     */
    @Override
    protected void finalize() {
        this.db.close();
    }

    public SQLiteDatabase getSqlLiteDatabase() {
        return this.conn;
    }

    /**
     * Unlike the other queries this one does not reopen a closed handle, so it fails if the
     * database was closed.
     */
    public Cursor getOrders() {
        return this.conn.rawQuery("select * from buttons where visibility = 1 order by zorder ASC", null);
    }

    /**
     * Returns every button, hidden or not, ordered by zorder; the caller owns the cursor and must
     * close it.
     */
    public Cursor getOrders2() {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        return this.conn.rawQuery("select * from buttons order by zorder ASC", null);
    }

    /**
     * Swaps positions: row l gets i2 and row l2 gets i. The two statements run without a
     * transaction, so a failure between them leaves both rows at i2.
     */
    public void updateZorder(int i, int i2, Long l, Long l2) {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        this.conn.execSQL("update buttons set zorder = " + i2 + " where _id = " + l);
        this.conn.execSQL("update buttons set zorder = " + i + " where _id = " + l2);
    }

    public void updateVisibility(long j, int i) {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        this.conn.execSQL("update buttons set visibility = " + i + " where _id = " + j);
    }

    /**
     * visibility is assigned twice in the statement with the same value, so the duplicate has no
     * effect.
     */
    public void updateAll(long j, String str, int i, int i2) {
        if (!this.conn.isOpen()) {
            this.conn = this.db.open(this.mContext);
        }
        // The name is bound as a parameter; the stored value keeps its leading space.
        this.conn.execSQL("update buttons set visibility = " + i2 + ", name = ?, zorder = " + i + ", visibility = " + i2 + " where _id = " + j, new Object[]{" " + str});
    }

    /**
     * Does not check whether the handle is open, like deletePieItem, deletePieItemByPos and
     * insertPieItem below.
     */
    public Cursor getPie() {
        return this.conn.rawQuery("select * from pie order by pos ASC", null);
    }

    public void deletePieItem(long j) {
        this.conn.execSQL("delete from pie where _id = " + j);
    }

    public void deletePieItemByPos(int i) {
        this.conn.execSQL("delete from pie where pos = " + i);
    }

    /**
     * Replaces whatever pie entry sits at slot i, so each position holds at most one row
     * afterwards.
     */
    public void insertPieItem(int i, Intent intent, Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Non-bitmap drawables are rendered into a new ARGB bitmap. A size of zero or less,
            // such as -1 for a colour drawable, is raised to 1 so createBitmap does not throw.
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int i2 = 1;
            if (intrinsicWidth <= 0) {
                intrinsicWidth = 1;
            }
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicHeight > 0) {
                i2 = intrinsicHeight;
            }
            bitmap = Bitmap.createBitmap(intrinsicWidth, i2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // Deleting before inserting keeps pos unique; the delete and insert are not wrapped in a
        // transaction.
        this.conn.execSQL("delete from pie where pos = " + i);
        ContentValues contentValues = new ContentValues();
        // The intent is stored as its URI string so it can be rebuilt from the row later.
        contentValues.put("action", intent.toURI());
        contentValues.put("pos", Integer.valueOf(i));
        contentValues.put("drawable", Utilities.drawable2ByteArray(bitmap));
        this.conn.insert("pie", null, contentValues);
    }
}
