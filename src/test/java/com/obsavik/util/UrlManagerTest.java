/*
 * Checks UrlManager's static helpers against the running app's activity. Each link call is read
 * back as the next ACTION_VIEW intent the activity started. The locale and device id come from the
 * JVM default locale and the ANDROID_ID secure setting. Exit-ad gating follows SaveParamManager's
 * stop counter: 9 stops allow ads, a 10th stops them, and ExitApplication allows them again.
 */
package com.obsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.obsavik.hotelstory.RunningApp;

import org.junit.Test;

import java.util.Locale;

public class UrlManagerTest extends RunningApp {

    /**
     * Pops the next started intent from the activity's shadow, so each call consumes one; two
     * calls in a row read two intents in start order.
     */
    private String nextView() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void linksOpenAViewIntent() {
        UrlManager.GotoURL("https://example.org/news");
        assertEquals("https://example.org/news", nextView());
        UrlManager.GotoStore();
        assertEquals("market://details?id=com.obsavik.hotelstory", nextView());
    }

    @Test
    public void facebookPageOpensInTheAppWhenInstalledElseOnTheWeb() {
        UrlManager.GotoFBPage();
        assertEquals("http://m.facebook.com/100000000000000", nextView());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        UrlManager.GotoFBPage();
        assertEquals("fb://profile/100000000000000", nextView());
    }

    @Test
    public void localeFollowsTheLanguageRules() {
        // The default locale is JVM-wide, so the finally block puts it back for later tests even
        // when an assertion fails.
        Locale saved = Locale.getDefault();
        try {
            // Each row is language, country and expected result: zh-TW and zh-HK give zh-Hant,
            // zh-CN and a bare zh give zh-Hans, de-AT and pt-BR keep only the language, and fr-FR
            // gives en.
            String[][] cases = { { "zh", "TW", "zh-Hant" }, { "zh", "HK", "zh-Hant" }, { "zh", "CN", "zh-Hans" },
                    { "zh", "", "zh-Hans" }, { "de", "AT", "de" }, { "pt", "BR", "pt" }, { "fr", "FR", "en" } };
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                // The message, such as "zh-TW", names the failing row.
                assertEquals(c[0] + "-" + c[1], c[2], UrlManager.GetLocale());
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void udidFallsBackToTheAndroidId() {
        // Robolectric keeps this secure setting in memory, so GetUDID is expected to return
        // exactly the value stored here.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", UrlManager.GetUDID());
    }

    @Test
    public void exitAdsShowWhileStopsStayBelowQuitsPlusTen() {
        for (int i = 0; i < 9; i++) {
            SaveParamManager.IncrementOnStopCounter();
        }
        assertTrue(SaveParamManager.ShouldTryDisplayExitAds());
        SaveParamManager.IncrementOnStopCounter();
        assertFalse(SaveParamManager.ShouldTryDisplayExitAds());

        UrlManager.ExitApplication();
        assertTrue(activity.isFinishing());
        assertTrue(SaveParamManager.ShouldTryDisplayExitAds());
    }
}
