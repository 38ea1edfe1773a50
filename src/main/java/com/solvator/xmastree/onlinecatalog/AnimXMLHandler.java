/*
 * Parses the online catalogue XML with SAX into the shared AnimationPackageList. Each
 * AnimPackageParam element adds a new AnimationPackage, and each Animation element adds an
 * AnimationObj to the package added most recently. Document order therefore matters: every
 * Animation must come after at least one AnimPackageParam. The flat object list passed in is only
 * cleared, never filled.
 */
package com.solvator.xmastree.onlinecatalog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AnimXMLHandler extends DefaultHandler 
{
	private ArrayList<AnimationObj> myObjList;
	AnimationPackageList myAnimPackageList;

	public AnimXMLHandler(ArrayList<AnimationObj> objList, AnimationPackageList animPackageList) 
	{
		myObjList 			= objList;
		myAnimPackageList 	= animPackageList;
	}

	// ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void startDocument() throws SAXException {
    	// Only the flat list is emptied; packages from an earlier parse stay in myAnimPackageList,
    	// and a second parse appends to them.
    	myObjList.clear();
    }

    @Override
    public void endDocument() throws SAXException {
             // Nothing
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,	String qName, Attributes atts) throws SAXException 
    {
    	// Matching uses localName, which SAX fills reliably only when the parser is
    	// namespace-aware.
    	if (localName.equals("AnimPackageParam")) 
        {
    		//Nowy obiekt animowany, ustawiamy wszystkie parametry
    		AnimationPackage newAnimPac = new AnimationPackage();
    		newAnimPac.name 	 = atts.getValue("package_name");
    		newAnimPac.author    = atts.getValue("package_author");
    		newAnimPac.marketURL = atts.getValue("package_market_url");
    		newAnimPac.animIco 	 = atts.getValue("package_ico");
    		newAnimPac.packege 	 = atts.getValue("package");
    		// getValue returns null for a missing attribute, so a package without package_update
    		// throws NullPointerException here. Any value other than "YES" leaves update false.
    		if(atts.getValue("package_update").equals("YES"))
    			newAnimPac.update = true;
    		myAnimPackageList.myPackages.add(newAnimPac);
        } 
    	
    	if (localName.equals("Animation")) 
        {
    		
    		//Nowy obiekt animowany, ustawiamy wszystkie parametry
    		AnimationObj newObj = new AnimationObj();
    		newObj.name 		= atts.getValue("name");
    		newObj.author		= atts.getValue("author");
    		newObj.description 	= atts.getValue("description");
    		newObj.animIco 		= atts.getValue("animation_ico");
        	String attrValue 	= atts.getValue("animation_len");
        	// A missing or non-numeric animation_len makes parseInt throw NumberFormatException,
        	// which stops the parse.
        	newObj.animationLen = Integer.parseInt(attrValue);
    		if(atts.getValue("pre_inst").equals("YES"))
    			newObj.preInst = true;
    		// Appends to the last package; if no AnimPackageParam came first, get(-1) throws
    		// IndexOutOfBoundsException.
    		myAnimPackageList.myPackages.get(myAnimPackageList.myPackages.size()-1).myListItems.add(newObj);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

    }
}
