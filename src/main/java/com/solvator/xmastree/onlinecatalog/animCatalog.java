/*
 * Lists on-line animation packages and helps install them. A background thread downloads an XML
 * catalog, parses it with SAX into a fresh package list, and then posts the merge onto the UI
 * thread. There the packages are appended to the list backing the adapter, marked installed or
 * not, and their names are serialized to a private file before the view refreshes. Tapping a row
 * opens InstallPackage for a result. If it returns RESULT_OK, the market URL of the remembered row
 * is opened. Installation flags are refreshed on resume and after each sub-activity.
 */
package com.solvator.xmastree.onlinecatalog;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvator.xmastree.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class animCatalog extends ListActivity implements AdapterView.OnItemClickListener { 
	
	ListView animList;
	private ArrayList<AnimationObj> myListItems;
	/**
	 * Its myPackages list is the adapter's backing data, so every change to it needs a
	 * notifyDataSetChanged to show.
	 */
	private AnimationPackageList myAnimationPackageList;
	
	private AnimationAdapter myAdapter;
	/**
	 * Static handle set in onCreate so the download Runnable can post infErr back onto the UI
	 * thread.
	 */
	private static animCatalog myAct; 
	private static final int ACTIVITY_CREATE = 0;
	/**
	 * Holds -1 until a row is tapped; onActivityResult reads it to pick the market URL.
	 */
	private int selectedAnimIndx = -1; 
	private Thread _thrd;
	private static final String TAG = "ANIM_CATALOG";
	private Runnable mTask;
	static public int tmp_recon_loop = 1; 
	private ArrayList<String> _packagesNames;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Assigned before the thread starts because the download Runnable dereferences myAct on
        // failure.
        myAct = this; 
        myAnimationPackageList = new AnimationPackageList();
        myListItems = new ArrayList<AnimationObj>();
	     
        Toast.makeText(this, "Getting on-line data...", Toast.LENGTH_LONG).show();
	
        myAdapter = new AnimationAdapter(this, R.layout.row, myAnimationPackageList.myPackages);
		
        // The merge is posted with runOnUiThread and cannot run until onCreate returns, so the
        // adapter is attached by then.
        startThreadToGetOnLineData(); 
        getListView().setOnItemClickListener(this); 
        setListAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    
	/**
	 * Called when the activity is resumed.
	 */
    @Override 
    protected void onResume() {
    	super.onResume();
    	// Packages may have been installed or removed while the activity was hidden, so the flags
    	// are recomputed on every resume.
    	checkInstalledAnims(); 
    	myAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Try to reconnect to server and get last animations list.
	 */
    public int tryReconnect() {
    	// Runs the download on the calling thread and returns 0 on success or -1 on any exception.
    	int ret = getAnimatedObjList(); // get on-line data
		if(ret == 0){
			checkInstalledAnims();
			myAdapter.notifyDataSetChanged();
		}
		return ret; 
    }
    
	/**
	 * Show connection error toast.
	 */
    public void infErr() { 
        Toast.makeText(this, "Connection error, try one more time.", Toast.LENGTH_LONG).show();
    }
    
	/**
	 * Starts the thread that gets data from server; the error toast is shown on the UI thread.
	 */
	private void startThreadToGetOnLineData(){
        mTask = new Runnable() {
            int ret = 1; 
			@Override
			public void run() {
				ret = getAnimatedObjList(); 
		        // Any nonzero result shows the toast; it is posted to the UI thread because a
		        // Toast can't be shown from this worker thread.
		        if(ret!=0)myAct.runOnUiThread(new Runnable() { public void run() { myAct.infErr(); } });
            }
        };
		_thrd = new Thread(mTask);
        _thrd.start();
	}
	
	/**
	 * Downloads and parses the on-line data on the calling thread, then adds the packages to the
	 * list and compares them with installed packages on the UI thread.
	 */
	private int getAnimatedObjList(){
		int result; 
        try{
            URL url = new URL("https://www.animcatalog.example/AW/androidinterface.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance(); 
            spf.setNamespaceAware(true); // AnimXMLHandler matches on localName
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // don't resolve external entities from the downloaded document
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e) {
                // parser doesn't support these features
            }
            // The download is parsed into a separate list so the adapter's list is never modified
            // from the background thread.
            final AnimationPackageList loaded = new AnimationPackageList();
            AnimXMLHandler myAnimXMLHandler = new AnimXMLHandler(myListItems, loaded);
			xr.setContentHandler( myAnimXMLHandler ); 
            InputStream in = url.openStream();
            try {
                xr.parse( new InputSource( in ) ); 
            }
            finally {
                // Closed in finally so the connection is released even when parsing throws.
                in.close();
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // Appends to whatever is already listed rather than replacing it, so each
                    // successful call adds its parsed packages again.
                    myAnimationPackageList.myPackages.addAll(loaded.myPackages);
                    checkInstalledAnims(); 
                    saveLoadedPackages(); 
                    myAdapter.notifyDataSetChanged();
                }
            });
            // 0 only means the merge was posted, not that it has already run.
            result = 0;
        } 
        catch( Exception e ){
            e.printStackTrace();
			result = -1;
        }
		return result; 
	}
	
	/**
	 * Check which anim packages are already installed.
	 */
	private void checkInstalledAnims(){
		for(int i = 0; i<myAnimationPackageList.myPackages.size(); i++){
			// installationStatus becomes 1 for installed packages and 0 otherwise.
			if(checkPackage(this,myAnimationPackageList.myPackages.get(i).packege) == 0){
				myAnimationPackageList.myPackages.get(i).installationStatus = 1; 
			}
			else {
				myAnimationPackageList.myPackages.get(i).installationStatus = 0; 
			}
		}
	}
	
	/**
	 * Check if package is installed.
	 */
	private int checkPackage(Context locContext, String packname){
		int ret; 
		try{
			// The context isn't used; the call serves only as an existence test, because it throws
			// NameNotFoundException for an absent package.
			locContext.createPackageContext(packname, Context.CONTEXT_IGNORE_SECURITY);
			ret = 0; 
		}
		catch (PackageManager.NameNotFoundException e){
			ret = -1; 
		}
		return ret;
	}
	
	/**
	 * Saves the loaded package names to a file.
	 */
	private void saveLoadedPackages(){
		int iSize = myAnimationPackageList.myPackages.size();
		// An empty list writes nothing, leaving any earlier conf.dat untouched.
		if(iSize != 0) {			
			_packagesNames = new ArrayList<String>();

			for(int i = 0; i<iSize; i++) {
				AnimationPackage el = myAnimationPackageList.myPackages.get(i);	
				_packagesNames.add(el.packege); 
			}
			
			writeToFile(_packagesNames); 
		}
	}
	
	/**
	 * Saves the data from an object to the file
	 */
	private void writeToFile(Object obj){
		String pathToFile; 
		FileOutputStream outStream;
		ObjectOutputStream objStream;
		
		// The guard checks the field, not obj, so callers must build _packagesNames first.
		if(_packagesNames != null){
			pathToFile = getFilesDir().getAbsolutePath();
			// FileOutputStream truncates it, so each save replaces the previous name list.
			File file = new File(pathToFile + "/" + "conf.dat");
			
			try {
				// A failure here is only logged; the stream below still tries to open the file.
				file.createNewFile();
			} 
			catch (IOException e) {
				e.printStackTrace();
			} 
			
			try {
				outStream = new FileOutputStream(file);
				objStream = new ObjectOutputStream(outStream);  
				// Writes the ArrayList<String> of package names with Java serialization.
				objStream.writeObject(obj);
				objStream.flush();
				objStream.close();
				outStream.flush();
				outStream.close(); 
			} 
			
			catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Calls when sub activity finished.
	 */	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only resultCode is examined; requestCode is ignored and other result codes do nothing.
        switch (resultCode) {
	        case RESULT_CANCELED:
				checkInstalledAnims();
				myAdapter.notifyDataSetChanged();	        
	        	break;
	        case RESULT_OK:
				// Uses the index saved by the last tap, so it relies on the list not having shrunk
				// meanwhile.
				Uri marketUri = Uri.parse(myAnimationPackageList.myPackages.get(selectedAnimIndx).marketURL);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
				checkInstalledAnims();
				myAdapter.notifyDataSetChanged();	        	
	        	break;
        }
    }
    
	/**
	 * Starts sub activity to install package
	 */
	void startDownloadMenager(int itemInx){
		// Remembered because onActivityResult gets no row index back.
		selectedAnimIndx = itemInx; 
        Intent intent = new Intent(this, InstallPackage.class);
        // The package object travels as an Intent extra, so AnimationPackage must be Serializable
        // or Parcelable.
        intent.putExtra("ANIM",myAnimationPackageList.myPackages.get(itemInx));
        startActivityForResult(intent, ACTIVITY_CREATE);
	}

    /**
     * Call when view is tapped.
     *
     * @param parent, view, position, id - defined in parent function
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The position doubles as an index into myPackages because the adapter wraps that very
    	// list.
    	startDownloadMenager(position);
	}
}
