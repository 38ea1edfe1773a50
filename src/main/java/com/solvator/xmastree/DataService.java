/*
 * Background service that owns the shared widget state map and persists it to data.dat in the
 * app's files directory. onCreate sets the file, loads the map when none is in memory, starts a
 * thread that saves it every ten minutes, and rebuilds each stored widget, dropping ids that no
 * longer exist. Other classes reach the map and its lock through static fields.
 */
package com.solvator.xmastree;

import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DataService extends Service {
	private static String TAG = ">DataService";
	public static Object synchObjectExternal = new Object();
	public static Object synchObject = new Object();
	public static Object synchConfigurationChange = new Object();
	//data being modified in background thread, so need to synch access to data
	public static Object synchHashMap = new Object();
	/**
	 * Widget id to animation state; null until initVars creates or loads it and again after
	 * flushData, so callers check for null first.
	 */
	public static HashMap<Integer,StateServiceData> data;
	private boolean _serviceActive;
	public static AlarmManager animAlarmManager;
	public static AppWidgetManager appWidgetManager;
	private Thread _thrd;
	/**
	 * Set in onCreate; flushData, saveAllData and loadAllData need it assigned first.
	 */
	private static File _theFile;
	
	
	/**
	 * deletes the saved data file and drops the data held in memory
	 */
	public static void flushData()
	{
		if(_theFile.exists()){
			_theFile.delete();
		}
		data = null;
	}
	
	/**
	 * Serializes the whole map under synchHashMap, so every StateServiceData must be Serializable.
	 * Does nothing while data is null, and IO errors are only printed.
	 */
	public static void saveAllData(){
		if(data!=null)
		{
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(_theFile);
				ObjectOutputStream objStream = new ObjectOutputStream(outStream);
				// Only the serialization holds the map lock; opening and closing the file happen
				// outside it.
				synchronized(synchHashMap){
					objStream.writeObject(data);
				}
				objStream.flush();
				objStream.close();
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(outStream);
			}
		}
	}
	public static void loadAllData(){
		//don't check if file exists, just catch the exceptions
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(_theFile);
			ObjectInputStream objStream = new ObjectInputStream(inStream);
			// Replaces the map object wholesale; on any caught failure data keeps its previous
			// value, which in initVars is a fresh empty map.
			data = (HashMap)objStream.readObject();
			objStream.close();
			inStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inStream);
		}
	}

	/** closes a stream that an error may have left open */
	private static void closeQuietly(Closeable stream){
		try {
			if(stream!=null)
				stream.close();
		} catch (IOException e) {
		}
	}
	
	
	Runnable mTask = new Runnable() {  
		public void run() {  
			long smaller_delta;
			//save every 10 min
			smaller_delta=600000L;
			// Each pass waits up to 600000 ms or until notified, then saves, so the notify from
			// onDestroy triggers one last save before the loop sees _serviceActive false.
			while(_serviceActive){

				//allways wait one delta cycle first
				synchronized(synchObject)
				{
					try{
						synchObject.wait(smaller_delta);
						saveAllData();
					}
					catch(Exception ex){
					}
				}
			}
		}  
	};

	public DataService()
	{
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Blocks this callback up to 1500 ms unless synchConfigurationChange is notified, before
		// passing the change on.
		synchronized(synchConfigurationChange){
			try {
				synchConfigurationChange.wait(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Set<Integer> keys = data.keySet();
		if(keys!=null)
			super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		// _theFile must be set before initVars, whose loadAllData reads it; buildWidgets runs
		// after so appWidgetManager and data exist.
		String pathToFile = this.getFilesDir().getAbsolutePath();
		_theFile = new File(pathToFile+"/data.dat");
		initVars();
		buildWidgets();
		// ServiceRunning is cleared in onDestroy and ServiceClearShutdown set in finalize.
		WT1sharedPrefs.setGlobal(this, "ServiceRunning", 1);
		WT1sharedPrefs.setGlobal(this, "ServiceClearShutdown", 0);
	}
	private void buildWidgets(){
		if(data != null){
			synchronized(synchHashMap){
				Set<Integer> keys = data.keySet();
				if(keys!=null){
					// Stale ids are removed only after iteration, since removing from a HashMap
					// while iterating its keySet throws ConcurrentModificationException; the lock
					// reCreateWidget takes on the same monitor is reentrant.
					ArrayList<Integer> nonValidIndexes = new ArrayList<Integer>();
					Iterator<Integer> i = keys.iterator();
					while(i.hasNext()){
						int key = i.next();
						boolean exist = BaseProvider.reCreateWidget(this, appWidgetManager, key);
						if(exist==false){
							nonValidIndexes.add(key);
						}
					}
					Iterator<Integer> iter = nonValidIndexes.iterator();
					while(iter.hasNext()){
						int key = iter.next();
						data.remove(key);
					}
				}
			}
		}
	}
	/**
	 * sets up the shared state, loads the saved data when absent and starts the save thread
	 */
	private void initVars(){
		_serviceActive = true;
		synchObject = new Object();
		animAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		appWidgetManager = AppWidgetManager.getInstance(this);
		// An in-memory map is kept as is; the file is read only when none exists.
		if(data==null){
			data = new HashMap<Integer,StateServiceData>();
			loadAllData();
		}
		
		// One save thread per service instance.
		if(_thrd==null)
		{
			_thrd=new Thread(null,mTask,"UpdateState_Service");
			_thrd.start();
		}
		// Wakes any thread waiting on synchObjectExternal now that data and the managers are set.
		synchronized(synchObjectExternal)
		{
			synchObjectExternal.notifyAll();
		}

	}

	
	@Override
	protected void finalize() throws Throwable {
		WT1sharedPrefs.setGlobal(this, "ServiceClearShutdown", 1);
		super.finalize();
	}

	protected void onStartCommand_2(Intent intent, int startId, int flags) {
	}
	@Override
	public void onStart(Intent intent, int startId)
	{
		// data is null again after flushData, so a start command re-initializes state.
		if(data==null)
			initVars();
		super.onStart(intent, startId);
	}
	@Override
	public void onDestroy(){
		WT1sharedPrefs.setGlobal(this, "ServiceRunning", 0);
		if (synchObject != null){
			synchronized (synchObject)
			{
				// Cleared while holding the lock the save thread waits on, so it sees false once
				// it wakes.
				_serviceActive=false;
				synchObject.notify();//wake the save thread so it can finish
			}
		}

		super.onDestroy();
	}
	@Override
	public void onLowMemory() {
		//written in case data needs to be reloaded
		saveAllData();
		super.onLowMemory();
	}




}
