package standin;

import com.obsavik.util.GameCenterManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine stand-in for GameCenterManager's native method: records each call (see Engine); no
 * achievement is cleared.
 */
@Implements(GameCenterManager.class)
public class ShadowGameCenterManager {
    @Implementation
    protected static boolean IsAchievementCleared(String szAchievementId) {
        Engine.record("IsAchievementCleared", szAchievementId);
        return false;
    }
}
