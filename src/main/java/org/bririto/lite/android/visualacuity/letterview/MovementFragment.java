/*
 * Movement test: the base fragment shows a MovementDrawable, reports "Movement" to analytics and
 * passes with a decimal score of 2.5 on one correct tap.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.bririto.library.android.acuity.Score;
import org.bririto.lite.android.drawable.MovementDrawable;

public class MovementFragment extends AbstractDrawableTestFragment {

    @Override
    public String getTestName() {
        return "Movement";
    }

    @Override
    public Drawable getTestDrawable(Context context) {
        return new MovementDrawable(context);
    }

    @Override
    public Score getPassScore() {
        return new Score.DecimalScore(2.5);
    }

}
