/*
 * Configuration screen that the widget host opens when a widget is added. The result is set to
 * cancelled first. The save button creates the widget through BaseProvider.createWidget and
 * returns RESULT_OK with the widget id. Creating the screen also starts DataService.
 */
package com.solvator.xmastree;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

/**
 * The configuration screen for the widget.
 */
public class WT1configure extends Activity {

	EditText mAppWidgetPrefix;
	/**
	 * Stays INVALID_APPWIDGET_ID when the extras are missing or lack the id.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private String TAG = ">WT1Configure";

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final Context context = WT1configure.this;
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			BaseProvider.createWidget(context, appWidgetManager,
					mAppWidgetId);

			Intent resultValue = new Intent();
			resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			// RESULT_OK with EXTRA_APPWIDGET_ID tells the host the widget was set up.
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Set first, so leaving without saving reports a cancel.
		setResult(RESULT_CANCELED);

		setContentView( R.layout.widget_configure );
		findViewById( R.id.save_button ).setOnClickListener(mOnClickListener);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// finish only schedules the close; the rest of onCreate still runs.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) 
		{
			// If this activity was started without an ID, bail now.
			finish();
		}

		// Ad banner
		AdManager.setTestDevices(new String[] { "emulator" });
		
		AdView mAd = (AdView)findViewById(R.id.ad );
     	mAd.setVisibility(View.INVISIBLE);
     	mAd.setRequestInterval( 80 );
		
		startService( new Intent(this, DataService.class ) );
		
	}
}
