/*
 * Logs test start, test completion and timing events at info level, all under one tag.
 */
package org.bririto.lite.android.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service the app reports to: it only logs each event.
 */
public abstract class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";

    public static void sendTestStarted(final Context context) {
        Log.i(TAG, "test started");
    }

    public static void sendTestComplete(final Context context) {
        Log.i(TAG, "test complete");
    }

    public static void sendTiming(final Context context, final Object source, final String category,
                                  final String name, final long elapsedMillis) {
        // A timing line reads like "category name: 1200 ms in SomeClass", using the simple class
        // name of the source object, so source must not be null.
        Log.i(TAG, category + " " + name + ": " + elapsedMillis + " ms in " + source.getClass().getSimpleName());
    }
}
