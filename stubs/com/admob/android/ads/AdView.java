/*
 * Stand-in for the AdMob ad banner, which is not rebuilt here: an empty view that layouts can
 * inflate; it keeps its request interval and shows no ad.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private int requestInterval;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRequestInterval(int seconds) {
		requestInterval = seconds;
	}
}
