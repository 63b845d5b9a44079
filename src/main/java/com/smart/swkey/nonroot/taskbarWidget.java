/*
 * A home-screen widget that turns SWKeyService on or off and shows which state it is in. Every
 * redraw goes through buildViews, which picks the on or off image from the static
 * SWKeyService.isRunning flag and attaches a click broadcast aimed back at this provider.
 * onReceive handles two actions: the click action starts or stops the service and then flips the
 * flag, while the other action only redraws from the flag as it stands.
 */
package com.smart.swkey.nonroot;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.PendingIntentCompat;

public class taskbarWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// One RemoteViews is built once and pushed to every instance id, since all instances show
		// the same state.
		RemoteViews update = buildViews(context);
		for(int i=0;i<appWidgetIds.length;++i)
		{
			appWidgetManager.updateAppWidget( appWidgetIds[i], update); 
		}
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if(intent.getAction().equals("com.smart.swkey.nonroot.updatWidget"))
		{
			if(SWKeyService.isRunning)
				context.stopService(new Intent(context,SWKeyService.class));
			else
				context.startService(new Intent(context,SWKeyService.class));
			// The flag is flipped here instead of read back from the service, so the buildViews
			// call below draws the new state at once.
			SWKeyService.isRunning = !SWKeyService.isRunning;
			RemoteViews update = buildViews(context);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Updating by ComponentName redraws every instance of this provider, not only the one
			// that was tapped.
			appWidgetManager.updateAppWidget(new ComponentName(context,taskbarWidget.class) , update);
		}
		else if(intent.getAction().equals("com.smart.swkey.nonroot.updatWidgetFromService"))
		{
			// This path only redraws from the current flag and never starts or stops the service.
			RemoteViews update = buildViews(context);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context,taskbarWidget.class) , update);
		}
	}
	private RemoteViews buildViews(Context context)
	{
		RemoteViews update = new RemoteViews(context.getPackageName(),R.layout.appwidget);
		if(SWKeyService.isRunning)
			update.setImageViewResource(R.id.widget,R.drawable.widget_on);
		else
			update.setImageViewResource(R.id.widget,R.drawable.widget_off);
		// Setting the class makes the broadcast an explicit one that reaches this provider, where
		// onReceive matches the action string.
		Intent intent = new Intent("com.smart.swkey.nonroot.updatWidget");
		intent.setClass(context, taskbarWidget.class);
		// FLAG_UPDATE_CURRENT with request code 0 keeps one click intent, so the instances that
		// are not updated now still hold a valid one.
		PendingIntent pending = PendingIntentCompat.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, false);
		update.setOnClickPendingIntent(R.id.widget, pending);
		
		return update;
	}
}
