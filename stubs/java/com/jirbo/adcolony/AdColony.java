package com.jirbo.adcolony;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AdColony SDK (an ad service, not to be had here): once configured, an ad is
 * always ready, and showing one rewards every registered listener.
 */
public class AdColony {
    static boolean s_bConfigured = false;
    static final List<AdColonyV4VCListener> s_cListeners = new CopyOnWriteArrayList<AdColonyV4VCListener>();

    public static void configure(Activity activity, String szClientOptions, String szAppId, String... szZoneIds) {
        s_bConfigured = true;
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        s_cListeners.add(listener);
    }

    public static void pause() {}

    public static void resume(Activity activity) {}
}
