/*
 * Reports whether a call comes within 500 ms of the last call that returned false, using one
 * static timestamp shared by all callers.
 */
package com.synetro.utils;

// 是否是快速双击
public class ClickUtil {
    private static long lastClickTime = 0;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
