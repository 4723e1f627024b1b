/*
 * Declares the static native methods through which the Java side drives the engine: setup calls
 * for storage paths, screen size and initialization, per-frame rendering, lifecycle, back key and
 * touch events, and replies to asynchronous work such as HTTP posts, file transfers and server
 * functions. The two Java helpers at the end let the engine reach the current activity and hand
 * work to the rendering thread.
 */
package com.obsavik.util;

import com.obsavik.hotelstory.MainActivity;

/**
 * The engine's entry points, implemented by native-lib, which MainActivity loads. Only the two
 * helpers at the end are Java.
 */
public class NativeMain {
    public static native void SetInternalStoragePath(String szPath);
    public static native void SetApplicationCachePath(String szPath);
    public static native void SetScreenResolution(int nWidth, int nHeight);
    public static native void InitializeNative();
    public static native void OnGLLostContext();
    public static native void RenderGameNative();
    public static native String GetLowBatteryWarning();
    public static native void SetSchemaParametersNative(String szHost, String szAction, String szQuery);
    public static native void OnScreenshotTaken(boolean bSuccess);

    /**
     * MainActivityTest expects OnResume once the activity has started and OnPause after it pauses.
     */
    public static native void OnResume();
    public static native void OnPause();
    public static native void OnBackPressed();

    /**
     * nPointerId is the MotionEvent pointer id, not its index, so MainActivityTest expects a
     * finger to keep its id after another finger lifts.
     */
    public static native void OnTouchBegin(int nPointerId, float x, float y);
    public static native void OnTouchMove(int nPointerId, float x, float y);
    public static native void OnTouchEnd(int nPointerId, float x, float y);
    public static native void OnTouchCancel();

    public static native boolean IsDebug();
    public static native String GetAppStoreURL();

    /**
     * ulNodeID is the id given to HttpManager.doSimpleHttpPost and comes back unchanged;
     * HttpManagerTest expects a failed post to arrive as false with a null response.
     */
    public static native void SimpleHttpPostCallback(boolean bSuccess, String szResponse, long ulNodeID);
    public static native void OnUploadFileReply(boolean bSuccess);
    public static native void OnDownloadFileReply(boolean bSuccess);
    public static native void OnLambdaCallback(int nFuncIndex, int nStatus, String szResult);

    /**
     * MainActivityTest shows this returns null once the activity is destroyed.
     */
    public static MainActivity GetMainActivity(){
        return MainActivity.GetStaticActivity();
    }

    public static void runOnGLThread(Runnable r){
        MainActivity.runOnGLThread(r);
    }
}
