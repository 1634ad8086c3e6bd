package org.bririto.lite.android.visualacuity.letterview;

/**
 * Told of each answer given on a LetterView.
 */
public interface LetterViewListener {

    void notifyLetterResult(boolean correct);
}
