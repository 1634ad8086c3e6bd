package org.bririto.lite.android.drawable;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable that sizes what it draws in physical units on this screen.
 */
public abstract class DensityAwareDrawable extends Drawable {

    public enum Unit {
        MM(25.4);

        private final double perInch;

        Unit(final double perInch) {
            this.perInch = perInch;
        }

        public double toInch(final double value) {
            return value / perInch;
        }
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float xdpi;

    protected DensityAwareDrawable(final Context context) {
        xdpi = context.getResources().getDisplayMetrics().xdpi;
    }

    protected float toPixels(final Unit unit, final double value) {
        return (float) (unit.toInch(value) * xdpi);
    }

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
        return PixelFormat.TRANSLUCENT;
    }
}
