package com.jirbo.adcolony;

/**
 * Stand-in for AdColony's reward listener (an ad service, not to be had here).
 */
public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
