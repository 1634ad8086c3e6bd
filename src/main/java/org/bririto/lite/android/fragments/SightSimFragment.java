package org.bririto.lite.android.fragments;

/**
 * Holds the sight simulation's blur levels.
 */
public abstract class SightSimFragment {

    /**
     * How much an image is blurred: the blur's size in mm and its standard deviation.
     */
    public static class BlurLevel {
        private final double size;
        private final double standardDeviation;

        public BlurLevel(final double size, final double standardDeviation) {
            this.size = size;
            this.standardDeviation = standardDeviation;
        }

        public double getSize() {
            return size;
        }

        public double getStandardDeviation() {
            return standardDeviation;
        }
    }
}
