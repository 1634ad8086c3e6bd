package org.bririto.library.android.acuity;

import java.io.Serializable;

/**
 * A test result. Scores are logMAR: 1.8 counts fingers, 2.5 hand movement, 3.0 and 4.0 light
 * perception, 5.0 nothing seen.
 */
public abstract class Score implements Serializable {

    public static class DecimalScore extends Score {
        private final double score;

        public DecimalScore(final double score) {
            this.score = score;
        }

        public double getScore() {
            return score;
        }
    }
}
