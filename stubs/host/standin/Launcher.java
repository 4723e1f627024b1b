package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsavik.hotelstory.MainActivity;
import com.obsavik.hotelstory.OpenGLRenderer;
import com.obsavik.hotelstory.RedirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start: plays Android's part, and no more, for one run of the app under Robolectric: the home
 * screen (or a browser with the deep link -Duri=...), the display and a user's touch and back key.
 * Then prints what the engine stand-in received, in order.
 * mvn -q test -Dtest=Launcher [-Duri=hotelstory://action/buy/gem?otp=42]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class Launcher {
    @Test
    public void launch() {
        String szUri = System.getProperty("uri", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (!szUri.isEmpty()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(szUri));
            intent = shadowOf(Robolectric.buildActivity(RedirectActivity.class, view).setup().get()).getNextStartedActivity();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.windowFocusChanged(true);

        GL10 gl = StandInGL.create();
        OpenGLRenderer renderer = MainActivity.GetRenderer();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1080, 1920);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(gl);
        }

        MainActivity activity = controller.get();
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 960, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 560, 980, 0));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();

        for (String szCall : Engine.calls()) {
            System.out.println(szCall);
        }
    }
}
