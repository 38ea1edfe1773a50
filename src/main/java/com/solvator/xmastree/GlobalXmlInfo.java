/*
 * Holds the parsed GlobalApkInfo attributes and its Animation entries in document order.
 */
package com.solvator.xmastree;

import java.util.ArrayList;

class GlobalXmlInfo {
	public int versionNr;
	public String name;
	public String layoutResName;
	public ArrayList<AnimXmlElement> animInfo;
}
