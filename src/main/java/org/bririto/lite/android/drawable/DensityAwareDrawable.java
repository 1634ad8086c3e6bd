/*
 * Serves as the base for drawables that draw with one shared anti-aliased paint. Alpha and the
 * colour filter both go to that paint. Unit turns a physical length into inches for conversion to
 * pixels.
 */
package org.bririto.lite.android.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable that sizes what it draws in physical units on this screen; DisplayUtil.mmToPixels
 * converts them.
 */
public abstract class DensityAwareDrawable extends Drawable {

    public enum Unit {
        MM(25.4);

        private final double perInch;

        Unit(final double perInch) {
            this.perInch = perInch;
        }

        /**
         * For MM the value is divided by 25.4, so 50.8 mm becomes 2 inches.
         */
        public double toInch(final double value) {
            return value / perInch;
        }
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because alpha and the colour filter can make pixels see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
