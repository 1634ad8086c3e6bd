package org.bririto.library.android.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short buzz for a correct answer, two for an incorrect one and a long one when a test ends.
 */
public class FeedbackVibrator implements Feedback {

    private static final long[] INCORRECT = {0, 100, 100, 100};

    private final Vibrator vibrator;

    public FeedbackVibrator(final Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void correct() {
        vibrator.vibrate(50);
    }

    @Override
    public void incorrect() {
        vibrator.vibrate(INCORRECT, -1);
    }

    @Override
    public void complete() {
        vibrator.vibrate(300);
    }

    @Override
    public void release() {
        vibrator.cancel();
    }
}
