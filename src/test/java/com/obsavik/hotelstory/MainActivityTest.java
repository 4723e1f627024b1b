/*
 * Exercises MainActivity as Robolectric runs it: lifecycle calls reaching the engine, rendering
 * stopping while paused, deep links passed through RedirectActivity, multi-touch mapped to pointer
 * ids, the battery broadcast and the back key. Engine keeps each native call as text and calls()
 * filters that record by prefix. Assertions therefore compare exact strings, including quoted
 * arguments and floats written as 10.0.
 */
package com.obsavik.hotelstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import standin.Engine;

public class MainActivityTest extends RunningApp {

    @Test
    public void lifecycleReachesTheEngineAndPausesRendering() {
        assertSame(activity, MainActivity.GetStaticActivity());
        assertFalse(MainActivity.IsAppPaused());
        assertTrue(HLNotificationsManager.IsNotificationEnabled());
        assertTrue(Engine.calls().contains("OnResume()"));

        controller.pause().stop();
        assertTrue(Engine.calls().contains("OnPause()"));
        assertTrue(MainActivity.IsAppPaused());
        // A frame drawn while paused must not reach RenderGameNative.
        MainActivity.GetRenderer().onDrawFrame(gl);
        assertTrue(calls("RenderGameNative").isEmpty());

        controller.destroy();
        // After destroy, both statics are expected to be null.
        assertNull(MainActivity.GetStaticActivity());
        assertNull(MainActivity.GetRenderer());
    }

    /**
     * Runs RedirectActivity on the given intent and returns the intent it starts, after checking
     * that the redirect finished itself straight away.
     */
    private static Intent redirect(String uri, String action) {
        // A null uri gives an intent with no data, which the non-VIEW case uses.
        Intent view = new Intent(action, uri == null ? null : Uri.parse(uri));
        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, view).setup().get();
        assertTrue(redirect.isFinishing());
        return shadowOf(redirect).getNextStartedActivity();
    }

    @Test
    public void deepLinkReachesTheEngineOnceOnTheNextFrame() {
        controller.newIntent(redirect("hotelstory://action/buy/gem?otp=42", Intent.ACTION_VIEW));
        MainActivity.GetRenderer().onDrawFrame(gl);
        MainActivity.GetRenderer().onDrawFrame(gl);
        assertEquals(Arrays.asList("SetSchemaParametersNative(\"action\", \"gem\", \"otp=42\")"),
                calls("SetSchemaParametersNative"));
        assertEquals(2, calls("RenderGameNative").size());
    }

    @Test
    public void deepLinkWithAnotherHostReachesTheEngineThroughTheLaunchIntent() {
        // The first activity is torn down so that the deep link arrives as the launch intent of a
        // new activity rather than through onNewIntent.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class,
                redirect("hotelstory://shop/sale/spring?action=open&otp=7", Intent.ACTION_VIEW)).setup();
        activity = controller.get();
        MainActivity.GetRenderer().onDrawFrame(gl);
        assertEquals(Arrays.asList("SetSchemaParametersNative(\"spring\", \"open\", \"otp=7\")"),
                calls("SetSchemaParametersNative"));
    }

    @Test
    public void deepLinkWithoutOtpOrViewActionGivesEmptyParts() {
        Intent noOtp = redirect("hotelstory://action/buy/gem", Intent.ACTION_VIEW);
        assertEquals("gem", noOtp.getStringExtra(RedirectActivity.KEY_ACTION));
        // Without a query the extra is absent (null), not an empty string.
        assertNull(noOtp.getStringExtra(RedirectActivity.KEY_QUERY));

        Intent notView = redirect(null, Intent.ACTION_MAIN);
        assertEquals("", notView.getStringExtra(RedirectActivity.KEY_HOST));
        // A non-VIEW intent with no data gives empty strings for host and action.
        assertEquals("", notView.getStringExtra(RedirectActivity.KEY_ACTION));
    }

    /** The pointers' IDs count up from firstId. */
    private static MotionEvent touch(int action, int firstId, float... xy) {
        // xy holds x,y pairs, so its length halved is the pointer count.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineWithPointerIdAndCoordinates() {
        // ACTION_POINTER_DOWN for the pointer at index 1 carries that index in the action's high
        // bits.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 0, 10, 20, 30, 40));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 31, 41));
        // the first finger lifts, and the second moves on at index 0
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 11, 21, 31, 41));
        // With only the finger of id 1 left, now at index 0, the engine must still see id 1.
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 32, 42));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 1, 32, 42));
        // Cancel reaches the engine with no pointer or coordinates.
        activity.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(Arrays.asList("OnTouchBegin(0, 10.0, 20.0)", "OnTouchBegin(1, 30.0, 40.0)",
                "OnTouchMove(0, 11.0, 21.0)", "OnTouchMove(1, 31.0, 41.0)", "OnTouchEnd(0, 11.0, 21.0)",
                "OnTouchMove(1, 32.0, 42.0)", "OnTouchEnd(1, 32.0, 42.0)", "OnTouchCancel()"), calls("OnTouch"));
    }

    /**
     * Broadcasts ACTION_BATTERY_CHANGED with the level, or with no level extra when it is null,
     * then runs the looper so the receiver sees it.
     */
    private void battery(Integer level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        if (level != null) {
            intent.putExtra("level", level);
        }
        activity.sendBroadcast(intent);
        idle();
    }

    @Test
    public void batteryBelowTenPercentOrUnknownIsLow() {
        // Nine counts as low and ten does not, so low means a level under 10; a missing level also
        // counts as low.
        battery(9);
        assertTrue(MainActivity.IsLowBattery());
        battery(10);
        assertFalse(MainActivity.IsLowBattery());
        battery(null);
        assertTrue(MainActivity.IsLowBattery());
    }

    @Test
    public void backKeyGoesToTheEngineOrFinishesOnLowBattery() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("OnBackPressed()"), calls("OnBackPressed"));
        assertFalse(activity.isFinishing());

        // At level 3 the back key finishes the activity instead, so OnBackPressed stays at one
        // call.
        battery(3);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, calls("OnBackPressed").size());
        assertTrue(activity.isFinishing());
    }
}
