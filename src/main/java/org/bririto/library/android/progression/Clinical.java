/*
 * Runs the staircase over numeric line values and turns the tallies into a decimal score, with
 * pass and fail thresholds of 3 unless others are given.
 */
package org.bririto.library.android.progression;

import java.util.List;

import org.bririto.library.android.acuity.Score;

public class Clinical extends AbstractClinical<Double> {

	public Clinical(final double[] lines) {
		this(AbstractClinical.asList(lines));
	}

	public Clinical(final List<Double> lines) {
		this(lines, 3, 3);
	}

	public Clinical(final List<Double> lines, final int passScore, final int failScore) {
		super(lines, passScore, failScore);
	}

	@Override
	public Score.DecimalScore score() {
		final int highestPassed = highestPassed();
		if (highestPassed < first) {
			return null;
		}
		if (highestPassed == last) {
			return new Score.DecimalScore(lines.get(highestPassed));
		}

		// Interpolate towards the next line by the share of correct answers on it
		final int nextLine = highestPassed + 1;
		final double valueHighestPassed = lines.get(highestPassed);
		final double valueNextLine = lines.get(nextLine);
		final LineScore score = results[nextLine];
		// Example: values 1.0 and 0.8, with 2 of 3 correct on the next line, give 1.0 + (0.8 -
		// 1.0) * 0.667, about 0.867. A null result means no line passed.
		final float ratio = score.correct / (float) score.attempts();
		return new Score.DecimalScore(valueHighestPassed + ((valueNextLine - valueHighestPassed) * ratio));
	}

}
