package standin;

import com.obsavik.util.FacebookManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine stand-in for FacebookManager's native method: records each call (see Engine).
 */
@Implements(FacebookManager.class)
public class ShadowFacebookManager {
    @Implementation
    protected static void performLoginCallbackNative(int nErrorCode) {
        Engine.record("performLoginCallbackNative", nErrorCode);
    }
}
