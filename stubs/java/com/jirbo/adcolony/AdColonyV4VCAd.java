package com.jirbo.adcolony;

/**
 * Stand-in for AdColony's rewarded video (an ad service, not to be had here).
 */
public class AdColonyV4VCAd {
    public boolean isReady() {
        return AdColony.s_bConfigured;
    }

    public void show() {
        for (AdColonyV4VCListener listener : AdColony.s_cListeners) {
            listener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
        }
    }
}
