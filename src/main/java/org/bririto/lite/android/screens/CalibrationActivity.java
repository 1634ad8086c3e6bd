/*
 * Draws a black bar of fixed physical length. When the examiner confirms it, the confirmation goes
 * into preferences and the screen closes with RESULT_OK.
 */
package org.bririto.lite.android.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.bririto.lite.android.R;
import org.bririto.lite.android.util.DisplayUtil;
import org.bririto.lite.android.util.Preferences;

/**
 * Shows a bar 50 mm long; the examiner confirms that it measures so, and the confirmation is kept.
 */
public class CalibrationActivity extends ScreenActivity {
    private static final double BAR_MM = 50;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text.setText(R.string.calibration_message);
        final View bar = new View(this);
        bar.setBackgroundColor(Color.BLACK);
        // The bar is 50 mm by 5 mm, and each side is converted to pixels for this display on its
        // own.
        content.addView(bar, new LinearLayout.LayoutParams(
                DisplayUtil.mmToPixels(this, BAR_MM), DisplayUtil.mmToPixels(this, BAR_MM / 10)));
        button.setText(R.string.confirm);
        button.setOnClickListener(v -> {
            // The flag is stored before finishing, so it is set whatever the caller does with the
            // result. Leaving any other way keeps Activity's default RESULT_CANCELED.
            new Preferences(this).setCalibrationConfirmed(true);
            setResult(RESULT_OK);
            finish();
        });
    }
}
