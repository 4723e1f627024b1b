/*
 * Wraps AdColony rewarded video for the app. One static ad object is shared by every static
 * method, while the listener instance holds no state. IsAdAvailable lazily creates the ad and
 * reports readiness, and DisplayAd shows it on the UI thread. A successful reward callback stores
 * a persisted flag that DidFinishWatchingAd reads and SetFinishWatchingAd overwrites. OnPause and
 * OnResume forward activity lifecycle events to the SDK.
 */
package com.obsavik.util.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obsavik.hotelstory.MainActivity;
import com.obsavik.util.HLLog;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class RewardedAdsManager implements AdColonyV4VCListener
{
	/**
	 * The field is null until IsAdAvailable creates an ad, and both Release and DisplayAd set it
	 * back to null.
	 */
	private static AdColonyV4VCAd m_cAdColonyAd = null;
	private static final String AD_WATCHED = "vungle_watched";
	/**
	 * The preferences file name differs from SaveParamManager's, so this flag and those counters
	 * live in separate files.
	 */
	private static final String PREFERENCE_FILE = "com.obsavik.util"; 
	
	public static void Initialize(Activity app)
	{
		try
		{
			AdColony.configure( app, "version=1.1", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID" );
			// A fresh instance is registered only so that reward callbacks reach
			// onAdColonyV4VCReward.
			AdColony.addV4VCListener(new RewardedAdsManager());
		}
		catch(Exception ex)
		{
			// Setup failures are only logged, so the app keeps running without rewarded ads.
			HLLog.Log("Error Vads:"+ex.getLocalizedMessage());
		}
	}
	
	
	public static void Release() 
	{
		m_cAdColonyAd = null;
	}
	

	public static void OnPause()
	{
		AdColony.pause(); 
	}

	
	public static void OnResume() 
	{
		// Resume is given the current static activity, which may differ from the one passed to
		// Initialize.
		AdColony.resume(MainActivity.GetStaticActivity());
	}
	
	
	public static boolean IsAdAvailable() 
    {
		// A not-ready result keeps the same ad object, so later polls check it again instead of
		// creating another.
		if( m_cAdColonyAd == null )
		{
			m_cAdColonyAd = new AdColonyV4VCAd();
		}
		return (m_cAdColonyAd != null && m_cAdColonyAd.isReady());
    }
	

	public static void DisplayAd()
	{
		if( m_cAdColonyAd != null && m_cAdColonyAd.isReady() )
		{
			// The ad leaves the field when its show is posted, so a second call before the show
			// runs finds no ad, a Release can't pull it away, and the next IsAdAvailable builds
			// a fresh ad.
			final AdColonyV4VCAd cAd = m_cAdColonyAd;
			m_cAdColonyAd = null;
			MainActivity.GetStaticActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					cAd.show();
				}
			});
		}
	}
	
	
	public static boolean DidFinishWatchingAd()
	{
		Activity cActivity = MainActivity.GetStaticActivity();
		// Returns false when there is no activity or the flag was never written.
		return (cActivity != null) ? cActivity.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getBoolean(AD_WATCHED, false) : false;
	}
	
	
	/**
	 * The flag survives restarts because it is committed to preferences, and it stays set until a
	 * caller writes false. Without an activity, the write is skipped.
	 */
	public static void SetFinishWatchingAd(boolean bVal)
	{
		Activity cActivity = MainActivity.GetStaticActivity();
		if( cActivity != null )
		{
			SharedPreferences prefs = cActivity.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(AD_WATCHED, bVal);
			edit.commit();
		}
	}
		
	
	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) 
	{
		// Only successful rewards set the flag; an unsuccessful reward leaves any earlier value
		// unchanged.
		if( reward.success() )
			SetFinishWatchingAd(true);
	}
}
