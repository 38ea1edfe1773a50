/*
 * Mutable holder for the package list that AnimXMLHandler appends to while parsing.
 */
package com.solvator.xmastree.onlinecatalog;

import java.util.ArrayList;

public class AnimationPackageList {
	public ArrayList <AnimationPackage> myPackages = new ArrayList <AnimationPackage> ();
}
