/*
 * Widget provider base that keeps each widget's animation state in DataService.data, keyed by
 * widget id. createWidget stores default state, saves the map and shows the first drawable with a
 * click intent aimed at WT1broadcastReceiver. reCreateWidget rebuilds a widget from stored state,
 * falling back to the defaults, and fastUpdateWidget advances one frame. Enabling and disabling
 * the provider toggle the receiver and settings components.
 */
package com.solvator.xmastree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class BaseProvider extends AppWidgetProvider {
	protected static final String TAG = ">BaseProvider";
	
	public BaseProvider() {
		
	}
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	}
	/**
	 * Drops each deleted widget's state; when the service has not created the map there is nothing
	 * to remove, and the lock is taken per id.
	 */
	public void onDeleted(Context context, int[] appWidgetIds) {
	    if(DataService.data != null){
			for(int i : appWidgetIds) {
				synchronized (DataService.synchHashMap) {
					DataService.data.remove(i);
				}
			}
	    }
	}

	@Override
	public void onDisabled(Context context) {
	    // Runs once the last widget of this provider is gone: disables both components without
	    // killing the process, then stops DataService.
	    PackageManager pm = context.getPackageManager();
	    pm.setComponentEnabledSetting(new ComponentName("com.solvator.xmastree","com.solvator.xmastree.WT1broadcastReceiver"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	    pm.setComponentEnabledSetting(new ComponentName("com.solvator.xmastree",".WT1settings"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	    context.stopService(new Intent(context, DataService.class));
	}

	@Override
	public void onEnabled(Context context) {
	    PackageManager pm = context.getPackageManager();
	    pm.setComponentEnabledSetting(new ComponentName("com.solvator.xmastree","com.solvator.xmastree.WT1broadcastReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	    pm.setComponentEnabledSetting(new ComponentName("com.solvator.xmastree",".WT1settings"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    final String action = intent.getAction();
	    // A deleted broadcast is handled here from a single EXTRA_APPWIDGET_ID, defaulting to
	    // INVALID_APPWIDGET_ID so a missing id is skipped; getExtras() must not be null.
	    if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
	        final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	            this.onDeleted(context, new int[] { appWidgetId });
	        }
	    } else {
	        super.onReceive(context, intent);
	    }
	}
	
	static void fastUpdateWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId,StateServiceData state){
		switch(state.animType){
		case DOWN_UP_UP_DOWN:
			// Ping-pong order: with 3 frames, starting at 0 with direction 1, the frames run 1, 2
			// (direction turns -1), 1, 0 (direction turns 1), 1, and so on.
			state.animCurrentFrame+=state.animDirection;
			if(state.animCurrentFrame<=0)
				state.animDirection=1;
			if(state.animCurrentFrame>=state.rViews.length-1)
				state.animDirection=-1;
			break;
		case DOWN_UP_DOWN_UP:
			// Wrap-around order: with 3 frames the sequence is 1, 2, 0, 1, 2. A direction of -1
			// left from the other type drives the frame negative, and the clamp below holds it at
			// 0.
			state.animCurrentFrame+=state.animDirection;
			if(state.animCurrentFrame>=state.rViews.length)
				state.animCurrentFrame=0;
			break;
		}
		// Clamps keep the index within 0 to animEndFrameNr-1, for example animEndFrameNr 3 and
		// frame 5 give frame 2.
		if(state.animCurrentFrame<0)
			state.animCurrentFrame=0;
		if(state.animCurrentFrame>=state.animEndFrameNr)
			state.animCurrentFrame=(short)(state.animEndFrameNr-1);
		appWidgetManager.updateAppWidget(appWidgetId, state.rViews[state.animCurrentFrame]);
	}
	
	/**
	 * Returns false when AppWidgetManager no longer knows the id or the final update throws, so
	 * buildWidgets can drop that id.
	 */
	static boolean reCreateWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId){
		AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
	    if (info == null) {
	        return false;
	    }
	 
		int ret;
		// A negative result means the package, layout or a frame drawable was not found; the
		// stored animation is then replaced by the tree1_ defaults.
		ret = ExternResources.parseAndCreateRemoteViewsLocally(context,appWidgetId);
		if(ret<0){
			//couldn't re-create RemoteViews locally, so lets use local resources
			BaseProvider.setWidgetStartingData(context, appWidgetId);
			ComponentName receiverName = new ComponentName(context, WT1broadcastReceiver.class); 
	        // The id is part of the action because every widget uses request code 0 and
	        // PendingIntent matching ignores extras, so otherwise FLAG_UPDATE_CURRENT would make
	        // widgets share one intent.
	        Intent doSth = new Intent("WIDGET_IMAGE_CLICKED"+appWidgetId);
	        doSth.putExtra("WIDGET_ID", appWidgetId);
	        doSth.setComponent(receiverName);
	        PendingIntent doSthPending = PendingIntent.getBroadcast(context, 0, doSth, PendingIntent.FLAG_UPDATE_CURRENT);
	 
	        // Get the layout for the App Widget and attach an on-click listener
	        // to the image
	        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_provider3); 
			views.setImageViewResource(R.id.prov3_main_img, DataService.data.get(appWidgetId).animResourceId);
			views.setOnClickPendingIntent(R.id.prov3_main_img, doSthPending);
			appWidgetManager.updateAppWidget(appWidgetId, views);
			
			return true;
		}else{
			//no service data yet, nothing more to do here
			if(DataService.data==null){
				return true;
			}
			DataService.data.get(appWidgetId).animAcvite=false;//force re-build
			try{
				appWidgetManager.updateAppWidget(appWidgetId,DataService.data.get(appWidgetId).rViews[0]);
				return true;
			}
			catch(Exception ex){
				return false;
			}
		}		
	}
	
	/**
	 * create the widget from scratch
	 */
	static void createWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId){
		ComponentName receiverName = new ComponentName(context, WT1broadcastReceiver.class); 
        Intent doSth = new Intent("WIDGET_IMAGE_CLICKED"+appWidgetId);
        doSth.putExtra("WIDGET_ID", appWidgetId);
        doSth.setComponent(receiverName);
        PendingIntent doSthPending = PendingIntent.getBroadcast(context, 0, doSth, PendingIntent.FLAG_UPDATE_CURRENT);
 
		// Starting data must be stored before data.get below reads it, and DataService.data must
		// already exist or the put throws.
		BaseProvider.setWidgetStartingData(context, appWidgetId);
		DataService.saveAllData();
		
        // Get the layout for the App Widget and attach an on-click listener
        // to the image
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_provider3);
        views.setImageViewResource(R.id.prov3_main_img, DataService.data.get(appWidgetId).animResourceId);
		views.setOnClickPendingIntent(R.id.prov3_main_img, doSthPending);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	/**
	 * Stores default state, replacing any existing entry: prefix tree1_, 3 frames, 100 ms apart,
	 * ping-pong order, from this app's own package.
	 */
	private static void setWidgetStartingData(Context context,int appWidgetId){
		StateServiceData newState = new StateServiceData();
		newState.resPrefix = "tree1_";
		newState.packageName = context.getPackageName();
		newState.animEndFrameNr = 3;
		newState.animTotalTimeSeconds = 10;
		newState.animCurrentFrame = 0;
		newState.animDeltaTimeMilis = 100;
		newState.animDirection = 1;
		newState.animResourceId = R.drawable.tree1_1;
		newState.animType = AnimationObject.EanimType.DOWN_UP_UP_DOWN;
		newState.animAcvite = false;
		synchronized (DataService.synchHashMap) {
			DataService.data.put(appWidgetId, newState);
		}
	}
}
