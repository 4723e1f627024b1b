/*
 * Achievement and sign-in hooks whose Java bodies do nothing: the lifecycle and achievement
 * methods are empty, onActivityResult always reports the result as handled, and
 * IsAchievementCleared is the only call that reaches native code. The preference helpers never
 * store anything, because SaveBoolean is empty and GetBoolean returns its default. As a result,
 * hasSignedInBefore yields false and isFirstTimeSignin yields true.
 */
package com.obsavik.util;

import android.app.Activity;
import android.content.Intent;

public class GameCenterManager {


  public static void Initialize(Activity cMain){}
  public static void Release(){}

  public static void onActivityStart(Activity cMain){}

  public static void onActivityStop(){}

  public static boolean onActivityResult(int request, int response, Intent data) {
    return true;
  }

  public static void LoadAchievements(){}

  public static native boolean IsAchievementCleared(String szAchievementId);

  public static void UnlockAchievement(String achievementId){}
  public static void DisplayAchievements(){}

  private static final String PREFERENCE_FILE  = "com.obsavik.util";
  private static final String SIGNED_IN_FIELD = "gcsignin";
  private static final String FIRST_SIGN_IN   = "fsn";

  private static void SaveBoolean(String szKey, boolean bValue){}

  private static boolean GetBoolean(String szKey, boolean bDefault){
      return bDefault;
  }

  private static void SaveSignedInBefore(){
      SaveBoolean(SIGNED_IN_FIELD, true);
  }

  private static boolean hasSignedInBefore(){
      return GetBoolean(SIGNED_IN_FIELD, false);
  }

  private static void SaveFirstTimeSignInDone(){
      SaveBoolean(FIRST_SIGN_IN, false);
  }

  private static boolean isFirstTimeSignin(){
      return GetBoolean(FIRST_SIGN_IN, true);
  }

  /**
   * Always reports Play services as unavailable.
   */
  private static boolean IsGooglePlayServicesAvailable(Activity cMain){
      return false;
  }
}
