/*
 * Under Robolectric, each @Implementation replaces the NativeMain method with the same name and
 * signature. It passes its name and arguments to Engine.record, so Engine.calls() lists them in
 * call order. The three methods that return a value give fixed answers.
 */
package standin;

import com.obsavik.util.NativeMain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine stand-in for NativeMain's native methods: records each call (see Engine). It answers
 * as a release build (IsDebug false), with a short low-battery text and a store link for the app.
 */
@Implements(NativeMain.class)
public class ShadowNativeMain {
    @Implementation protected static void SetInternalStoragePath(String szPath) { Engine.record("SetInternalStoragePath", szPath); }
    @Implementation protected static void SetApplicationCachePath(String szPath) { Engine.record("SetApplicationCachePath", szPath); }
    @Implementation protected static void SetScreenResolution(int nWidth, int nHeight) { Engine.record("SetScreenResolution", nWidth, nHeight); }
    @Implementation protected static void InitializeNative() { Engine.record("InitializeNative"); }
    @Implementation protected static void OnGLLostContext() { Engine.record("OnGLLostContext"); }
    @Implementation protected static void RenderGameNative() { Engine.record("RenderGameNative"); }
    @Implementation protected static void SetSchemaParametersNative(String szHost, String szAction, String szQuery) { Engine.record("SetSchemaParametersNative", szHost, szAction, szQuery); }
    @Implementation protected static void OnScreenshotTaken(boolean bSuccess) { Engine.record("OnScreenshotTaken", bSuccess); }
    @Implementation protected static void OnResume() { Engine.record("OnResume"); }
    @Implementation protected static void OnPause() { Engine.record("OnPause"); }
    @Implementation protected static void OnBackPressed() { Engine.record("OnBackPressed"); }
    @Implementation protected static void OnTouchBegin(int nPointerId, float x, float y) { Engine.record("OnTouchBegin", nPointerId, x, y); }
    @Implementation protected static void OnTouchMove(int nPointerId, float x, float y) { Engine.record("OnTouchMove", nPointerId, x, y); }
    @Implementation protected static void OnTouchEnd(int nPointerId, float x, float y) { Engine.record("OnTouchEnd", nPointerId, x, y); }
    @Implementation protected static void OnTouchCancel() { Engine.record("OnTouchCancel"); }
    @Implementation protected static void SimpleHttpPostCallback(boolean bSuccess, String szResponse, long ulNodeID) { Engine.record("SimpleHttpPostCallback", bSuccess, szResponse, ulNodeID); }
    @Implementation protected static void OnUploadFileReply(boolean bSuccess) { Engine.record("OnUploadFileReply", bSuccess); }
    @Implementation protected static void OnDownloadFileReply(boolean bSuccess) { Engine.record("OnDownloadFileReply", bSuccess); }
    @Implementation protected static void OnLambdaCallback(int nFuncIndex, int nStatus, String szResult) { Engine.record("OnLambdaCallback", nFuncIndex, nStatus, szResult); }

    @Implementation
    protected static boolean IsDebug() {
        Engine.record("IsDebug");
        return false;
    }

    @Implementation
    protected static String GetLowBatteryWarning() {
        Engine.record("GetLowBatteryWarning");
        return "Battery low";
    }

    @Implementation
    protected static String GetAppStoreURL() {
        Engine.record("GetAppStoreURL");
        return "market://details?id=com.obsavik.hotelstory";
    }
}
