package org.bririto.lite.android.util;

import android.content.Context;

/**
 * A collection of display-related utility functions.
 */
public abstract class DisplayUtil {
    private static final double MM_IN_INCH = 25.4;

    /**
     * Convert a mm distance to pixels.
     * @param context Context object.
     * @param mm The distance in mm (e.g. 25)
     * @return The distance in # of pixels, always an odd number.
     */
    public static int mmToPixels(Context context, double mm) {
        // xdpi is horizontal pixels per inch, so 25 mm at 254 dpi gives 25 * 254 / 25.4 = 250,
        // which becomes 251.
        int pixels = (int) (mm * context.getResources().getDisplayMetrics().xdpi / MM_IN_INCH);
        // Round even results up to the next odd number.
        return (pixels % 2 == 0) ? pixels + 1 : pixels;
    }
}
