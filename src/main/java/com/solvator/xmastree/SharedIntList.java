/*
 * Each method opens the preferences file again, reads through one SharedPreferences instance and
 * writes through a separate editor, so reads within a call see the state before it and nothing
 * changes until commit. add appends at the current count, remove shifts later elements down one
 * slot, and clear deletes slots 0 to count-1 and sets the count to 0.
 */
package com.solvator.xmastree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores int lists in the "com.solvator.xmastree" preferences file, one key per element (valueName
 * + index) and one count key. The count key is the same for every valueName, so all lists share a
 * single count.
 */
class SharedIntList
{
	private static String size = "__SHARED_INT_SIZE";
	
	/*
	 * Adds element to the shared list 
	 */
	static void add( Context context, String valueName, int value )
	{
		SharedPreferences prefs = context.getSharedPreferences(
                "com.solvator.xmastree", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEdit = context
				.getSharedPreferences("com.solvator.xmastree", Context.MODE_PRIVATE)
				.edit();
		// A missing count reads as 0; with a count of 2 the value goes to valueName + "2" and the
		// count becomes 3.
		int iSize = prefs.getInt( size, 0 );
		
		prefsEdit.putInt( valueName + iSize, value );// element
		iSize++;
		prefsEdit.putInt( size, iSize );
		prefsEdit.commit();
	}
	
	/*
	 * Removes element and refactor the list
	 */
	static void remove( Context context, String valueName, int valueToDelete )
	{
		SharedPreferences prefs = context.getSharedPreferences(
                "com.solvator.xmastree", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEdit = context
				.getSharedPreferences("com.solvator.xmastree", Context.MODE_PRIVATE)
				.edit();
		int iSize = prefs.getInt( size, 0 );
		
		if( iSize == 0 )
			return;
		
		int i;
		int x;
		int gotcha = 0;
		// Only the first match is removed; a missing slot reads as -1, so a valueToDelete of -1
		// matches an absent key.
		for(i = 0; i < iSize; ++ i )
		{
			x = prefs.getInt( valueName + i, -1 );
			if( x == valueToDelete )
			{
				prefsEdit.remove( valueName + i  );
				gotcha++;
				break;
			}
		}
		
		if( gotcha > 0 )
		{
			// Reads come from the pre-commit state, so [5,7,9] minus 7 puts 9 in slot 1; slot 2
			// gets -1 from the missing slot 3, and the removal below replaces that put in the
			// editor.
			for(int j = i; j < iSize; ++ j )
			{
				prefsEdit.putInt( valueName + j, prefs.getInt( valueName + (j + 1) , -1 ) );
			}
			prefsEdit.remove( valueName + (iSize-1)  );
		}
		
		// The count drops by one on a match and stays the same otherwise.
		prefsEdit.remove( valueName + iSize  );
		iSize -= gotcha;
		prefsEdit.putInt( size, iSize );
		prefsEdit.commit();
	}
	
	static void clear( Context context, String valueName )
	{
		SharedPreferences prefs = context.getSharedPreferences(
                "com.solvator.xmastree", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEdit = context
				.getSharedPreferences("com.solvator.xmastree", Context.MODE_PRIVATE)
				.edit();
		int iSize = prefs.getInt( size, 0 );
		
		
		for(int i = 0; i < iSize; ++ i )
		{
			prefsEdit.remove( valueName + i  );
		}
		
		iSize = 0;
		prefsEdit.putInt( size, iSize );
		prefsEdit.commit();
	}
	
	static int get( Context context, String valueName, int index )
	{
		SharedPreferences prefs = context.getSharedPreferences(
                "com.solvator.xmastree", Context.MODE_PRIVATE );
		
		return prefs.getInt( valueName + index, -1 );
	}
	
	static int size(Context context, String valueName )
	{
		SharedPreferences prefs = context.getSharedPreferences(
                "com.solvator.xmastree", Context.MODE_PRIVATE );
		
		// valueName is ignored, and -1 comes back only if no count was ever written; get likewise
		// returns -1 for a missing slot.
		return prefs.getInt( size, -1 );
	}

};
