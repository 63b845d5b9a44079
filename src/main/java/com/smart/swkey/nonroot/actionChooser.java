/*
 * Lets the user pick an action for one slot of the pie and saves it as an Intent plus an icon
 * through dbInstance.insertPieItem. The slot index arrives in the launching Intent's "pos" extra;
 * if it is missing, the activity closes. Tapping an entry of the R.xml.action preference list
 * either stores a fixed Intent at once and finishes, opens a dialog that stores on OK, or starts a
 * system picker. Picker results come back through onActivityResult, then processShortcut, then
 * getDataFromIntent. The fields pos, mContext and db are shared by the click handler, the dialog
 * listeners and the result path.
 */
package com.smart.swkey.nonroot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import com.smart.swkey.nonroot.view.qc_item_view;

import java.io.InputStream;
import java.util.ArrayList;

public class actionChooser extends PreferenceActivity{
    /**
     * Request codes that let onActivityResult tell apart the three picker rounds: the first
     * shortcut or Applications choice, a created shortcut, and a chosen application.
     */
    private static final int REQUEST_PICK_ACTION = 1001;
    private static final int REQUEST_CREATE_SHORTCUT = 1002;
    private static final int REQUEST_PICK_APPLICATION = 1004;
    
    /**
     * Slot index from the "pos" extra. Every insertPieItem call writes to this slot. Zero is a
     * valid slot; -1 only means the extra was absent.
     */
    private int pos;
    /**
     * Application context used for resources, assets, toasts and the database singleton, so none
     * of these hold on to this activity.
     */
    private Context mContext;
    /**
     * Assigned in onPreferenceTreeClick and in getDataFromIntent. The dialog OK listeners read it
     * later, so they rely on the click handler having set it first.
     */
    private dbInstance db;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle("Choose an action");
        mContext = getApplicationContext();

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.action);

		Intent intent = getIntent();
        // The extra is read with -1 as the default, so any real slot, including 0, is kept.
        // Without a slot nothing could be stored, so the activity finishes right away.
        if (intent.getIntExtra("pos", -1) != -1){
        	pos = intent.getIntExtra("pos", -1);
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Re-fetched on every click so the field is set before any dialog listener below uses it.
		db = dbInstance.getInstance(mContext);
		Drawable icon;
		Intent intent;
		// A single try covers all branches. Any exception, such as an asset that fails to open, is
		// caught silently and control falls through to the finish check below, so nothing is
		// stored for that click.
		try {
		// Entries are matched by their visible title against string resources, so preference
		// titles in R.xml.action must equal these strings exactly. A title that matches none of
		// them stores nothing and still finishes.
		if (preference.getTitle().equals(getString(R.string.qc_qc))){
		}else if (preference.getTitle().equals(getString(R.string.qc_play))){
			icon = mContext.getResources().getDrawable(R.drawable.play);
			
			intent = new Intent();
			// Key actions use qc_item_view.ACTION_KEY and carry the number in the Intent's flags
			// field instead of in an extra. Every later ACTION_KEY branch follows the same
			// pattern.
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_MEDIA_PLAY);
        	Log.d("button", "pie pos is: "+pos);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_pause))){
			icon = mContext.getResources().getDrawable(R.drawable.pause);
			
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_stop))){
			icon = mContext.getResources().getDrawable(R.drawable.stop);
			
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_MEDIA_STOP);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_home))){
			// These entries load their icon from a PNG in the app's assets folder instead of from
			// a drawable resource. Opening the asset can throw IOException, which the outer catch
			// absorbs.
			InputStream ims = mContext.getAssets().open("default/home.png");
			icon = Drawable.createFromStream(ims, "");
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_HOME);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_back))){
			InputStream ims = mContext.getAssets().open("default/back.png");
			icon = Drawable.createFromStream(ims, "");
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_BACK);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_search))){
			InputStream ims = mContext.getAssets().open("default/search.png");
			icon = Drawable.createFromStream(ims, "");
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_SEARCH);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_scrollup))){
			InputStream ims = mContext.getAssets().open("default/search.png");
			icon = Drawable.createFromStream(ims, "");
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_MOVE_HOME);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_scrolldown))){
			InputStream ims = mContext.getAssets().open("default/search.png");
			icon = Drawable.createFromStream(ims, "");
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_MOVE_END);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_menu))){
			InputStream ims = mContext.getAssets().open("default/menu.png");
			icon = Drawable.createFromStream(ims, "");
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(KeyEvent.KEYCODE_MENU);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_task))){
			InputStream ims = mContext.getAssets().open("default/task.png");
			icon = Drawable.createFromStream(ims, "");
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(0);
			db.insertPieItem(pos, intent, icon);
		} else if (preference.getTitle().equals(getString(R.string.qc_appwidget))){
			// Starts the shortcut picker instead of storing anything. The check near the end of
			// this method keeps the activity open so onActivityResult can receive the result.
			pickShortcut(REQUEST_PICK_ACTION, R.string.custom_picker);
		} else if(preference.getTitle().equals(getString(R.string.qc_anykey))) {
			// Returns before the finish check so the activity stays open behind the dialog. The
			// dialog's OK listener stores the item and finishes.
			showAnyKeyDialog();
			return true;
		} else if(preference.getTitle().equals(getString(R.string.qc_web))) {
			showWebKeyDialog();
			return true;
		} else if(preference.getTitle().equals(getString(R.string.qc_androidsetting))) {
			icon = mContext.getResources().getDrawable(R.drawable.asetting);
			// A plain system Settings intent rather than an ACTION_KEY item.
			// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity
			// context.
			intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			db.insertPieItem(pos, intent, icon);
		} else if(preference.getTitle().equals(getString(R.string.qc_msg))) {
			icon = mContext.getResources().getDrawable(R.drawable.msg);
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(1000);
			db.insertPieItem(pos, intent, icon);
		} else if(preference.getTitle().equals(getString(R.string.qc_toggle))) {
			icon = mContext.getResources().getDrawable(R.drawable.toggle);
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(1001);
			db.insertPieItem(pos, intent, icon);
		} else if(preference.getTitle().equals(getString(R.string.qc_immersive))) {
			icon = mContext.getResources().getDrawable(R.drawable.immersive);
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(1003);
			// The item is stored before the warning is shown. Returning true skips the finish
			// below, so the activity closes only when the user presses OK in showWarningDialog.
			db.insertPieItem(pos, intent, icon);
			showWarningDialog();
			return true;
		} else if(preference.getTitle().equals(getString(R.string.qc_full))) {
			icon = mContext.getResources().getDrawable(R.drawable.full);
			intent = new Intent();
			intent.setAction(qc_item_view.ACTION_KEY);
			intent.setFlags(1004);
			db.insertPieItem(pos, intent, icon);
			showWarningDialog();
			return true;
		}
	} catch (Exception e) {
	}
		
		// Only the picker branch must outlive this click. Every other path that reaches here,
		// including a caught exception, closes the chooser.
		if (!preference.getTitle().equals(getString(R.string.qc_appwidget))){
		finish();
		}
		return true;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d("shortcut", "get result:"+resultCode);
        // A cancelled or failed pick does nothing, so the chooser stays open and the user can
        // choose again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The first round only decides which second picker to launch. The later two rounds
                // turn the returned data into a stored item.
                case REQUEST_PICK_ACTION:
                    processShortcut(data, REQUEST_PICK_APPLICATION,
                        REQUEST_CREATE_SHORTCUT);
                    break;
                case REQUEST_CREATE_SHORTCUT:
                	getDataFromIntent(data, REQUEST_CREATE_SHORTCUT);
                    break;
                case REQUEST_PICK_APPLICATION:
                	getDataFromIntent(data, REQUEST_PICK_APPLICATION);
                    break;
            }
        }
    }

    /**
     * Builds the Intent and icon from a picker result, stores them at pos, and finishes. For a
     * created shortcut the icon comes from EXTRA_SHORTCUT_ICON as a bitmap. Failing that, it comes
     * from EXTRA_SHORTCUT_ICON_RESOURCE looked up in the owning package. If both fail, the system
     * default activity icon is used.
     */
    private void getDataFromIntent(Intent data, int type) {
    	db = dbInstance.getInstance(mContext);
    	Intent shortcut = null;
    	Drawable icon = null;
    	if (type == REQUEST_CREATE_SHORTCUT){
    	shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // Turn privileged call shortcuts into plain call intents
        if (shortcut.getAction() != null) {
            // An action string equal to android.intent.action.CALL_PRIVILEGED is replaced by
            // ACTION_CALL before storing.
            if (shortcut.getAction().equals("android.intent.action.CALL_PRIVILEGED"))
                shortcut.setAction(Intent.ACTION_CALL);
        }
        
        if (bitmap != null) {
            icon = new BitmapDrawable(bitmap);
        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra != null && extra instanceof ShortcutIconResource) {
                try {
                    ShortcutIconResource iconResource = (ShortcutIconResource) extra;
                    final PackageManager packageManager = getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(
                            iconResource.packageName);
                    // The resource name in a ShortcutIconResource is a full "package:type/name"
                    // string, so getIdentifier is called without a default type or package. A
                    // lookup failure leaves icon null and falls back to the default icon.
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    icon = resources.getDrawable(id);
                } catch (Exception e) {
                }
            }
        }
        if (icon == null)
            icon = getPackageManager().getDefaultActivityIcon();
    	}else if (type == REQUEST_PICK_APPLICATION){
            try {
            	// The data Intent returned by the application picker is itself the launch Intent.
            	// Serializing it to a URI and parsing it back yields a separate Intent that gets
            	// the new-task flag and is stored.
            	shortcut = Intent.parseUri(data.toURI(), 0);
            	shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	icon = mContext.getPackageManager().getActivityIcon(shortcut);
            } catch (Exception e) {
            	e.printStackTrace();
            	Toast.makeText(
            			mContext,
            			getResources().getString(R.string.buildactionfailed),
            			Toast.LENGTH_SHORT).show();
            	// On failure the user sees a toast and the method returns without storing or
            	// finishing, so the chooser stays open.
            	return;
            }
    	}
        
    	db.insertPieItem(pos, shortcut, icon);
    	finish();
	}

	/**
	 * Asks the system to list every activity that handles ACTION_CREATE_SHORTCUT. The two
	 * single-item lists add one extra entry labelled group_applications with the launcher icon,
	 * shown alongside the real shortcut providers.
	 */
	private void pickShortcut(int requestCode, int titleId) {
        Bundle bundle = new Bundle();

        ArrayList<String> shortcutNames = new ArrayList<String>();
        shortcutNames.add(getString(R.string.group_applications));
        bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);

        ArrayList<ShortcutIconResource> shortcutIcons = new ArrayList<ShortcutIconResource>();
        shortcutIcons.add(ShortcutIconResource.fromContext(this,
                R.drawable.ic_launcher_application));
        bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcons);

        Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        intent.putExtra(Intent.EXTRA_TITLE, getText(titleId));
        intent.putExtras(bundle);

        startActivityForResult(intent, requestCode);
    }
	
	 /**
	  * If the choice was the added Applications entry, its returned EXTRA_SHORTCUT_NAME equals the
	  * group_applications label. In that case a second picker lists launcher apps (MAIN plus
	  * LAUNCHER). Otherwise the returned Intent targets a shortcut provider, and it is started so
	  * that provider can create its shortcut.
	  */
	 void processShortcut(Intent intent, int requestCodeApplication, int requestCodeShortcut) {
        // Handle case where user selected "Applications"
        String applicationName = getResources().getString(R.string.group_applications);
        String shortcutName = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

        if (applicationName != null && applicationName.equals(shortcutName)) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
            pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
            startActivityForResult(pickIntent, requestCodeApplication);
        } else {
            startActivityForResult(intent, requestCodeShortcut);
        }
    }
	
	/**
	 * Stores an ACTION_KEY item whose flags are the integer typed by the user. For example, typing
	 * 66 stores flags 66. Empty input shows a toast and leaves the chooser open. Non-numeric input
	 * makes parseInt throw, which is only logged, so nothing is stored and no toast appears.
	 */
	public void showAnyKeyDialog() {
            // get layout inflater
            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(actionChooser.this);
            // get custom view
            final View view = inflater.inflate(R.layout.anykeydialog, null);
            builder.setTitle("Arbitrary key");
            builder.setMessage(R.string.anykey_text);
            builder.setView(view);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                	try {
                	if (((EditText)view.findViewById(R.id.key)).getText().length()>0){
                	int code = Integer.parseInt(((EditText)view.findViewById(R.id.key)).getText().toString());
                	Drawable d = mContext.getResources().getDrawable(R.drawable.key);
                	Intent intent = new Intent();
                	intent.setAction(qc_item_view.ACTION_KEY);
                	intent.setFlags(code);
                	db.insertPieItem(pos, intent, d);
                	actionChooser.this.finish();
                	} else{
                		Toast.makeText(
                				mContext,
                				getResources().getString(R.string.invalid_input),
                				Toast.LENGTH_SHORT).show();
                	}
                	} catch (Exception e) {
                		e.printStackTrace();
					}
                }
            });
            // Cancel only dismisses the dialog, leaving the chooser open for another pick.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });        
            builder.show();
	}
	
	public void showWebKeyDialog() {
        // get layout inflater
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(actionChooser.this);
        // get custom view
        final View view = inflater.inflate(R.layout.webkeydialog, null);
        builder.setMessage(R.string.web_text);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            	try {
            		String url = ((EditText)view.findViewById(R.id.key)).getText().toString();
            		if (URLUtil.isValidUrl(url)){
            			Drawable d = mContext.getResources().getDrawable(R.drawable.www);
            			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			db.insertPieItem(pos, intent, d);
            			actionChooser.this.finish();
            		} else{
            			Toast.makeText(
            					mContext,
            					getResources().getString(R.string.invalid_input),
            					Toast.LENGTH_SHORT).show();
            	}
            	} catch (Exception e) {
            		e.printStackTrace();
            		Toast.makeText(
            				mContext,
            				getResources().getString(R.string.invalid_input),
            				Toast.LENGTH_SHORT).show();
				}
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });        
        builder.show();
}
	
	/**
	 * Shown after the immersive or full entries have already been stored. Its only button finishes
	 * the chooser, which the click handler skipped so the warning could be seen first.
	 */
	public void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(actionChooser.this);
        builder.setMessage(R.string.warning_text);
        builder.setTitle(R.string.warning_title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				actionChooser.this.finish();
			}
		});
        builder.show();
	}
}
