package com.smart.swkey.nonroot;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Thin wrapper over DevicePolicyManager for the screen lock. Loading this class throws if the
 * platform has no device policy manager, so callers can probe for it with checkAvailable.
 */
public class adminHelper {
	static {
		try {
			Class.forName("android.app.admin.DevicePolicyManager");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private Context mContext;
	private DevicePolicyManager dpm;
	private ComponentName admin;

	public adminHelper(Context context) {
		mContext = context;
		dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Every admin call below names this one receiver component.
		admin = new ComponentName(context, adminReceiver.class);
	}

	/**
	 * Empty: calling it only forces this class to load. That runs the static check, which throws
	 * when the policy manager is missing.
	 */
	public static void checkAvailable() {
	}

	public boolean isAdminActive() {
		return dpm.isAdminActive(admin);
	}

	/**
	 * Opens the system screen that asks the user to activate this app as device admin.
	 */
	public void addAdmin() {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, mContext.getString(R.string.device_admin_description));
		// No new-task flag is added, so mContext must be an activity for this start to work.
		mContext.startActivity(intent);
	}

	public void removeAdmin() {
		dpm.removeActiveAdmin(admin);
	}

	/**
	 * Locks the screen now; false when the admin right has not been granted.
	 */
	public boolean lockScreen() {
		// lockNow throws a SecurityException without the admin right, so the check comes first and
		// reports false instead.
		if (!isAdminActive())
			return false;
		dpm.lockNow();
		return true;
	}

	/**
	 * The device admin receiver named in the manifest; the screen lock needs nothing from it.
	 */
	public static class adminReceiver extends DeviceAdminReceiver {
	}
}
