/*
 * Logging calls for debug, info and error levels; their bodies are empty, so calls have no effect.
 */
package com.tordera.brandapp.tool;

public class Trace {

    public static void debug(String TAG, String content) {
    }

    public static void info(String TAG, String content) {
    }

    public static void error(String TAG, String content) {
    }
}
