/*
 * Calls OpenGLRenderer's surface and frame callbacks by hand. The tests check one-time engine
 * setup, a lost context reported on a second surface, the low-battery frame path with its
 * throttled warning, and screenshots read back from the surface and written as a PNG in the cache.
 */
package com.obsavik.hotelstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class OpenGLRendererTest extends RunningApp {

    @Test
    public void surfaceInitializesTheEngineOnceThenReportsLostContext() {
        OpenGLRenderer renderer = MainActivity.GetRenderer();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 320, 470);
        renderer.onDrawFrame(gl);
        // A second onSurfaceCreated must report OnGLLostContext rather than run the paths and
        // InitializeNative again.
        renderer.onSurfaceCreated(gl, null);

        String files = activity.getFilesDir().getAbsolutePath();
        // The storage path and the cache path are both expected to be the files directory.
        assertEquals(Arrays.asList("SetInternalStoragePath(\"" + files + "\")"), calls("SetInternalStoragePath"));
        assertEquals(Arrays.asList("SetApplicationCachePath(\"" + files + "\")"), calls("SetApplicationCachePath"));
        // onSurfaceChanged(320, 470) reaches the engine as (470, 320), with width and height
        // swapped.
        assertEquals("SetScreenResolution(470, 320)", calls("SetScreenResolution").get(0));
        assertEquals(1, calls("InitializeNative").size());
        assertEquals(1, calls("OnGLLostContext").size());
        assertEquals(1, calls("RenderGameNative").size());
    }

    @Test
    public void lowBatteryStopsRenderingAndWarnsAtMostEveryThreeSeconds() {
        // Level 5 is low battery; the clock then moves 5 s before the first frame.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5));
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        OpenGLRenderer renderer = MainActivity.GetRenderer();
        renderer.onDrawFrame(gl);
        idle();
        assertEquals("Battery low Battery low", ShadowToast.getTextOfLatestToast());
        // A frame 2.9 s after the first warning fetches no new one, but at 3.1 s a frame fetches
        // again, so warnings come at least 3 s apart.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2900));
        renderer.onDrawFrame(gl);
        assertEquals(1, calls("GetLowBatteryWarning").size());
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        renderer.onDrawFrame(gl);
        assertEquals(2, calls("GetLowBatteryWarning").size());
        // While the battery is low, no frame renders.
        assertTrue(calls("RenderGameNative").isEmpty());
    }

    @Test
    public void screenshotIsWrittenRightSideUpWithRedAndBlueInPlace() throws Exception {
        OpenGLRenderer renderer = MainActivity.GetRenderer();
        renderer.onSurfaceChanged(gl, 4, 4);
        // The capture is only checked after the next frame is drawn.
        renderer.takeScreenShot();
        renderer.onDrawFrame(gl);

        assertEquals(Arrays.asList("OnScreenshotTaken(true)"), calls("OnScreenshotTaken"));
        byte[] png = Files.readAllBytes(new File(activity.getCacheDir(), "images/image.png").toPath());
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // the GL picture's upper half is blue, its lower half red
        assertEquals(Color.BLUE, image.getPixel(0, 0));
        // Blue at top-left (0,0) and red at bottom-right (3,3) show the image is not upside down
        // and that red and blue are not swapped.
        assertEquals(Color.RED, image.getPixel(3, 3));
    }

    @Test
    public void failedScreenshotTellsTheEngineFalse() {
        OpenGLRenderer renderer = MainActivity.GetRenderer();
        // A 0x0 surface makes the capture fail; two frames check that OnScreenshotTaken(false) is
        // reported only once.
        renderer.onSurfaceChanged(gl, 0, 0);
        renderer.takeScreenShot();
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        assertEquals(Arrays.asList("OnScreenshotTaken(false)"), calls("OnScreenshotTaken"));
    }
}
