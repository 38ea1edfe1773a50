/*
 * Holds one Animation element's attributes as ExternGlobalXmlHandler reads them from a package's
 * XML.
 */
package com.solvator.xmastree;

class AnimXmlElement {
	public int versionNr;
	public int animType;
	public String name;
	public String description;
	public long dateCreated;
	public String promoGraphicId;
	public int numberOfFrames;
	public int deltaFrameTimeMilis;
	public String resPrefix;
}
