/*
 * Reports whether a call falls within times milliseconds of the last accepted call, using one
 * static timestamp shared by all callers.
 */
package com.garneren.utils;

public class ButtonUtils {
    private static long lastClickTime;
    public static boolean isFastDoubleClick(long times) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0< timeD && timeD < times) {     
            return true;     
        }     
        // Only accepted calls move the timestamp: with times 500, calls at 1000, 1300 and 1600
        // give false, true, false.
        lastClickTime = time;     
        return false;     
    }
}
