/*
 * Collects the string entries of three array resources, looked up by name in the activity's
 * package, into achievementIds in a fixed order: normalachievement, then incachievement, then
 * leaderboards. Each TypedArray is recycled once it has been read. Any exception ends loading
 * silently and keeps whatever was already added.
 */
package com.ralrozo.an.social;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;

public class AchievementLoader {
	
	ArrayList achievementIds;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String separator = "~";
	
	public final void loadAchievementIds(Activity activity)
	{
		try	{
			Resources resources;
			int arrayId;
			TypedArray array;
			 
			resources = activity.getResources();
			
			// getIdentifier returns 0 when no array has that name, so obtainTypedArray throws and
			// the catch below ends loading.
			arrayId = resources.getIdentifier("normalachievement", "array", activity.getPackageName());
			array = resources.obtainTypedArray(arrayId);
			for (int idx = 0; idx < array.length(); idx++ ) 
				achievementIds.add(array.getString(idx));
			
			System.out.println("selid> arrayid"+arrayId);			
			array.recycle();
			
			arrayId = resources.getIdentifier("incachievement", "array", activity.getPackageName());
			array = resources.obtainTypedArray(arrayId);
			for (int idx = 0; idx < array.length(); idx++ ) 
				achievementIds.add(array.getString(idx));
			
			System.out.println("selid> arrayid"+arrayId);			
			array.recycle();

			arrayId = resources.getIdentifier("leaderboards", "array", activity.getPackageName());
			array = resources.obtainTypedArray(arrayId);
			for (int idx = 0; idx < array.length(); idx++ ) 
				achievementIds.add(array.getString(idx));
			
			System.out.println("selid> arrayid"+arrayId);			
			array.recycle();
			}
		catch (Exception ex)
		{
		}
	}

}
