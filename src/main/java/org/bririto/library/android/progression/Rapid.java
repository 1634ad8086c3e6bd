package org.bririto.library.android.progression;

import java.util.List;

import org.bririto.library.android.acuity.Score;

/**
 * Screening: starts at the first line and moves down a line each time one passes; the first line
 * that fails ends it.
 */
public class Rapid extends AbstractClinical<Double> {

	public Rapid(final List<Double> lines, final int passScore, final int failScore) {
		super(lines, passScore, failScore);
	}

	@Override
	public boolean hasNext() {
		final LineScore score = results[currentLine];
		return !score.failed() && !(score.passed() && currentLine == last);
	}

	@Override
	public Double next() {
		if (results[currentLine].passed()) {
			currentLine++;
		}
		return current();
	}

	/**
	 * @return the last line passed, or null when none passed
	 */
	@Override
	public Score.DecimalScore score() {
		final int highestPassed = highestPassed();
		return highestPassed < first ? null : new Score.DecimalScore(lines.get(highestPassed));
	}

}
