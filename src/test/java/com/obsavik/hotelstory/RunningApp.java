/*
 * Base class for the Robolectric tests. Before each test it resets static state that outlives a
 * test, clears Engine's record of calls and launches MainActivity from a launcher intent. After
 * each test it tears the activity down unless the test already has. idle, calls and await let
 * tests run the main looper and read the engine's calls by prefix.
 */
package com.obsavik.hotelstory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obsavik.util.IAPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import standin.Engine;
import standin.StandInGL;

/** MainActivity as the launcher starts it, with the engine stand-in's record cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected final GL10 gl = StandInGL.create();

    @Before
    public void startApp() {
        // app statics outlive each test in one sandbox
        ReflectionHelpers.setStaticField(OpenGLRenderer.class, "m_bNativePathSet", false);
        // The low-battery flag is reset too, because it stops rendering and turns the back key
        // into finish for any later test.
        ReflectionHelpers.setStaticField(MainActivity.class, "s_bIsLowBattery", false);
        // Releasing IAPManager means each test starts without a billing client left by an earlier
        // one.
        IAPManager.Release();
        Engine.clear();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        // A test that destroyed the activity leaves GetStaticActivity null, and a test that
        // replaced it reassigns activity, so no activity is torn down twice.
        if (MainActivity.GetStaticActivity() == activity) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the calls in the order they were made, so tests can compare whole sequences.
     */
    protected static List<String> calls(String prefix) {
        List<String> found = new ArrayList<String>();
        for (String call : Engine.calls()) {
            if (call.startsWith(prefix)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Waits for the engine to get a call, running the main looper; other threads deliver too. */
    protected static String await(String prefix) {
        // Up to 1000 rounds 10 ms apart, about ten seconds, before giving up.
        for (int i = 0; i < 1000; i++) {
            idle();
            List<String> found = calls(prefix);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt it stops waiting and fails below.
                break;
            }
        }
        fail("the engine never got " + prefix + "; it got " + Engine.calls());
        // Never reached, since fail throws.
        return null;
    }
}
