/*
 * Tests Facebook sign-in by answering its sign-in screen with a result code and intent. It also
 * tests the rewarded-ad flag, which is set when a shown ad is rewarded, including for an ad shown
 * from another thread.
 */
package com.obsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.obsavik.hotelstory.RunningApp;
import com.obsavik.util.ads.RewardedAdsManager;

import org.junit.Test;

import java.util.Arrays;

public class FacebookAndRewardedAdsTest extends RunningApp {

    private void signIn(int resultCode, Intent result) {
        FacebookManager.login();
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_SIGN_IN, screen.getAction());
        // receiveResult plays the sign-in screen answering, and idle delivers the resulting
        // callback.
        shadowOf(activity).receiveResult(screen, resultCode, result);
        idle();
    }

    @Test
    public void signInSuccessGivesTheTokenUntilLogout() {
        signIn(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token-1"));
        // A successful sign-in reports 0 to the engine and keeps the token.
        assertEquals(Arrays.asList("performLoginCallbackNative(0)"), calls("performLogin"));
        assertEquals("token-1", FacebookManager.GetAccessToken());
        FacebookManager.logout();
        assertNull(FacebookManager.GetAccessToken());
    }

    @Test
    public void cancelledSignInGivesOneAndFailedGivesTwo() {
        // Logging out first ensures no token is left from an earlier test.
        FacebookManager.logout();
        signIn(Activity.RESULT_CANCELED, null);
        signIn(Activity.RESULT_OK, new Intent());
        // A cancel gives 1, and RESULT_OK with no token extra counts as a failure and gives 2.
        assertEquals(Arrays.asList("performLoginCallbackNative(1)", "performLoginCallbackNative(2)"), calls("performLogin"));
        assertNull(FacebookManager.GetAccessToken());
    }

    @Test
    public void watchedAdSetsTheFlagUntilCleared() {
        // The flag is kept in shared preferences, which can outlive a test, so it is cleared
        // first.
        RewardedAdsManager.SetFinishWatchingAd(false);
        assertTrue(RewardedAdsManager.IsAdAvailable());
        RewardedAdsManager.DisplayAd();
        // DisplayAd posts show() to the UI thread; idle runs it, and the reward arrives through
        // the registered V4VC listener.
        idle();
        assertTrue(RewardedAdsManager.DidFinishWatchingAd());
        RewardedAdsManager.SetFinishWatchingAd(false);
        assertFalse(RewardedAdsManager.DidFinishWatchingAd());
    }

    @Test
    public void adAskedForTwiceFromTheGameThreadIsShownAndRewarded() throws Exception {
        RewardedAdsManager.SetFinishWatchingAd(false);
        assertTrue(RewardedAdsManager.IsAdAvailable());
        Thread game = new Thread(new Runnable() {
            public void run() {
                // The second DisplayAd finds the field already emptied by the first and does
                // nothing, so the ad is shown once.
                RewardedAdsManager.DisplayAd();
                RewardedAdsManager.DisplayAd();
            }
        });
        game.start();
        game.join();
        // Runs the show posted from the game thread.
        idle();
        assertTrue(RewardedAdsManager.DidFinishWatchingAd());
    }
}
