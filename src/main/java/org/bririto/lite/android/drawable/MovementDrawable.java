package org.bririto.lite.android.drawable;

import android.content.Context;

/**
 * An open hand, all five fingers up, for the hand movement test.
 */
public class MovementDrawable extends FingersDrawable {

    public MovementDrawable(final Context context) {
        super(context, 5);
    }
}
