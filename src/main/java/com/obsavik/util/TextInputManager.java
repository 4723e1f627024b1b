/*
 * One static, argumentless method that returns at once, doing nothing.
 */
package com.obsavik.util;

public class TextInputManager {
    public static void onDestroy(){}
}
