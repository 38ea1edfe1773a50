/*
 * Names the two frame-stepping orders that BaseProvider.fastUpdateWidget applies, plus
 * per-animation fields.
 */
package com.solvator.xmastree;

class AnimationObject {
	public enum EanimType{
		DOWN_UP_UP_DOWN,
		DOWN_UP_DOWN_UP,
	};
	public int animId;
	public String name;
	public EanimType animType;
	public short animDeltaTimeMilis;
	public short frameNr;
}
