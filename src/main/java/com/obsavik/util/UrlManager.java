/*
 * Static helpers that act through the activity from MainActivity.GetStaticActivity to open links,
 * pick a language tag, read a device identifier and close the app. GotoStore and the web fallback
 * of GotoFBPage both go through GotoURL, which does nothing without an activity. ExitApplication
 * bumps SaveParamManager's quit counter before finishing, which feeds the exit-ad check there.
 */
package com.obsavik.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obsavik.hotelstory.MainActivity;

import java.util.Locale;

public class UrlManager
{
	
	//--------------------------------------------------
	public static void GotoURL(String szUrl)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(szUrl));
		
		MainActivity cMain = MainActivity.GetStaticActivity();
		if( cMain != null )
			cMain.startActivity(intent);
	}
	
	//--------------------------------------------------
	public static void GotoStore()
	{
		// The store address comes from NativeMain, so this method only forwards it to the view
		// intent.
		GotoURL(NativeMain.GetAppStoreURL());
	}
	
	//--------------------------------------------------
	public static void GotoFBPage()
	{
		MainActivity cMain = MainActivity.GetStaticActivity();
		try {
			// getPackageInfo throws when the app package is not installed, and control moves to
			// the web page instead. A null activity also ends in the catch, where GotoURL checks
			// for null.
			cMain.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			cMain.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/100000000000000")));
		} catch (Exception e) {
				GotoURL("http://m.facebook.com/100000000000000");
		}
	}
	
	//--------------------------------------------------
	public static String GetLocale()
	{
		Locale locale = Locale.getDefault();
		String szLocale = "en";
		String code = locale.getLanguage();
		
		// These are separate ifs rather than else-ifs, but the prefixes cannot overlap, so at most
		// one matches. Any other language keeps "en"; for example, "pt" yields "pt" and "fr"
		// yields "en".
		if( code.startsWith("de") ) //German
			szLocale = "de";
		if( code.startsWith("ko") )	//Korean
			szLocale = "ko";
		if( code.startsWith("ru") )	//Russian
			szLocale = "ru";
		if( code.startsWith("es") )	//Spanish
			szLocale = "es";
		if( code.startsWith("pt") )	//Portuguese
			szLocale = "pt";
		if( code.startsWith("ja") )	//Japanese
			szLocale = "ja";
		if( code.startsWith("zh") )	//Chinese, Traditional or Simplified by country
		{
			// For Chinese, the country decides the script: "TW" or "HK" gives "zh-Hant", while
			// "CN" or an empty country gives "zh-Hans".
			code = locale.getCountry();
			if( code.equals("HANT") || code.equals("HK") || code.equals("TW") )
			{
				szLocale = "zh-Hant";
			}
			else
			{
				szLocale = "zh-Hans";
			}
		}

		return szLocale;
	}
	
	//--------------------------------------------------
	public static String GetUDID()
	{
		String szUdid = null;
		MainActivity cMain = MainActivity.GetStaticActivity();
		
		if( cMain != null )
		{
			try
			{
				TelephonyManager tm = (TelephonyManager) cMain.getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId can throw, for example without the phone-state permission, or return
				// null. Both cases fall back to ANDROID_ID, and the result is null only when there
				// is no activity.
				final String tmDevice = tm.getDeviceId();
				if( tmDevice == null )
				{
					szUdid = Settings.Secure.getString(cMain.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				else
				{
					szUdid = tmDevice;
				}
			}
			catch (Exception e)
			{
				szUdid = Settings.Secure.getString(cMain.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		
		return szUdid;
	}
	
	//--------------------------------------------------
	public static void ExitApplication()
	{
		MainActivity cMain = MainActivity.GetStaticActivity();
		
		if( cMain != null )
		{
			cMain.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The activity is fetched again because the runnable runs later on the UI
					// thread, when the static activity may have changed or be null.
					MainActivity cMain = MainActivity.GetStaticActivity();
					if( cMain != null )
					{
						// The quit is counted before finish, so the counter reflects this exit
						// before the activity starts closing.
						SaveParamManager.IncrementUserQuitCounter();
						cMain.finish();
					}
				}
			});
		}
	}
}
