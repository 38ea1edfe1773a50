/*
 * Per-widget animation state, serializable so it can be saved; rViews is transient, so the
 * RemoteViews array is not written and is null after reading back.
 */
package com.solvator.xmastree;

import android.widget.RemoteViews;

import java.io.Serializable;

class StateServiceData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int animTotalTimeSeconds;
  
 // animation state info
    public boolean animAcvite;
	/**
	 * Milliseconds from SystemClock.elapsedRealtime(), compared with animTotalTimeSeconds by the
	 * receiver.
	 */
	public long animStartingTime;
	public short animCurrentFrame;
	public byte animDirection;
	public short animEndFrameNr;
	public short animDeltaTimeMilis;
	public AnimationObject.EanimType animType;
	public int animResourceId;

	// Strings
	
	public String resPrefix;
	public String packageName;
	
	public transient RemoteViews[] rViews;
};
