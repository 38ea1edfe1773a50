/*
 * Describes one catalogue animation, with its display text, icon, frame image URIs and install
 * state. SdAnimScaner reads framesURI and name when it installs, and sets installationStatus and
 * installationDirectory when a folder's conf.info matches the name.
 */
package com.solvator.xmastree.onlinecatalog;

import java.io.Serializable;
import java.util.ArrayList;

public class AnimationObj implements Serializable {

	private static final long serialVersionUID = 1L;
	
	static final int MAX_ANIMATION_FRAMES = 10;
	public int animationLen = 0;
	
	public String animIco;
    public int icoIn = 0;
    public boolean preInst = false;
    public String name = "Christmas Tree Ultimate";
    public String author = "Anim Author";
    public String description = "Pierwszy super widget w katalogu";
    /**
     * The constant only presizes the list; more than MAX_ANIMATION_FRAMES URIs can still be added.
     */
    public ArrayList<String> framesURI = new ArrayList <String>(MAX_ANIMATION_FRAMES);
    public int installationStatus = 0; //0-not installed, 1-installed
    //Element zainstalowany: $root/anim_N/pict_x.png oraz $root/anim_N/conf.info
    //conf.info zawiera nazwe animacji
    public String installationDirectory;
    public String promoImgURI;


}
