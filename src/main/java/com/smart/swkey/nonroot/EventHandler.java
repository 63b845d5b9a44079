/*
 * An accessibility service that turns this app's private broadcasts into system global actions:
 * home, recents, back, notifications, quick settings and the power dialog. When connected it sets
 * SWKeyService.accessibility to true and registers its receiver. On destroy it sets the flag back
 * to false and unregisters the receiver.
 */
package com.smart.swkey.nonroot;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.content.ContextCompat;

public class EventHandler extends AccessibilityService {

	/**
	 * Kept in a field so the same instance can be passed to unregisterReceiver in onDestroy.
	 */
	private event receiver = new event();
	
	/**
	 * Accessibility events are not used. The service exists only for performGlobalAction.
	 */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
		
	}

	@Override
	public void onInterrupt() {

	}
	
	@Override
	protected void onServiceConnected() {
		Log.d("button", "service connected");
		SWKeyService.accessibility = true;
		registerIntent();
	}
	
	@Override
	public void onDestroy() {
		SWKeyService.accessibility = false;
		unregisterIntent();
	}
	 
	private void registerIntent() {
		IntentFilter intentF = new IntentFilter();
		intentF.addAction("com.smart.swkey.nonroot.home");
		intentF.addAction("com.smart.swkey.nonroot.task");
		intentF.addAction("com.smart.swkey.nonroot.back");
		intentF.addAction("com.smart.swkey.nonroot.noti");
		intentF.addAction("com.smart.swkey.nonroot.toggle");
		intentF.addAction("com.smart.swkey.nonroot.power");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app.
		ContextCompat.registerReceiver(this, receiver, intentF, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	private void unregisterIntent() {
		unregisterReceiver(receiver);
	}
	
	private class event extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only the six actions compared here, so getAction is non-null, and
			// each action maps to exactly one global action.
			if (intent.getAction().equals("com.smart.swkey.nonroot.home")) {
				performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
			} else if (intent.getAction().equals("com.smart.swkey.nonroot.task")) {
				performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
			} else if (intent.getAction().equals("com.smart.swkey.nonroot.back")) {
				performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
			} else if (intent.getAction().equals("com.smart.swkey.nonroot.noti")) {
				performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
			} else if (intent.getAction().equals("com.smart.swkey.nonroot.toggle")) {
				performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
			} else if (intent.getAction().equals("com.smart.swkey.nonroot.power")) {
				performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
			}
		}
		
	}

}
