package org.bririto.lite.android.visualacuity.letterview;

import org.bririto.library.android.acuity.Score;

/**
 * The host of a test fragment: told when the stage passes with a score, fails, or a letter grows.
 */
public interface LetterFragmentListener {

    void notifyLetterTestSucceeded(Score score);

    void notifyLetterTestFailed();

    void notifyLetterGrow();
}
