/*
 * Runs each widget's animation as a chain of one-shot alarms. WIDGET_OK_PRESSED plus an id marks
 * the animation active, resets the frame, records the start time, draws, schedules
 * WIDGET_ALARM_TRIGGERED plus the id after animDeltaTimeMilis and saves state. Each alarm redraws
 * and reschedules until animTotalTimeSeconds have passed, then clears the active flag. An image
 * click opens TreeChangeAct for that widget, and boot restarts DataService. State is shared
 * through the static fields of DataService.
 */
package com.solvator.xmastree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class WT1broadcastReceiver extends BroadcastReceiver {

	private String TAG = ">WT1broadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if( action.equals( "android.intent.action.BOOT_COMPLETED" ) ){
			// When the stored global flag is zero or less, the service is stopped before it is
			// started again.
			if( WT1sharedPrefs.getGlobalInt( context, "ServiceClearShutdown") <= 0 )
				context.stopService(new Intent( context, DataService.class ));
			context.startService(new Intent( context, DataService.class ));
		}else if( action.contains("WIDGET_ALARM_TRIGGERED") )
        {
        	// The id is the action's suffix, so "WIDGET_ALARM_TRIGGERED12" gives 12; a non-numeric
        	// suffix throws NumberFormatException.
        	int iId = Integer.decode( action.substring( "WIDGET_ALARM_TRIGGERED".length() ));
        	if( iId < 0 )return;
        	StateServiceData tmpData = DataService.data.get(iId);
        	if( tmpData == null )
        		return;
        	// Elapsed milliseconds against seconds times 1000L in long arithmetic; a 30-second
        	// animation keeps redrawing until 30000 ms after the start.
        	if(SystemClock.elapsedRealtime() - tmpData.animStartingTime < (tmpData.animTotalTimeSeconds) *1000L )
        	{
        		BaseProvider.fastUpdateWidget( context, DataService.appWidgetManager, iId,  tmpData );	
            	ComponentName receiverName = new ComponentName( context, WT1broadcastReceiver.class);
        		Intent doSth   = new Intent( "WIDGET_ALARM_TRIGGERED" + iId);
        		doSth.setComponent( receiverName );
        		// Actions differ per widget, so each widget has its own PendingIntent, and setting
        		// it again replaces that widget's pending alarm.
        		PendingIntent animAlarmPendingIntent = PendingIntent.getBroadcast( context, 0, doSth, PendingIntent.FLAG_UPDATE_CURRENT);
        		// ELAPSED_REALTIME does not wake a sleeping device, so frames wait until it is
        		// awake.
        		DataService.animAlarmManager.set( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +  tmpData.animDeltaTimeMilis, animAlarmPendingIntent);
        		return;
        	}else
        	{
        		tmpData.animAcvite = false;
        		return;
        	}
        }else if( action.contains("WIDGET_OK_PRESSED") )
        {
        	int iId = Integer.decode( action.substring( "WIDGET_OK_PRESSED".length() ));
        	StateServiceData tmpData = DataService.data.get(iId);
        	// An active animation ignores further OK presses, so a second alarm chain is not
        	// started.
        	if( tmpData == null || tmpData.animAcvite )
        		return;
			tmpData.animAcvite = true;
			tmpData.animCurrentFrame = 0;
			tmpData.animDirection = 1;
			tmpData.animStartingTime = SystemClock.elapsedRealtime();
        	BaseProvider.fastUpdateWidget( context, DataService.appWidgetManager, iId,  tmpData );
			ComponentName receiverName = new ComponentName( context, WT1broadcastReceiver.class);
			Intent doSth   = new Intent( "WIDGET_ALARM_TRIGGERED" + iId);
			doSth.setComponent( receiverName );
			PendingIntent animAlarmPendingIntent = PendingIntent.getBroadcast( context, 0, doSth, PendingIntent.FLAG_UPDATE_CURRENT);
			DataService.animAlarmManager.set( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +  tmpData.animDeltaTimeMilis, animAlarmPendingIntent);
			DataService.saveAllData();
			return;
        }else if( action.contains("WIDGET_IMAGE_CLICKED") )
        {
       	
        	int iId = Integer.decode( action.substring( "WIDGET_IMAGE_CLICKED".length() ));  	
        	Intent changeIntent = new Intent( context, TreeChangeAct.class );
        	changeIntent.putExtra("WIDGET_ID", iId);
        	// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed.
        	changeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        	context.startActivity( changeIntent );

        	return;
        }
	}
}
