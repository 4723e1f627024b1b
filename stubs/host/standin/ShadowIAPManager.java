package standin;

import com.obsavik.util.IAPManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine stand-in for IAPManager's native methods: records each call (see Engine) and has no
 * licence key to give.
 */
@Implements(IAPManager.class)
public class ShadowIAPManager {
    @Implementation
    protected static void queryProductInformationCallbackNative(int nErrorCode, String strResult) {
        Engine.record("queryProductInformationCallbackNative", nErrorCode, strResult);
    }

    @Implementation
    protected static void tryPurchaseCallbackNative(int nErrorCode, String strProductID) {
        Engine.record("tryPurchaseCallbackNative", nErrorCode, strProductID);
    }

    @Implementation
    protected static String getPublicLicenseKey() {
        Engine.record("getPublicLicenseKey");
        return null;
    }
}
