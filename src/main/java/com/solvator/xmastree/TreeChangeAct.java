/*
 * Lets the user set up one widget, whose id comes from the WIDGET_ID extra. The change button
 * gathers animation names from the packages listed in conf.dat plus two fixed package names, shows
 * a name dialog and then a duration dialog that writes the chosen seconds into that widget's
 * DataService.data entry and sets _choosed. The play button builds the widget's views, either from
 * the package that holds the chosen name or locally when nothing was chosen, then broadcasts
 * WIDGET_OK_PRESSED plus the id to WT1broadcastReceiver and closes. The download button opens
 * animCatalog.
 */
package com.solvator.xmastree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.solvator.xmastree.onlinecatalog.animCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TreeChangeAct extends Activity {

	private String TAG = ">TreeChangeAct";
	private boolean _choosed;
	private static Context _context;
	private int id;

	private StateServiceData _data;

	private HashMap<String, ExternResources> _packagesList;
	private ArrayList<String> _namesList;
	private String[] _stringTimeList;

	private String _selectedName;

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem aboutItem = menu.add(0, 0, 0, "About")
				.setIcon(android.R.drawable.ic_menu_info_details);
		aboutItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				displayHelp();
				return true;
			}
		});

		return true;
	}

	private void displayHelp() {
		new AlertDialog.Builder(this)
				.setTitle("About")
				.setMessage(R.string.help)
				.setPositiveButton(R.string.button_ok_ok,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// Do nothing
							}
						}).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_choosed = false;

		// Labels such as "30s" for 30; a label's position matches its index in timeListSeconds,
		// which the duration dialog relies on.
		_stringTimeList = new String[WT1settings.timeListSeconds.length];
		for (int i = 0; i < WT1settings.timeListSeconds.length; ++i) {
			_stringTimeList[i] = "" + WT1settings.timeListSeconds[i] + "s";
		}
		_context = getApplicationContext();
		// A missing extra gives -1; a bad id is only logged and setup continues.
		id = this.getIntent().getIntExtra("WIDGET_ID", -1);
		if (id <= 0) {
			Log.e(TAG, "Bad widget ID!!");
		}

		// Just in case service wasnt started for some reason..
		if (DataService.data == null)
			_context.startService(new Intent(_context, DataService.class));

		setContentView(R.layout.tree_change_layout);

		LinearLayout button = (LinearLayout) findViewById(R.id.id_but_change);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayAnimationChoiceMenu();
			}
		});

		// THE NEXT LINES ARE FOR THE AD BANNER
		AdManager.setTestDevices(new String[] { "emulator" });
		AdManager.setAllowUseOfLocation(true);
		final AdView mAd = (AdView) findViewById(R.id.ad);
		mAd.setVisibility(View.INVISIBLE);
		mAd.setRequestInterval(80);

		button = (LinearLayout) findViewById(R.id.id_but_play);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buildDataForWidget();
				TreeChangeAct.this.finish();
			}
		});

		button = (LinearLayout) findViewById(R.id.id_but_download);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent catalogIntent = new Intent(_context, animCatalog.class);
				// The activity is started from the application context, which needs
				// FLAG_ACTIVITY_NEW_TASK.
				catalogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(catalogIntent);
			}
		});

	}

	void displayAnimationChoiceMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick an Animation");

		loadAllPackages();

		// A dialog position equals the index in _namesList, so names[item] is the picked name.
		final int iSize = _namesList.size();
		String[] names = new String[iSize];
		for (int i = 0; i < iSize; ++i) {
			names[i] = _namesList.get(i);
		}

		builder.setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				_selectedName = names[item];
				displayTimeChoiceMenu();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	void displayTimeChoiceMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Animation Time");
		builder.setItems(_stringTimeList,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Expects DataService.data to hold an entry for this id; the seconds are
						// written into that shared object in place.
						_data = DataService.data.get(id);
						_data.animTotalTimeSeconds = WT1settings.timeListSeconds[item];
						// Marks that both dialogs finished; buildDataForWidget uses it to choose
						// between the package search and the local build.
						_choosed = true;
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void loadAllPackages() {
		_packagesList = new HashMap<String, ExternResources>();
		readPackagesListFromFile();
		// Put after reading conf.dat, so these two names replace any same-named entries with fresh
		// objects.
		_packagesList.put("com.solvator.xmastree", new ExternResources());
		_packagesList.put("com.solvator.widgets.widgetdat2",
				new ExternResources());

		_namesList = new ArrayList<String>();
		// HashMap order is unspecified, so the order of names in the dialog is not fixed.
		Set<String> sett = _packagesList.keySet();
		Iterator<String> it = sett.iterator();
		ExternResources ext;
		int ret;
		while (it.hasNext()) {
			String currentPack = it.next();
			ext = _packagesList.get(currentPack);
			// Any non-zero result skips the package; only -3 is logged.
			ret = ext.parseConfigurationXML(_context, currentPack);
			if (ret != 0) {
				if (ret == -3) {
					Log.e(TAG, "Not found : " + currentPack);
				}
				// forget about it
				continue;
			}
			int jSize = ext.xmlData.animInfo.size();
			for (int j = 0; j < jSize; ++j) {
				_namesList.add(ext.xmlData.animInfo.get(j).name);
			}
		}
	}

	private void readPackagesListFromFile() {
		String pathToFile = getFilesDir().getAbsolutePath();
		// Expected to hold a serialized ArrayList<String> of package names in the app's private
		// files directory.
		File file = new File(pathToFile + "/conf.dat");

		FileInputStream inStream;
		try {
			inStream = new FileInputStream(file);
			ObjectInputStream objStream = new ObjectInputStream(inStream);
			// The cast checks only for ArrayList; a non-String element throws ClassCastException
			// at the get below, which is caught.
			ArrayList<String> packagesNames = (ArrayList<String>) objStream
					.readObject();
			int iSize = packagesNames.size();
			for (int i = 0; i < iSize; ++i) {
				_packagesList.put(packagesNames.get(i), new ExternResources());

			}
			objStream.close();
			inStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "ClassNotFoundException !!");
			e.printStackTrace();
		} catch (ClassCastException e) {
			Log.e(TAG, "ClassCastException !!");
			e.printStackTrace();
		}

	}

	private void buildDataForWidget() {
		if( _choosed )
		{
			if( _packagesList == null )
				readPackagesListFromFile();
			
			{
				// Includes own package...
				
				Set<String> sett = _packagesList.keySet();	
				Iterator<String> it = sett.iterator();
				boolean found = false;
				ExternResources ext;
				String element = null;
				// Position of the match within one package's animInfo, reset for each package; the
				// third entry gives 2.
				int index = 0;
				while( it.hasNext() ){
					index = 0;
					element = it.next();
					ext = _packagesList.get(element); //this one won't be null
					// Packages whose XML failed to parse have no xmlData and are passed over.
					if( ext.xmlData != null && ext.xmlData.animInfo != null){
					Iterator<AnimXmlElement> it2 = ext.xmlData.animInfo.iterator();
					 
					while( it2.hasNext() ){
						AnimXmlElement el = it2.next();
						if(_selectedName.equals(el.name)){
							found = true;
							break;
						}
						index++;
					}
					if(found)break;
					}
				}
				if(!found){Log.e(TAG, "Ups... Cannot find element? ");}
				_packagesList.get(element).parseAndCreateRemoteViews( _context, index, id );
			}
			
		}else
			ExternResources.parseAndCreateRemoteViewsLocally(_context, id );
			
		// Trigger event in broadcast receiver
    	ComponentName receiverName = new ComponentName( _context, WT1broadcastReceiver.class);
    	// The id is appended to the action so each widget has its own action; the receiver parses
    	// the suffix back out.
    	Intent doSth   = new Intent( "WIDGET_OK_PRESSED" + id);
    	doSth.setComponent( receiverName );
    	doSth.putExtra("WIDGET_ID", id );
    	_context.sendBroadcast( doSth );
	}
}
