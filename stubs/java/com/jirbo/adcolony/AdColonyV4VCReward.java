package com.jirbo.adcolony;

/**
 * Stand-in for AdColony's reward (an ad service, not to be had here).
 */
public class AdColonyV4VCReward {
    private final boolean m_bSuccess;

    public AdColonyV4VCReward(boolean bSuccess) {
        m_bSuccess = bSuccess;
    }

    public boolean success() {
        return m_bSuccess;
    }
}
