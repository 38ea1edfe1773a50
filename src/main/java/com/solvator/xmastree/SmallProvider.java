/*
 * Subclass of BaseProvider that adds only its own log tag.
 */
package com.solvator.xmastree;

public class SmallProvider extends BaseProvider {
	protected static final String TAG = ">SmallProvider";
}
