/*
 * Shows the info screen with an AdMob banner and closes itself when the ok_start_1 layout is
 * tapped.
 */
package com.solvator.xmastree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

public class InfoAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoact);
		LinearLayout l = (LinearLayout)findViewById(R.id.ok_start_1);
		/* "emulator" is needed to test locally on emulator*/
		AdManager.setTestDevices( new String[] {"emulator",} );
		AdManager.setAllowUseOfLocation(true);
		AdView mAd = (AdView)findViewById(R.id.ad);
		mAd.setVisibility(1);
		mAd.setRequestInterval(80);
		// Tapping anywhere in ok_start_1 finishes the activity without returning a result.
		l.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}


		});

	}
}
