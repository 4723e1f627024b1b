/*
 * Keeps two persisted counters in a private preferences file and compares them to decide whether
 * exit ads are worth trying. One counter counts quits through the app's own exit path, and the
 * other counts stop events. Every method reaches storage through the activity from
 * MainActivity.GetStaticActivity. When that activity is null or storage throws, increments are
 * dropped without error and the check returns false.
 */
package com.obsavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavik.hotelstory.MainActivity;

public class SaveParamManager 
{
	
	private static final String QUIT_COUNTER = "q_count";
	private static final String STOP_COUNTER = "s_count";
	private static final String PREFERENCE_FILE = "com.obsavik.util.p_mgr";
	
	public static void IncrementUserQuitCounter()
	{
		MainActivity cMain = MainActivity.GetStaticActivity();
		if(cMain != null)
		{
			try
			{
				SharedPreferences prefs = cMain.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
				// The value is read and the increment written back in separate steps, starting
				// from 0 when the key is absent, then committed at once.
				int nQuitCounter = prefs.getInt(QUIT_COUNTER,0);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt(QUIT_COUNTER, nQuitCounter+1);
				edit.commit();				
			}
			catch (Exception e) {}
		}
	}

	public static void IncrementOnStopCounter()
	{
		MainActivity cMain = MainActivity.GetStaticActivity();
		if(cMain != null)
		{
			try
			{
				SharedPreferences prefs = cMain.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
				int nStopCounter = prefs.getInt(STOP_COUNTER,0);
				
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt(STOP_COUNTER, nStopCounter+1);
				edit.commit();
			}
			catch (Exception e) {}
		}
	}	
	
	public static boolean ShouldTryDisplayExitAds()
	{
		// Stays false when there is no activity or reading throws, so exit ads are skipped in
		// those cases.
		boolean bResult = false;
		
		MainActivity cMain = MainActivity.GetStaticActivity();
		if(cMain != null)
		{
			try
			{
				SharedPreferences prefs = cMain.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
				int nQuitCounter = prefs.getInt(QUIT_COUNTER,0);
				int nStopCounter = prefs.getInt(STOP_COUNTER,0);
				// This is true while stops lead quits by fewer than 10. For example, 0 quits and 5
				// stops gives 10 > 5, which is true, while 2 quits and 12 stops gives 12 > 12,
				// which is false.
				if( (nQuitCounter+10) > nStopCounter )
					bResult = true;
			}
			catch (Exception e) {}
		}

		return bResult;
	}
}
