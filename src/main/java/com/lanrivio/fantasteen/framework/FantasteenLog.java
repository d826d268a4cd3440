/*
 * Wraps Android logging under one fixed tag, with every level gated by the mutable static DEBUG
 * flag so that all output can be silenced at once.
 */
package com.lanrivio.fantasteen.framework;

import android.util.Log;

/**
 * @brief  : Log를 관리한다.
 */
public class FantasteenLog {
    
    public static final String TAG = "Fantasteen";
    
    /**
     * DebugLog용.
     */
    public static boolean DEBUG = true;
    
    /**
     * debug() 
     * @param msg
     */
    public static void debug(String msg) {
        // The flag is read on each call, so a change made at runtime takes effect immediately.
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
    
    /**
     * error() 
     * @param msg
     */
    public static void error(String msg)
    {
        // Errors are dropped too when DEBUG is false.
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }
    
    /**
     * info() 
     * @param msg
     */
    public static void info(String msg)
    {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
