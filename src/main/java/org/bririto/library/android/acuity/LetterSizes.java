package org.bririto.library.android.acuity;

import java.io.Serializable;

/**
 * The letter sizes, in logMAR, a caller asks for at one distance. Travels in an intent.
 */
public class LetterSizes implements Serializable {
    private final Distance distance;
    private final double[] logMar;
    private final int passScore;
    private final int failScore;

    /**
     * A line passes or fails after three answers of that kind, as in Clinical.
     */
    public LetterSizes(final Distance distance, final double[] logMar) {
        this(distance, logMar, 3, 3);
    }

    public LetterSizes(final Distance distance, final double[] logMar, final int passScore, final int failScore) {
        this.distance = distance;
        this.logMar = logMar;
        this.passScore = passScore;
        this.failScore = failScore;
    }

    public Distance getDistance() {
        return distance;
    }

    public double[] getLogMar() {
        return logMar;
    }

    public int getPassScore() {
        return passScore;
    }

    public int getFailScore() {
        return failScore;
    }
}
