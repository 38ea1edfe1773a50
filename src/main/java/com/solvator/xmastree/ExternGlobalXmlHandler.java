/*
 * SAX handler that turns a package's apk_global XML into a GlobalXmlInfo: a GlobalApkInfo element
 * starts a new record and each later Animation element appends an AnimXmlElement to it.
 * ExternResources.parseXML reads XmlData once parsing ends.
 */
package com.solvator.xmastree;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ExternGlobalXmlHandler extends DefaultHandler{
	public GlobalXmlInfo XmlData;
	private String TAG = ">ExternGlobalXmlHandler";
	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
	}

	@Override
	public void startDocument() throws SAXException {
		// Cleared per document so XML without GlobalApkInfo leaves XmlData null, which
		// parseConfigurationXML reports as -2.
		XmlData = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atr)
			throws SAXException {
		if (localName.equals("GlobalApkInfo")){
			this.XmlData = new GlobalXmlInfo();
			this.XmlData.name = atr.getValue("name");
			// Integer.decode also accepts hex such as 0x10. A missing attribute or a non-number
			// throws, and parseXML then leaves xmlData as it was.
			this.XmlData.versionNr = Integer.decode(atr.getValue("version"));
			this.XmlData.layoutResName = atr.getValue("layoutResName");
			this.XmlData.animInfo = new ArrayList<AnimXmlElement>();
		}
		if (localName.equals("Animation")){
			// Animation elements before any GlobalApkInfo are ignored; a second GlobalApkInfo
			// replaces the record and drops earlier animations.
			if(this.XmlData!=null){
				AnimXmlElement newEl = new AnimXmlElement();
				newEl.versionNr = Integer.decode(atr.getValue("version"));
				newEl.name = atr.getValue("name");
				newEl.description = atr.getValue("description");
				newEl.promoGraphicId = atr.getValue("promoGraphic");
				newEl.numberOfFrames = Integer.decode(atr.getValue("numberOfFrames"));
				newEl.deltaFrameTimeMilis = Integer.decode(atr.getValue("deltaFrameTimeMilis"));
				// parseAndCreateRemoteViews maps 0 to DOWN_UP_DOWN_UP and 1 to DOWN_UP_UP_DOWN.
				newEl.animType = Integer.decode(atr.getValue("animType"));
				newEl.resPrefix = atr.getValue("resPrefix");
				this.XmlData.animInfo.add(newEl);
			}
		}
	}
	
	
}
