/*
 * Shows the animations of one AnimationPackage in a list and returns the user's choice to the
 * calling activity. The package arrives as the serializable extra "ANIM". The install button
 * returns RESULT_OK, while the cancel button and the back key return RESULT_CANCELED. The result
 * intents carry no data, so the caller must already know which package it sent.
 */
package com.solvator.xmastree.onlinecatalog;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solvator.xmastree.R;

public class InstallPackage extends ListActivity {
	
	private AnimationPackage myPackage;
	private PackageListAdapter myAdapter = null;
	
	private Button downloadButton;
	private Button cancelButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browsepackage);
		
		//Odczyt intenta z przekazaniem aktualnego paczka
		
		final Bundle extras = getIntent().getExtras();
		// With no extras, no adapter is set and the list stays empty. With extras but no "ANIM"
		// entry, myPackage is null and the next line throws NullPointerException.
		if (extras != null) {
			myPackage = (AnimationPackage) extras.getSerializable("ANIM");
			myAdapter = new PackageListAdapter(this, R.layout.row, myPackage.myListItems);
			setListAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
		}
		
		

		downloadButton  = (Button) findViewById(R.id.install_package);
		cancelButton    = (Button) findViewById(R.id.cancel_package);
		
		// Nothing is downloaded here; the click only sets RESULT_OK and closes the activity.
		downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent mIntent = new Intent();
            	setResult(RESULT_OK, mIntent);	
        		finish();
        	}
        });
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent mIntent = new Intent();
            	setResult(RESULT_CANCELED, mIntent);	
        		finish();
        	}
        });
        
		
		
	}
	
	/////////////////////////////////////////////////////
	//Back button
	/////////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is caught so the cancel result is set explicitly before finishing; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
            setResult(RESULT_CANCELED, mIntent);	
    		finish();
    		return true;
        }
        return super.onKeyDown(keyCode, event);	
	}

}
