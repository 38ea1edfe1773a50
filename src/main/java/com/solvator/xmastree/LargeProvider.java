/*
 * Reuses all BaseProvider behaviour unchanged, differing only in its own TAG value.
 */
package com.solvator.xmastree;

public class LargeProvider extends BaseProvider {

	protected static final String TAG = ">LargeProvider";

	public LargeProvider() {
		
	}
		
}
