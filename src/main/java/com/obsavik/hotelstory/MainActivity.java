/*
 * Hosts the game: it creates a GL surface driven by OpenGLRenderer, starts the platform helpers,
 * and forwards lifecycle, touch, key, link-redirect and activity-result events to the native
 * engine and those helpers. The current activity, renderer and view live in static fields so that
 * other classes reach them through the static getters. They are set in onCreate and cleared in
 * onDestroy, so callers must handle null. The paused and low-battery flags are static too, and the
 * renderer reads them on the GL thread each frame.
 */
package com.obsavik.hotelstory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obsavik.util.AnalyticsManager;
import com.obsavik.util.FacebookManager;
import com.obsavik.util.FontManager;
import com.obsavik.util.GameCenterManager;
import com.obsavik.util.HLLog;
import com.obsavik.util.HttpManager;
import com.obsavik.util.IAPManager;
import com.obsavik.util.NativeMain;
import com.obsavik.util.PhotoManager;
import com.obsavik.util.SoundManager;
import com.obsavik.util.SystemManager;
import com.obsavik.util.TextInputManager;
import com.obsavik.util.ads.NativeAdsMgr;
import com.obsavik.util.ads.RewardedAdsManager;
import com.obsavik.util.aws.AmazonManager;

public class MainActivity extends Activity{

    private FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * Once set, events queued through runOnGLThread are dropped; onCreate clears it again.
     */
    private static boolean      s_bShutdown = false;
    /**
     * Starts true so that the renderer draws nothing until onStart has run.
     */
    private static boolean      s_bIsPaused = true;
    private static boolean      s_bIsLowBattery = false;

    /**
     * Hides the system bars with sticky immersive flags on KitKat and later. Any exception, such
     * as one raised while s_cView is still null, is only logged.
     */
    public static void SetImmersiveMode(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                s_cView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

            }
        }catch(Exception e){
            HLLog.Log("error setting immersive mode:" + e.getMessage());
        }
    }

    public static void SetShutdown(){
        s_bShutdown = true;
    }

    /**
     * Queues r to run on the renderer's GL thread. It is dropped after shutdown and skipped when
     * no view exists.
     */
    public static void runOnGLThread(Runnable r){
        if(s_bShutdown){
            HLLog.Log("shutdown already, skipping native event");
            return;
        }else if(s_cView != null){
            s_cView.queueEvent(r);
        }
    }

    public static MainActivity GetStaticActivity(){
        return s_cActivity;
    }

    public static OpenGLRenderer GetRenderer(){
        return s_cRenderer;
    }

    public static boolean IsAppPaused(){
        return s_bIsPaused;
    }

    public static boolean IsLowBattery(){
        return s_bIsLowBattery;
    }

    /**
     * Queues the same way as runOnGLThread but does not check the shutdown flag.
     */
    public void runOnOpenglThread(Runnable run){
        if(s_cView != null){
            s_cView.queueEvent(run);
        }
    }

    /**
     * Updates the low-battery flag on every battery broadcast, and a level below 10 counts as low,
     * so 9 sets it and 10 clears it. A missing level extra defaults to 0 and therefore reads as
     * low.
     */
    private BroadcastReceiver m_BatInfoReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context c, Intent i) {
            //Battery Level
            int batteryLevel = i.getIntExtra("level", 0);
            HLLog.Log("Battery Level: " + Integer.toString(batteryLevel) + "%");
            if (10 > batteryLevel) {
                s_bIsLowBattery = true;
            }else{
                s_bIsLowBattery = false;
            }
        }
    };

    /**
     * These are shared with the renderer and helper classes through the static getters, and they
     * are null before onCreate and after onDestroy.
     */
    static MainActivity s_cActivity = null;
    static OpenGLRenderer s_cRenderer = null;
    static GLSurfaceView s_cView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HLLog.Log("MainActivity.onCreate");
        super.onCreate(savedInstanceState);
        // The static activity must be set before SetNativePath, which reads it to find the files
        // directory.
        s_cActivity = this;
        s_bShutdown = false;
        OpenGLRenderer.SetNativePath();

        /*
        * Register battery info receiver
        * */
        if (m_BatInfoReceiver != null) {
            // The battery broadcast is sticky, so registering delivers the current level at once
            // as well as later changes.
            s_cActivity.registerReceiver(
                    m_BatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        SystemManager.OnCreate();
        HttpManager.OnCreate(this);
        AnalyticsManager.onCreate(this);
        AmazonManager.Initialize(this);
        FontManager.Initialize(this);
        SoundManager.Initialize(this);

        Context cContext = getApplicationContext();
        // The view has to exist before SetImmersiveMode, which sets its flags on s_cView.
        s_cView = new GLSurfaceView(cContext);
        SetImmersiveMode();

        s_cRenderer = new OpenGLRenderer();
        // Attaching the renderer starts the GL thread, which then calls onSurfaceCreated.
        s_cView.setRenderer(s_cRenderer);
        setContentView(s_cView);

        RewardedAdsManager.Initialize(this);

        GameCenterManager.Initialize(this);
        FacebookManager.Initialise();
        HLNotificationsManager.Initialise(this);

        // The launching intent goes through onNewIntent so that redirect extras from a cold start
        // reach the renderer. This relies on s_cRenderer already being created above.
        Intent intent = getIntent();
        if (intent != null)
            onNewIntent(intent);

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onNewIntent(Intent data) {

        // The renderer holds the parameters and passes them to native code on its next rendered
        // frame. Without a renderer they are dropped.
        if (data != null && s_cRenderer != null) {

            String r_host = data.getStringExtra(RedirectActivity.KEY_HOST);
            String r_action = data.getStringExtra(RedirectActivity.KEY_ACTION);
            String r_query = data.getStringExtra(RedirectActivity.KEY_QUERY);

            if (r_host != null || r_action != null || r_query != null) {
                s_cRenderer.setRedirectParam(r_host, r_action, r_query);
            }
        }
    }

    @Override
    protected void onStart() {
        HLLog.Log("MainActivity.onStart");
        super.onStart();
        // Clearing the paused flag lets onDrawFrame resume rendering.
        s_bIsPaused = false;
        if(s_cView != null){
            s_cView.onResume();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                s_cView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
        GameCenterManager.onActivityStart(this);

        AnalyticsManager.onStart(this);
    }

    @Override
    protected void onResume(){
        HLLog.Log("MainActivity.onResume");
        super.onResume();
        SoundManager.OnResumeApp();
        HLNotificationsManager.ClearAllNotification();
        RewardedAdsManager.OnResume();
        NativeMain.OnResume();
    }

    @Override
    protected void onPause(){
        HLLog.Log("MainActivity.onPause");
        super.onPause();
        SoundManager.OnPauseApp();
        RewardedAdsManager.OnPause();
    }

    @Override
    protected void onStop() {
        HLLog.Log("MainActivity.onStop");
        GameCenterManager.onActivityStop();
        super.onStop();

        AnalyticsManager.onStop(this);
        NativeMain.OnPause();
        // Once paused is set, onDrawFrame does no work even if the GL thread calls it.
        s_bIsPaused = true;
        if(s_cView != null){
            s_cView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        HLLog.Log("MainActivity.onDestroy");
        GameCenterManager.Release();
        AmazonManager.Release();
        TextInputManager.onDestroy();
        NativeAdsMgr.OnDestroy();
        if (m_BatInfoReceiver != null) {
            unregisterReceiver(m_BatInfoReceiver);
            m_BatInfoReceiver = null;
        }

        SoundManager.Release();
        IAPManager.Release();
        RewardedAdsManager.Release();

        // Clearing the static references makes later static callers see null instead of a
        // destroyed activity.
        s_cActivity = null;
        s_cRenderer = null;
        s_cView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        boolean bRet = true;

        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // While the battery is low, Back closes the activity instead of going to the
                // engine. Back is always reported as consumed.
                if(IsLowBattery()){
                    finish();
                }else {
                    NativeMain.OnBackPressed();
                }
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }

        return bRet;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // For down and up events the action index selects the pointer that changed. Indexes are
        // positions within the event and shift when a finger lifts, so the engine gets pointer IDs.
        int action = ev.getActionMasked();
        int nIndex = ev.getActionIndex();
        int nId = ev.getPointerId(nIndex);
        float x = ev.getX(nIndex);
        float y = ev.getY(nIndex);
        switch(action){
            case MotionEvent.ACTION_DOWN:
                NativeMain.OnTouchBegin(nId, x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                NativeMain.OnTouchBegin(nId, x, y);
                break;
            // Move events name no single changed pointer, so the position of every active pointer
            // is sent.
            case MotionEvent.ACTION_MOVE: {
                int c = ev.getPointerCount();
                for (int i = 0; i < c; i++) {
                    NativeMain.OnTouchMove(ev.getPointerId(i), ev.getX(i), ev.getY(i));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                NativeMain.OnTouchEnd(nId, x, y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                NativeMain.OnTouchEnd(nId, x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                NativeMain.OnTouchCancel();
                break;
        }

        // Every touch event is reported as consumed.
        return true;
    }

    /**
     * Shows the title and message, joined by a space, as a long toast. It is posted to the UI
     * thread because callers such as the renderer run on the GL thread. The activity is checked
     * again because it may be destroyed before the post runs.
     */
    static void DisplayDialog(String szTitle, String szMsg){
        if(s_cActivity != null) {
            final String szMsgF = szTitle + " "+ szMsg;
            s_cActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (s_cActivity != null) {
                        Toast.makeText(s_cActivity.getApplicationContext(), szMsgF, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(s_cView != null) {
            // Immersive flags are applied again each time the window regains focus.
            if (hasFocus) {
                SetImmersiveMode();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every helper receives every result. If one helper throws, the exception is logged and
        // the helpers after it are skipped.
        try{
            PhotoManager.onActivityResult(requestCode, resultCode, data);
            IAPManager.onActivityResult(requestCode, resultCode, data);
            GameCenterManager.onActivityResult(requestCode, resultCode, data);
            FacebookManager.onActivityResult(requestCode, resultCode, data);
        }catch(Exception e){
            HLLog.Log("onActivityResult e:" + e.getLocalizedMessage());
        }
    }

    static {
        // Loads the native library once, when the class is initialised, so it is loaded before
        // onCreate runs.
        System.loadLibrary("native-lib");
    }
}
