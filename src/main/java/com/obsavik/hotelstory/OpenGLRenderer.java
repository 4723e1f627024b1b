/*
 * Drives the native game loop on the GL thread. On surface creation it passes the storage paths
 * and the landscape screen size to native code, then either initialises the engine or reports a
 * lost context. Each frame it renders natively, capped near 30 frames per second. Frames are
 * skipped while the activity is paused, and low battery replaces rendering with a repeated warning
 * toast. Redirect parameters and screenshot requests are set as plain fields from other threads
 * and consumed on the next rendered frame.
 */
package com.obsavik.hotelstory;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;
import com.obsavik.util.aws.AmazonManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer {

    private int m_nWidth;
    private int m_nHeight;
    /**
     * This is static so the paths are sent once per process, even though each onCreate builds a
     * new renderer.
     */
    private static boolean m_bNativePathSet = false;

    private long m_lPrev = 0;
    /**
     * Tells the first surface creation, which initialises the engine, apart from later ones on the
     * same renderer, which report a lost GL context.
     */
    private boolean m_bNativeMainInitialized = false;
    private boolean m_bReCheckDimensions = false;
    private boolean m_bTakeScreenShot = false;

    /**
     * The paths are marked as set only when the activity and its files directory both exist, so an
     * early call is retried by the next caller. The same directory serves as both the storage path
     * and the cache path.
     */
    static public void SetNativePath(){
        if(!m_bNativePathSet){
            MainActivity cMain = MainActivity.GetStaticActivity();
            if(cMain != null){
                File cFilesDir= cMain.getFilesDir();
                if(cFilesDir == null){
                    HLLog.Log("not set yet!");
                }else{
                    String szSavePath = cFilesDir.getAbsolutePath();
                    NativeMain.SetInternalStoragePath(szSavePath);
                    NativeMain.SetApplicationCachePath(cFilesDir.getAbsolutePath());
                    AmazonManager.SetFilePath(szSavePath);
                    m_bNativePathSet = true;
                }
            }
        }
    }

    /**
     * Reports the full display size with the longer side as width. On a 1080 by 1920 portrait
     * screen, the XOR swap exchanges the two values and native code receives 1920 by 1080. From
     * KitKat on, real metrics include the system bar areas.
     */
    static public void CheckDimensions(){

        MainActivity cMain = MainActivity.GetStaticActivity();
        if(cMain != null){
            DisplayMetrics dis = new DisplayMetrics();
            if (dis != null) {
                int nW = 0;
                int nH = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    cMain.getWindowManager().getDefaultDisplay().getRealMetrics(dis);
                } else {
                    cMain.getWindowManager().getDefaultDisplay().getMetrics(dis);
                }
                nW = dis.widthPixels;
                nH = dis.heightPixels;
                if (dis.widthPixels < dis.heightPixels) {
                    nW ^= nH;
                    nH ^= nW;
                    nW ^= nH;
                }

                NativeMain.SetScreenResolution(nW, nH);
            }
        }
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig){
        HLLog.Log("OpenGLRenderer.onSurfaceCreated");
        gl.glClearColor(0, 0, 0, 0.5f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        m_lPrev = System.currentTimeMillis();
        OpenGLRenderer.SetNativePath();
        OpenGLRenderer.CheckDimensions();
        m_bTakeScreenShot = false;

        if(!m_bNativeMainInitialized){
            m_bNativeMainInitialized = true;
            NativeMain.InitializeNative();
        }else{
            NativeMain.OnGLLostContext();
        }
    }

    private long m_lPrevLowBat = 0;

    public void onDrawFrame(GL10 gl){
        if(!MainActivity.IsAppPaused()) {
            if (m_bReCheckDimensions) {
                m_bReCheckDimensions = false;
                CheckDimensions();
            }

            long lNow = System.currentTimeMillis();
            // While the battery is low, no frame is rendered and the warning shows at most once
            // every 3 seconds. The first warning shows at once because m_lPrevLowBat starts at 0.
            if(MainActivity.IsLowBattery()){
                long lDiffLowBatt = lNow - m_lPrevLowBat;
                if(3000L < lDiffLowBatt){
                    String warning = NativeMain.GetLowBatteryWarning();
                    MainActivity.DisplayDialog(warning, warning);
                    m_lPrevLowBat = lNow;
                }
            }else {
                if (mRedirectHost != null || mRedirectAction != null || mRedirectQuery != null) {
                    // Copying the fields and then clearing them hands each redirect to native code
                    // exactly once.
                    String r_host = mRedirectHost;
                    String r_action = mRedirectAction;
                    String r_query = mRedirectQuery;
                    mRedirectHost = null;
                    mRedirectAction = null;
                    mRedirectQuery = null;
                    NativeMain.SetSchemaParametersNative(r_host, r_action, r_query);
                }
                NativeMain.RenderGameNative();

                // The pixels are read after rendering, so the capture shows this frame.
                if (m_bTakeScreenShot) {
                    m_bTakeScreenShot = false;
                    doTakeScreenshot(gl);
                }

                // The gap is counted from the end of the last frame's sleep, so it holds this
                // frame's work. Example: a 20 ms gap sleeps 13 ms, giving about 30 fps.
                long lDiff = System.currentTimeMillis() - m_lPrev;
                if (lDiff < 33L) {
                    try {
                        Thread.sleep(33L - lDiff);
                    } catch (InterruptedException e) {
                        HLLog.Log("Sleep interrupted:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                m_lPrev = System.currentTimeMillis();
            }
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height){
        HLLog.Log("OpenGLRenderer.onSurfaceChanged w:" + width + " h:" + height);
        gl.glViewport(0, 0, width, height);
        CheckDimensions();
        m_nWidth = width;
        m_nHeight = height;
    }

    private void doTakeScreenshot(GL10 glContext) {
        HLLog.Log("Taking screenshot:" + m_nWidth + "," + m_nHeight);
        try {
            // The buffer holds 4 bytes per RGBA pixel, so 1920 by 1080 takes 8,294,400 bytes.
            ByteBuffer buf = ByteBuffer.allocateDirect(m_nWidth * m_nHeight * 4);
            buf.order(ByteOrder.nativeOrder());
            glContext.glReadPixels(0, 0, m_nWidth, m_nHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
            int bitmapFlipedBuffer[] = new int[m_nWidth * m_nHeight];
            buf.asIntBuffer().get(bitmapFlipedBuffer);

            Bitmap flipedBitmap = Bitmap.createBitmap(m_nWidth, m_nHeight, Bitmap.Config.RGB_565);
            // A negative stride starting at the last row writes the rows bottom-up. This flips the
            // image vertically, because GL returns the bottom row first.
            flipedBitmap.setPixels(bitmapFlipedBuffer, m_nWidth * (m_nHeight - 1), -m_nWidth, 0, 0, m_nWidth, m_nHeight);

            short sFlipedBuffer[] = new short[m_nWidth * m_nHeight];
            ShortBuffer sBuffer = ShortBuffer.wrap(sFlipedBuffer);
            flipedBitmap.copyPixelsToBuffer(sBuffer);

            // swap red and blue channels
            for (int i = 0; i < m_nWidth * m_nHeight; ++i) {
                short v = sFlipedBuffer[i];
                // Moves the 5-bit field in bits 0 to 4 up to bits 11 to 15 and the top field down,
                // while the 6-bit middle field stays in place. For example, 0xF800 becomes 0x001F.
                sFlipedBuffer[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));
            }
            sBuffer.rewind();
            flipedBitmap.copyPixelsFromBuffer(sBuffer);


            MainActivity cMain = MainActivity.GetStaticActivity();
            File cachePath = new File(cMain.getApplicationContext().getCacheDir(), "images");

            cachePath.mkdirs();
            // Native code is told true once the PNG is written and false on any exception.
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
            try {
                flipedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                stream.close();
            }
            NativeMain.OnScreenshotTaken(true);
        } catch (Exception e) {
            HLLog.Log("Error:" + e);
            NativeMain.OnScreenshotTaken(false);
        }
    }

    /**
     * Only sets a flag. The capture happens on the GL thread right after the next rendered frame,
     * because GL calls must run on that thread.
     */
    public void takeScreenShot() {
        m_bTakeScreenShot = true;
    }


    private String mRedirectHost = null;
    private String mRedirectAction = null;
    private String mRedirectQuery = null;

    /**
     * Stores the parameters for the next rendered frame. A further call before that frame replaces
     * the earlier values.
     */
    public void setRedirectParam(String host, String action, String query) {
        mRedirectHost = host;
        mRedirectAction = action;
        mRedirectQuery = query;
    }
}
