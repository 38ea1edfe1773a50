/*
 * Groups the AnimationObj entries of one catalogue package together with its metadata. Being
 * Serializable lets InstallPackage receive it through Intent extras, so every field type must stay
 * serializable.
 */
package com.solvator.xmastree.onlinecatalog;

import java.io.Serializable;
import java.util.ArrayList;

public class AnimationPackage implements Serializable{

	private static final long serialVersionUID = 1L;
	public ArrayList <AnimationObj> myListItems = new ArrayList <AnimationObj> ();
	public String name;
    public String animIco;
    public String author;
    public String promoURL;
    public String marketURL;
    public String packege; //nazwa pakietu
    int icoIn = 0;
    public int installationStatus = 0;
    public boolean update = false;
}
