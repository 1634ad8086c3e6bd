/*
 * Opens this app's calibration screen and carries no extras.
 */
package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.lite.android.screens.CalibrationActivity;

public class CalibrationIntent extends Intent {
    public CalibrationIntent(final Context context) {
        super(context, CalibrationActivity.class);
    }
}
