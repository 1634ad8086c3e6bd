package org.bririto.library.android.progression;

/**
 * Shows every line in list order, the same number of letters on each, and ends at the first line
 * that fails. Scored like Clinical.
 */
public class Exhaustive extends Clinical {

	private static final int LETTERS = 5;

	/**
	 * A majority of a line's letters passes or fails it.
	 */
	public Exhaustive(final double[] lines) {
		super(AbstractClinical.asList(lines), LETTERS / 2 + 1, LETTERS / 2 + 1);
	}

	@Override
	public boolean hasNext() {
		final LineScore score = results[currentLine];
		return !score.failed() && (currentLine < last || score.attempts() < LETTERS);
	}

	@Override
	public Double next() {
		if (results[currentLine].attempts() >= LETTERS) {
			currentLine++;
		}
		return current();
	}

}
