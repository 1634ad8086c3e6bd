/*
 * Draws a white hand on a black background. Finger width, finger length and palm height are turned
 * from millimetres into pixels once, in the constructor. draw then lays the fingers out as rounded
 * bars with one finger width of gap between them, adds a palm bar across their base, and centres
 * the hand. It shrinks the hand only as far as the bounds need.
 */
package org.bririto.lite.android.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.bririto.lite.android.util.DisplayUtil;

/**
 * A hand holding up a number of fingers, drawn at life size or smaller when the bounds are small.
 */
public class FingersDrawable extends DensityAwareDrawable {

    private static final double FINGER_WIDTH_MM = 18;
    private static final double FINGER_LENGTH_MM = 70;
    private static final double PALM_HEIGHT_MM = 60;

    private final int fingers;
    private final float finger;
    private final float length;
    private final float palm;

    public FingersDrawable(final Context context, final int fingers) {
        this.fingers = fingers;
        finger = DisplayUtil.mmToPixels(context, FINGER_WIDTH_MM);
        length = DisplayUtil.mmToPixels(context, FINGER_LENGTH_MM);
        palm = DisplayUtil.mmToPixels(context, PALM_HEIGHT_MM);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = getBounds();
        canvas.drawColor(Color.BLACK);
        // A finger's width lies between two fingers.
        final float handWidth = finger * (2 * fingers - 1);
        // The scale is capped at 1, so the hand is never drawn larger than life. For example,
        // three fingers make a hand 90 mm wide and 130 mm tall, so bounds that are 65 mm tall give
        // a scale of 0.5.
        final float scale = Math.min(1, Math.min(bounds.width() / handWidth, bounds.height() / (length + palm)));
        // save and restore keep the translate and scale from reaching the canvas's later drawing.
        canvas.save();
        // The offsets use the scaled size, so the shrunk hand stays centred in the bounds.
        canvas.translate(bounds.exactCenterX() - handWidth * scale / 2, bounds.exactCenterY() - (length + palm) * scale / 2);
        canvas.scale(scale, scale);
        for (int i = 0; i < fingers; i++) {
            // Finger i spans from 2i to 2i+1 finger widths, so finger 2 runs from 4 to 5 widths.
            canvas.drawRoundRect(2 * i * finger, 0, (2 * i + 1) * finger, length, finger / 2, finger / 2, paint);
        }
        // The palm starts one finger width above the fingers' ends, so the two overlap and join
        // into one shape.
        canvas.drawRoundRect(0, length - finger, handWidth, length + palm, finger / 2, finger / 2, paint);
        canvas.restore();
    }
}
