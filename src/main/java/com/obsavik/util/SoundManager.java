/*
 * Four static hooks, one taking an Activity; all four bodies are empty.
 */
package com.obsavik.util;

import android.app.Activity;

public class SoundManager {
    public static void Initialize(Activity cActivity){}

    public static void OnResumeApp(){}

    public static void OnPauseApp(){}

    public static void Release(){}
}
