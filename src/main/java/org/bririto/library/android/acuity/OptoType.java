package org.bririto.library.android.acuity;

/**
 * Optotypes the letter view can draw.
 */
public enum OptoType {
    /** Tumbling E: the examiner answers with the direction its bars point. */
    E
}
