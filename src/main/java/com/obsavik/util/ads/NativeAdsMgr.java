/*
 * Its sole static method takes nothing and does nothing.
 */
package com.obsavik.util.ads;

public class NativeAdsMgr {
    public static void OnDestroy(){}
}
