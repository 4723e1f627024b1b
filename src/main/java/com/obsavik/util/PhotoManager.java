/*
 * Takes an activity result's codes and intent, then ignores them.
 */
package com.obsavik.util;

import android.content.Intent;

public class PhotoManager {
    public static void onActivityResult(int requestCode, int resultCode, Intent data){}
}
