package com.solvator.xmastree;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds per-frame RemoteViews from drawables in another package, found by name: layout
 * widget_provider3, view prov3_main_img, frames resPrefix1..resPrefixN.
 */
public class ExternResources {
	private static final String TAG=">ExternResources";
	private Context externalContext;
	private int externalViewId,externalLayoutId;
	public GlobalXmlInfo xmlData;
	
	/**
	 * returns integer value < 0 if invalid package
	 */
	public static int checkPackage(Context locContext,String packName){
		try {
			locContext.createPackageContext(packName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			return(-1);
		}
		return(0);
	}
	
	/**
	 * remote view pre-generation (for resources that are located locally)
	 * @return
	    0: success
	   -1: internal failure (can't find views or layout with specified IDs)
	   -2: could not find a resource with "resPrefix%d" and number between 1 and total number of frames
	   -3: package with name "packageName" does not exist
	 */
	public static int parseAndCreateRemoteViewsLocally(Context localContext,int appWidgetId){
		Context extContext;
		int extLayoutId,extViewId;
		
        ComponentName receiverName = new ComponentName(localContext, WT1broadcastReceiver.class); 
        Intent doSth = new Intent("WIDGET_IMAGE_CLICKED"+appWidgetId);
        doSth.setComponent(receiverName);
        PendingIntent doSthPending = PendingIntent.getBroadcast(localContext, 0, doSth, PendingIntent.FLAG_UPDATE_CURRENT);

		
		StateServiceData el = DataService.data.get(appWidgetId);//TODO: need to synchronize access to this
		try {
			extContext = localContext.createPackageContext(el.packageName,Context.CONTEXT_IGNORE_SECURITY);
			extLayoutId = extContext.getResources().getIdentifier("widget_provider3", "layout", el.packageName);
			extViewId = extContext.getResources().getIdentifier("prov3_main_img", "id", el.packageName);
			// getIdentifier returns 0 when the name does not exist.
			if(extViewId==0)
			{
				Log.e(TAG,"ViewID in package "+el.packageName+" cannot be found!");
				return(-1);
			}
			if(extLayoutId==0)
			{
				Log.e(TAG,"LayoutID in package "+el.packageName+" cannot be found!");
				return(-1);
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG,"Package "+el.packageName+" not found!");
			return(-3);
		}
	       
		// One view per frame. Drawable names are 1-based, so prefix tree1_ with 3 frames needs
		// tree1_1, tree1_2 and tree1_3.
		el.rViews = new RemoteViews[el.animEndFrameNr];
		for(int i=0;i<el.animEndFrameNr;i++)
		{
			el.rViews[i] = new RemoteViews(extContext.getPackageName(),extLayoutId);
			int resId = extContext.getResources().getIdentifier(el.resPrefix+(i+1), "drawable", extContext.getPackageName());
			if(resId!=0)
			{
				el.rViews[i].setImageViewResource(extViewId, resId);
			}
			else
			{
				Log.e(TAG,"Resource "+el.resPrefix+(i+1)+" not found!");
				// On a missing frame rViews is left partly filled, and reCreateWidget falls back
				// to the bundled default.
				return(-2);
			}
			el.rViews[i].setOnClickPendingIntent(extViewId, doSthPending);
		}
		return(0);
	}
	
	
	/**
	 * Copies the chosen animation's settings into the widget state and builds its frames.
	 * parseConfigurationXML must have returned 0 first, because it sets externalContext, the
	 * layout and view ids, and xmlData.
	 */
	public void parseAndCreateRemoteViews(Context localContext,int selectedAnim,int appWidgetId){
		StateServiceData el = DataService.data.get(appWidgetId);
		ComponentName receiverName = new ComponentName(localContext, WT1broadcastReceiver.class); 
        Intent doSth = new Intent("WIDGET_IMAGE_CLICKED"+appWidgetId);
        doSth.putExtra("WIDGET_ID", appWidgetId);
        doSth.setComponent(receiverName);
        PendingIntent doSthPending = PendingIntent.getBroadcast(localContext, 0, doSth, PendingIntent.FLAG_UPDATE_CURRENT);

		AnimXmlElement anim = xmlData.animInfo.get(selectedAnim);
		int iSize = anim.numberOfFrames;
		// The short casts wrap for values above 32767.
		el.animDeltaTimeMilis = (short)anim.deltaFrameTimeMilis;
		el.animEndFrameNr = (short)anim.numberOfFrames;
		// The bare prefix names the preview drawable, and frames append 1..N to it.
		el.animResourceId = externalContext.getResources().getIdentifier(anim.resPrefix, "drawable", externalContext.getPackageName());
		el.resPrefix=anim.resPrefix;
		el.packageName = externalContext.getPackageName();
		// XML animType 0 is the wrapping order and 1 the bouncing order. Other values leave
		// el.animType as it was.
		switch(anim.animType){
		case 0:
			el.animType = AnimationObject.EanimType.DOWN_UP_DOWN_UP;
			break;
		case 1:
			el.animType = AnimationObject.EanimType.DOWN_UP_UP_DOWN;
			break;
		}
		el.rViews = new RemoteViews[iSize];

		for(int i=0;i<iSize;i++)
		{
			el.rViews[i] = new RemoteViews(externalContext.getPackageName(),externalLayoutId);
			int resId = externalContext.getResources().getIdentifier(anim.resPrefix+(i+1), "drawable", externalContext.getPackageName());
			if(resId!=0)
			{
				el.rViews[i].setImageViewResource(externalViewId, resId);
			}
			else
			{
				Log.e(TAG,"Resource "+anim.resPrefix+(i+1)+" not found!");
				// A missing frame stops the loop, and the later entries stay null.
				break;
			}
			el.rViews[i].setOnClickPendingIntent(externalViewId, doSthPending);
		}
	}
	
	/**
	 * Returns 0 on success; -1 if the layout, view or apk_global raw resource is missing; -2 if
	 * xmlData is null after parsing; -3 if the package is absent.
	 */
	public  int parseConfigurationXML(Context context,String packageName){
		int xmlId;
		try {
			externalContext = context.createPackageContext(packageName,Context.CONTEXT_IGNORE_SECURITY);
			externalLayoutId = externalContext.getResources().getIdentifier("widget_provider3", "layout", packageName);
			externalViewId = externalContext.getResources().getIdentifier("prov3_main_img", "id", packageName);
			xmlId= externalContext.getResources().getIdentifier("apk_global", "raw", packageName);	
			if(externalViewId==0)
			{
				Log.e(TAG,"ViewID in package "+packageName+" cannot be found!");
				return(-1);
			}
			if(externalLayoutId==0)
			{
				Log.e(TAG,"LayoutID in package "+packageName+" cannot be found!");
				return(-1);
			}
			if(xmlId==0)
			{	
				Log.e(TAG,"xmlID in package "+packageName+" cannot be found!");
				return(-1);
			}
			
			InputStream xmlStream = externalContext.getResources().openRawResource(xmlId);
			this.parseXML(xmlStream);
			try {
				xmlStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(xmlData == null)
			{
				Log.e(TAG, "xmlData from package "+packageName+" cannot be retreiveed!");
				return(-2);
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG,"Package "+packageName+" not found!");
			return(-3);
		}
		return(0);
	}
	
	/**
	 * On a parse failure xmlData keeps its earlier value.
	 */
	private void parseXML(InputStream inputStream){
		try{
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			/* ExternGlobalXmlHandler matches on localName, which needs a namespace-aware parser. */
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Don't resolve external entities from the foreign package's XML. */
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException fe) {
				/* Parser doesn't support these features; keep its defaults. */
			}
			/* Create a new ContentHandler and apply it to the XML-Reader*/
			ExternGlobalXmlHandler myAnimXMLHandler = new ExternGlobalXmlHandler();
			xr.setContentHandler(myAnimXMLHandler);
			/* Parse the xml-data from the stream. */
			xr.parse(new InputSource(inputStream));
			/* Parsing has finished. */
			/* The handler now provides the parsed data to us. */
			this.xmlData = myAnimXMLHandler.XmlData;
		}catch (ParserConfigurationException pce){
			/* Parser with specified options can't be built */
			pce.printStackTrace();
		} catch (SAXException se) {
			/* Parsing can cause an SAXException to be thrown. */
			se.printStackTrace();
		} catch (IOException ioe) {
			/* Can be thrown by xr.parse(). */
			ioe.printStackTrace();
		} catch (NumberFormatException nfe) {
			/* A numeric attribute of the package's XML is not a number. */
			nfe.printStackTrace();
		} catch (NullPointerException npe) {
			/* A numeric attribute of the package's XML is missing. */
			npe.printStackTrace();
		}
	}
	
}
