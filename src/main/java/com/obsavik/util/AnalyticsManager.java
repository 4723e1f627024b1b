/*
 * Static lifecycle and event-logging hooks whose bodies are all empty, so every call returns with
 * no effect.
 */
package com.obsavik.util;

import android.app.Activity;

public class AnalyticsManager {
    public static void onCreate(Activity cActivity){}
    
    public static void onStart(Activity cActivity){}
    
    public static void onStop(Activity cActivity){}
    
    public static void logEvent(String szEventID, String szParamKey, String szParamData) {}
    
}
