/*
 * Manages animations stored on external storage under AnimWidgets, with one folder anim_N per
 * animation holding pict_0.png, pict_1.png and so on, plus conf.info whose first line is the
 * animation name. scanForInstallations marks entries of the shared list as installed by matching
 * that name. installAnimation takes a folder name from getFirstEmptyDir, downloads the frames into
 * it and writes conf.info last. deleteAnimation removes a folder recursively. The ListView serves
 * only as the Context for Toasts, and all network and file work runs on the calling thread.
 */
package com.solvator.xmastree.onlinecatalog;

import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;

public class SdAnimScaner 
{
	private String[] dirList;
	private ArrayList<AnimationObj> myObjList;
	private ListView myListView;
	
	public SdAnimScaner(ArrayList<AnimationObj> objList, ListView v) 
	{
		myObjList = objList;
		myListView = v;
	}
	
	
		
	/////////////////////////////////////////////////////////
    /// Skanowanie prezentacji zainstalowanych
    /////////////////////////////////////////////////////////
    public void scanForInstallations()
    {
    	File file = new File(Environment.getExternalStorageDirectory() +
				"/AnimWidgets");
		// mkdir creates only the last path level, so it fails when external storage is missing;
		// the method then shows a Toast and returns without marking anything.
		if (!file.exists()) {
			if(!file.mkdir())
			{
				//SD Card directory required
				Toast.makeText(myListView.getContext(), "SD Card Required. Insert SD Card", Toast.LENGTH_LONG).show();
				return;
			}
		}		
		
    	FilenameFilter filter = new FilenameFilter() 
    	{
    		  public boolean accept(File dir, String name) 
    		  {
    			  return name.startsWith("anim_");
    		  }
    	};
    	
		// File.list returns an empty array when no anim_ folder exists, so nothing is marked; it
		// returns null when the path cannot be listed.
		dirList = file.list(filter);
		
		for(int i=0; i<dirList.length; i++)
		{
			//Try open conf.info
			try
			{
			    File file_inf = new File(Environment.getExternalStorageDirectory() + "/AnimWidgets/" + dirList[i] + "/conf.info");
				FileReader freader = new FileReader(file_inf);
			    LineNumberReader lnreader = new LineNumberReader(freader);
			    String line = lnreader.readLine();
			    // Only the first line is compared, exactly and case-sensitively, and readLine
			    // strips the "\r\n" that installAnimation writes.
			    if(line != null)
			    {
			    	//Oznacz zainstalowane anim dla danej listy
			    	for(int j=0; j<myObjList.size(); j++)
					{
						// Every entry with this name is marked, and a later folder with the same
						// name overwrites installationDirectory. Entries that match no folder keep
						// their previous status, because the scan never resets it to 0.
						if(myObjList.get(j).name.compareTo(line) == 0)
						{
							myObjList.get(j).installationStatus = 1;
							myObjList.get(j).installationDirectory = new String(dirList[i]);
						}
					}		    	
				}	
			    lnreader.close();
			}
			catch(Exception ex)
			{
				// A folder with no readable conf.info is skipped, and the scan goes on to the next
				// folder.
				ex.printStackTrace();
			}					
		}		
	
    }
    
    ///////////////////////////////
    /// Nazwa pierwszego wolnego folderu anim_N
    public String getFirstEmptyDir()
    {
    	// Starting at -1 means a single folder anim_0 yields max 0 and then anim_1.
    	int max=-1;

    	File file = new File(Environment.getExternalStorageDirectory() + "/AnimWidgets");
		if (!file.exists()) 
		{
			if(!file.mkdir())
			{
				//SD Card directory required
				Toast.makeText(myListView.getContext(), "SD Card Required. Insert SD Card", Toast.LENGTH_LONG).show();
				return null;
			}
		}
			
    	FilenameFilter filter = new FilenameFilter() 
    	{
    		  public boolean accept(File dir, String name) 
    		  {
    			  return name.startsWith("anim_");
    		  }
    	};
    	
		String[] children = file.list(filter);		
		// An empty array means no anim_ folders exist, so numbering starts at 0.
		if(children.length == 0)
			return "anim_0";
		

		for(int i=0; i<children.length; i++)
		{
			// substring(5) drops the "anim_" prefix. With folders anim_0 and anim_3, max becomes 3
			// and the result is anim_4, so gaps are not reused. A name such as anim_x makes
			// parseInt throw NumberFormatException.
			String numStr = children[i].substring(5);
			int num = Integer.parseInt(numStr);
			if(num > max)
				max = num;
		}
		max++;
		return "anim_" + max;			
	}

    
    
    ///////////////////////////////
	/// Usuniecie animacji
	void deleteAnimation(String folderName)
	{
    	// folderName is the value that scanForInstallations stores in installationDirectory.
    	File dir = new File(Environment.getExternalStorageDirectory() + "/AnimWidgets/" + folderName);
    	deleteDirectory(dir);
	}
    
	/**
	 * Works depth-first, removing files and subfolders before the folder itself, because
	 * File.delete cannot remove a non-empty directory. The return value reports only that last
	 * delete.
	 */
	static public boolean deleteDirectory(File path) 
	{
		   if( path.exists() ) {
		     File[] files = path.listFiles();
		     for(int i=0; i<files.length; i++) {
		        if(files[i].isDirectory()) {
		          deleteDirectory(files[i]);
		        }
		        else {
		          files[i].delete();
		        }
		     }
		   }
		   return( path.delete() );
	}
	
	void installAnimation(AnimationObj AnimObj)
	{
		//Tworzenie is sprawdzenie folderów
		String newFolderName = getFirstEmptyDir();
		File file = new File(Environment.getExternalStorageDirectory() + "/AnimWidgets/" + newFolderName);
		if (!file.exists()) 
		{
			if(!file.mkdir())
			{
				//SD Card directory required
				Toast.makeText(myListView.getContext(), "SD Card Required. Insert SD Card", Toast.LENGTH_LONG).show();
				return;
			}
		}		

		///Zapis klatek nowych anim
	    for(int i=0; i<AnimObj.framesURI.size(); i++)
	    {
	    	BufferedInputStream in = null;
	    	OutputStream out = null;
	    	try 
	        {
	    		
	    		// Frame i is saved as pict_i.png, so frame order follows framesURI order. If one
	    		// frame fails, the error is logged and the loop moves on, leaving that file
	    		// missing or partial.
	    		URL imageUrl = new URL(AnimObj.framesURI.get(i));
	    		in = new BufferedInputStream(imageUrl.openStream());
	            File newFile = new File(Environment.getExternalStorageDirectory() + "/AnimWidgets/" + newFolderName + "/pict_" + i + ".png");
	            
	    		newFile.createNewFile();	
	        	out = new BufferedOutputStream(new FileOutputStream(newFile));
			     int b;
			     byte[] buf = new byte[512];
			     // read gives -1 at end of stream, which ends the loop; each pass copies up to 512
			     // bytes.
			     while ((b = in.read(buf)) >= 0) 
			     {
			    	 out.write(buf, 0, b);
			     }
			     out.flush();
			     out.close();	    	    		
	        }
			catch (Exception e) 
			{
			     e.printStackTrace();
			}
			finally
			{
				// Both streams are closed whether the copy ended or failed.
				try
				{
					if(in != null)
						in.close();
					if(out != null)
						out.close();
				}
				catch (IOException e)
				{
				}
			}
	    }
	    
	    
	    //Zapis conf.info
	    try
	    {
	    	// conf.info is written last, and its first line is what scanForInstallations matches,
	    	// so the name must fit on one line.
	    	File file_conf = new File(Environment.getExternalStorageDirectory() + "/AnimWidgets/" + newFolderName + "/conf.info");
	    	Writer output = new BufferedWriter(new FileWriter(file_conf));   
	    	output.write(AnimObj.name + "\r\n");
	    	output.flush();
	    	output.close();
	    }
	    catch(Exception e) 
	    {
	    	// Without conf.info the folder is never recognised, so it is removed.
	    	e.printStackTrace();
	    	deleteDirectory(file);
	    }
		
	
	}

}
