package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.library.android.acuity.Score;
import org.bririto.lite.android.screens.ResultsActivity;

/**
 * Shows a test's score. Standalone is true when no other app waits for the result.
 */
public class ResultsIntent extends Intent {
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_STANDALONE = "standalone";

    public ResultsIntent(final Context context, final Score score, final boolean standalone) {
        super(context, ResultsActivity.class);
        putExtra(EXTRA_SCORE, score);
        putExtra(EXTRA_STANDALONE, standalone);
    }
}
