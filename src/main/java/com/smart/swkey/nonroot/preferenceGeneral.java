/*
 * Settings screen that shows the general preferences, picks a paid or free layout by checking
 * whether a separate pro package is installed, and keeps SWKeyService in step with the settings.
 * Each preference change re-evaluates which trigger options are enabled and then stops and starts
 * the service again. onResume starts the service and registers the change listener, and onPause
 * unregisters it. Preference clicks are matched by title against string resources; they open other
 * screens, toggle the service, add or remove device admin, or show an upgrade dialog when a
 * paid-only option is chosen on the free build.
 */
package com.smart.swkey.nonroot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Random;

@SuppressWarnings("deprecation")
public class preferenceGeneral extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static result of the admin API probe, set once when the class loads.
     */
    private static boolean isAdminSupported = false;
    private boolean isPaid = false;
    private boolean isRoot = false;
    private boolean isUseRoot = false;
    private ImageView ads;
    private adminHelper adminHelp;

    static {
        // Any Throwable from the probe, including a linkage error, marks admin as unsupported, and
        // adminHelper is then never constructed.
        try {
            Log.d("Button Savior", "admin api detecting");
            adminHelper.checkAvailable();
            isAdminSupported = true;
        } catch (Throwable th) {
            Log.d("taskbar", "admin api unsupported");
            isAdminSupported = false;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.isRoot = false;
        Log.d("button", "root status is: " + this.isRoot);

        PackageManager pm = getPackageManager();
        addPreferencesFromResource(R.xml.preferencesgeneral);
        try {
            // 128 is PackageManager.GET_META_DATA; the lookup throws NameNotFoundException when
            // the pro package is absent, and that exception is what selects the free layout.
            pm.getApplicationInfo("com.smart.swkey.pro", 128);
            setContentView(R.layout.preference);
            this.isPaid = true;
        } catch (PackageManager.NameNotFoundException e) {
            this.isPaid = false;
            setContentView(R.layout.preference_free);
            // ads stays null on the paid build, which is what onResume tests to skip the banner.
            ads = findViewById(R.id.ad);
        }
        // On the free build the value "2" is refused: returning false keeps the old value, and the
        // upgrade dialog opens instead.
        findPreference("trigger_side").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (isPaid || !((String) newValue).equals("2")) {
                    return true;
                }
                showMarketLink();
                return false;
            }
        });
        findPreference("screenlock_disable").setEnabled(true);
        findPreference("screenlock").setEnabled(true);
        if (isAdminSupported) {
            adminHelp = new adminHelper(this);
            if (isAdminSupported && this.adminHelp.isAdminActive() && this.isRoot) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.adminWarning)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ads != null) {
            // nextInt(2) + 1 gives 1 or 2, so each resume shows one of the two banners with equal
            // chance.
            int ad = new Random().nextInt(2) + 1;
            switch (ad) {
                case 1:
                    ads.setImageResource(R.drawable.bs_pro_banner);
                    ads.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent pro = new Intent(Intent.ACTION_VIEW);
                            pro.addCategory(Intent.CATEGORY_BROWSABLE);
                            pro.setData(Uri.parse("market://details?id=com.smart.swkey.pro"));
                            pro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(pro);
                        }
                    });
                    break;
                case 2:
                    ads.setImageResource(R.drawable.bs_hd_banner);
                    ads.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent hdtheme = new Intent(Intent.ACTION_VIEW);
                            hdtheme.addCategory(Intent.CATEGORY_BROWSABLE);
                            hdtheme.setData(Uri.parse("market://details?id=com.smart.swkey.themehd"));
                            hdtheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(hdtheme);
                        }
                    });
                    break;
            }
        }
        // Registered here and removed in onPause, so changes are only handled while this screen is
        // in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        startService(new Intent(getApplicationContext(), SWKeyService.class));
        // trigger_action is stored as a string; "0" disables the side choice and only "3" enables
        // the length setting, e.g. "1" gives side on and length off.
        int action = Integer.parseInt(getPreferenceScreen().getSharedPreferences().getString("trigger_action", "0"));
        if (action != 0) {
            findPreference("trigger_side").setEnabled(true);
        } else {
            findPreference("trigger_side").setEnabled(false);
        }
        if (action != 3) {
            findPreference("trigger_length").setEnabled(false);
        } else {
            findPreference("trigger_length").setEnabled(true);
        }
        checkCloseRemove();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so a paused screen doesn't react to changes.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SWKeyView.isShown = true;
        // Same enable rules as onResume, re-applied after every change because any key may have
        // been trigger_action.
        int action = Integer.parseInt(getPreferenceScreen().getSharedPreferences().getString("trigger_action", "0"));
        if (action != 0) {
            findPreference("trigger_side").setEnabled(true);
        } else {
            findPreference("trigger_side").setEnabled(false);
        }
        if (action != 3) {
            findPreference("trigger_length").setEnabled(false);
        } else {
            findPreference("trigger_length").setEnabled(true);
        }
        // auto_hide and clickHide both feed checkCloseRemove, so a change to either re-evaluates
        // hideClose.
        if (key.equals("auto_hide") || key.equals("clickHide")) {
            checkCloseRemove();
        } else if (key.equals("trigger_action")) {
            // Action 1 or 2 shows its matching tutorial layout in a dialog that only the OK button
            // closes.
            if (Integer.parseInt(sharedPreferences.getString("trigger_action", "0")) == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(View.inflate(this, R.layout.swipe_tutorial, null)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else if (Integer.parseInt(sharedPreferences.getString("trigger_action", "0")) == 2) {
                AlertDialog.Builder half = new AlertDialog.Builder(this);
                half.setView(View.inflate(this, R.layout.swipe_tutorial_half, null)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                half.create().show();
            }
        }
        // The service is stopped and started again after every change, whatever the key.
        stopService(new Intent(this, SWKeyService.class));
        startService(new Intent(this, SWKeyService.class));
    }

    /**
     * Preferences are told apart by their title text compared with string resources, so changing a
     * title string changes which branch matches.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getTitle().equals(getResources().getString(R.string.title_service))) {
            // Starts or stops the service depending on SWKeyService.isRunning; this is the only
            // branch that returns true.
            if (SWKeyService.isRunning) {
                stopService(new Intent(this, SWKeyService.class));
            } else {
                startService(new Intent(getApplicationContext(), SWKeyService.class));
            }
            return true;
        } else if (preference.getTitle().equals(getResources().getString(R.string.title_screenlock))) {
            // adminHelp is null whenever the probe failed, so both admin branches then fall
            // through to the unsupported toast.
            if (isAdminSupported && this.adminHelp != null) {
                if (!this.adminHelp.isAdminActive()) {
                    this.adminHelp.addAdmin();
                } else {
                    Toast.makeText(this, "Already enabled. Don't need to enable twice.", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            Toast.makeText(this, "Not supported! This feature works on 2.2 and up.", Toast.LENGTH_LONG).show();
            return false;
        } else if (preference.getTitle().equals(getResources().getString(R.string.title_screenlock_disable))) {
            if (isAdminSupported && this.adminHelp != null) {
                if (this.adminHelp.isAdminActive()) {
                    this.adminHelp.removeAdmin();
                    Toast.makeText(this, "Disabled. To use screenlock again, you need to enable this.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Already Disabled. Don't need to disable twice!", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            Toast.makeText(this, "Not supported! This feature works on 2.2 and up.", Toast.LENGTH_LONG).show();
            return false;
        } else if (preference.getTitle().equals(getResources().getString(R.string.title_order))) {
            // Order management and remap open their screens only on the paid build; otherwise the
            // upgrade dialog is shown.
            if (this.isPaid) {
                startActivity(new Intent(this, ManageOrder.class));
            } else {
                showMarketLink();
            }
            return false;
        } else if (preference.getTitle().equals(getResources().getString(R.string.title_more))) {
            startActivity(new Intent(this, more.class));
            return false;
        } else if (preference.getTitle().equals(getResources().getString(R.string.title_trigger_length))) {
            startActivity(new Intent(this, areaSetting.class));
            return false;
        } else if (preference.getTitle().equals(getResources().getString(R.string.title_remap))) {
            if (this.isPaid) {
                startActivity(new Intent(this, Remap.class));
            } else {
                showMarketLink();
            }
            return false;
        } else if (!preference.getTitle().equals(getResources().getString(R.string.title_share))) {
            return false;
        } else {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Get Button Savior!");
            i.putExtra(Intent.EXTRA_TEXT, "I am recommending you to get the app, Button Savior, from Android Play Store. Get it from http://play.google.com/store/apps/details?id=com.smart.swkey.nonroot");
            startActivity(Intent.createChooser(i, "Share to friends!"));
            return false;
        }
    }

    /**
     * hideClose is enabled only when auto_hide is non-zero and clickHide is true; e.g. auto_hide
     * "5" with clickHide false disables it.
     */
    private void checkCloseRemove() {
        int autoHide = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("auto_hide", "0"));
        boolean clickHide = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("clickHide", false);
        if (autoHide == 0 || !clickHide) {
            findPreference("hideClose").setEnabled(false);
        } else {
            findPreference("hideClose").setEnabled(true);
        }
    }

    /**
     * Upgrade prompt for paid-only options; Get Now opens the pro package's store page, and
     * Dismiss only closes the dialog.
     */
    private void showMarketLink() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Get Pro to enable this feature").setCancelable(true).setPositiveButton("Get Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.smart.swkey.pro"));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(marketIntent);
                dialog.dismiss();
            }
        }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Back finishes this activity directly.
     */
    public void onBackPressed() {
        finish();
    }
}
