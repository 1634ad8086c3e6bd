/*
 * Fills the shared screen with a text resource that the intent picks, formatted with the
 * distance's label, and closes with RESULT_OK when the examiner continues.
 */
package org.bririto.lite.android.screens;

import android.os.Bundle;

import org.bririto.library.android.acuity.Distance;
import org.bririto.lite.android.R;
import org.bririto.lite.android.intents.InstructionsIntent;

/**
 * Shows the instructions the intent names at its distance; continue returns RESULT_OK.
 */
public class InstructionsActivity extends ScreenActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Distance distance = (Distance) getIntent().getSerializableExtra(InstructionsIntent.EXTRA_DISTANCE);
        // The text id names a format string whose one argument is the distance label, so the
        // distance extra has to be present for its label to be read here.
        text.setText(getString(getIntent().getIntExtra(InstructionsIntent.EXTRA_TEXT, 0), distance.getLabel()));
        button.setText(R.string.continue_test);
        button.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
