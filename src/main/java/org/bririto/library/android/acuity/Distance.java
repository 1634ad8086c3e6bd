package org.bririto.library.android.acuity;

/**
 * Test distances, farthest first. Ordinals are compared, and the first declared heads a test
 * chain.
 */
public enum Distance {
    FOUR_METERS(4.0, "4 m"),
    THREE_METERS(3.0, "3 m"),
    TWO_METERS(2.0, "2 m"),
    ONE_METER(1.0, "1 m"),
    POINT_THREE_METER(0.3, "0.3 m");

    private final double meters;
    private final String label;

    Distance(final double meters, final String label) {
        this.meters = meters;
        this.label = label;
    }

    public double getMeters() {
        return meters;
    }

    public String getLabel() {
        return label;
    }
}
