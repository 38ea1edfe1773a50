/*
 * Reads and writes values in Android SharedPreferences through static helpers. The fields kNum,
 * kFloat and kString are loaded and saved together by loadAllSharedPrefs and saveAllSharedPrefs.
 * The get and set helpers bypass those fields and go straight to storage. Global helpers use the
 * given name as the key, while local helpers add the widget id to the end of the name so each
 * widget instance gets its own key. Every setter calls commit, which writes synchronously before
 * returning.
 */
package com.solvator.xmastree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All methods use the single preferences file named by PREFS_NAME.
 */
public class WT1sharedPrefs
{
	public static int kNum;
	public static float kFloat;
	public static String kString;
	public static SharedIntList intList;

	/**
	 * Writes the three fields in one editor with a single commit, so they are stored together;
	 * intList is not written.
	 */
	static void saveAllSharedPrefs(Context context)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putInt("kNum", kNum);
		preferences.putFloat("kFloat", kFloat);
		preferences.putString("kString", kString);
		preferences.commit();
   }
	
	/**
	 * Absent keys give 0, 0f and null, so loading before any save leaves kString null.
	 */
	static void loadAllSharedPrefs(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		kNum = preferences.getInt("kNum", 0);
		kFloat = preferences.getFloat("kFloat", 0);
		kString = preferences.getString("kString", null);
	}

	/**
	 * -1 is returned when the key has never been written, so a caller that stores -1 cannot tell
	 * that value from an absent key. SharedPreferences throws ClassCastException if the key exists
	 * with another type.
	 */
	static long getGlobalLong(Context context, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getLong(variableName, -1);
	}
	
	static int getGlobalInt(Context context, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(variableName, -1);
	}
	
	static float getGlobalFloat(Context context, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getFloat(variableName, -1);
	}
	
	static String getGlobalString(Context context, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString(variableName, null);
	}
	
	/**
	 * The setGlobal overload is chosen by the static type of value. For example, setGlobal(ctx,
	 * "t", 5) stores an int, and a later getGlobalLong(ctx, "t") then throws ClassCastException
	 * instead of returning 5.
	 */
	static void setGlobal(Context context, String variableName, long value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putLong(variableName, value);
		preferences.commit();
	}

	static void setGlobal(Context context, String variableName, int value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putInt(variableName, value);
		preferences.commit();
	}

	static void setGlobal(Context context, String variableName, float value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putFloat(variableName, value);
		preferences.commit();
	}

	static void setGlobal(Context context, String variableName, String value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putString(variableName, value);
		preferences.commit();
	}
	
	
	//Zmienne lokalne zalezne od widgetId
	static long getLocalLong(Context context, int appWidgetId, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		// The key is the name followed by the id, so "interval" with id 42 reads "interval42".
		// Names ending in digits can share a key: "a1" with id 23 and "a12" with id 3 both give
		// "a123". A local key can also equal a global one, such as "k" with id 5 and the global
		// "k5".
		return preferences.getLong(variableName+appWidgetId, -1);
	}

	static int getLocalInt(Context context, int appWidgetId, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(variableName+appWidgetId, -1);
	}
	
	static float getLocalFloat(Context context, int appWidgetId, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getFloat(variableName+appWidgetId, -1);
	}
	
	static String getLocalString(Context context, int appWidgetId, String variableName)
	{
		SharedPreferences preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString(variableName+appWidgetId, null);
	}
	
	
	/**
	 * Uses the same key rule as the local getters, and the same overload-by-type rule as
	 * setGlobal, so read back with the getter of the matching type.
	 */
	static void setLocal(Context context, int appWidgetId, String variableName, long value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putLong(variableName+appWidgetId, value);
		preferences.commit();
	}

	static void setLocal(Context context, int appWidgetId, String variableName, int value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putInt(variableName+appWidgetId, value);
		preferences.commit();
	}

	static void setLocal(Context context, int appWidgetId, String variableName, float value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putFloat(variableName+appWidgetId, value);
		preferences.commit();
	}

	static void setLocal(Context context, int appWidgetId, String variableName, String value)
	{
		SharedPreferences.Editor preferences = context.getSharedPreferences(WT1settings.PREFS_NAME, Context.MODE_PRIVATE).edit();
		preferences.putString(variableName+appWidgetId, value);
		preferences.commit();
	}
}
