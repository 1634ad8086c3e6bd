/*
 * Converts a logMAR score into the units held in preferences and shows it. The button either just
 * ends the screen or, when standalone, also starts a new acuity test.
 */
package org.bririto.lite.android.screens;

import android.content.Intent;
import android.os.Bundle;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.util.VaUnitConversion;
import org.bririto.lite.android.R;
import org.bririto.lite.android.intents.ResultsIntent;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.VisualAcuityActivity;

/**
 * Shows the score in the chosen units. When no other app waits for the result, its button starts
 * a new test.
 */
public class ResultsActivity extends ScreenActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Score.DecimalScore score = (Score.DecimalScore) getIntent().getSerializableExtra(ResultsIntent.EXTRA_SCORE);
        // For example, 0.3 reads as "6/12" in metric Snellen units and as "0.3 logMAR" in logMAR
        // units.
        text.setText(getString(R.string.result,
                VaUnitConversion.fromLogMar(this, score.getScore(), new Preferences(this).getUnits())));
        // A missing extra counts as not standalone, so the button only finishes.
        final boolean standalone = getIntent().getBooleanExtra(ResultsIntent.EXTRA_STANDALONE, false);
        button.setText(standalone ? R.string.again : R.string.done);
        button.setOnClickListener(v -> {
            // The new test is started before finish(), which then takes the results screen off the
            // back stack.
            if (standalone) {
                startActivity(new Intent(this, VisualAcuityActivity.class));
            }
            finish();
        });
    }
}
