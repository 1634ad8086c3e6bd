/*
 * Runs an adaptive staircase over an ordered list of lines. next() picks a line from the per-line
 * tallies, the caller shows that line and calls report() with the answer, and hasNext() decides
 * when the tallies are settled enough to stop. All state lives in the results array, which holds
 * one LineScore per line index, and in currentLine, which is the line report() credits. So
 * report() must follow the next() whose line was answered. The index searches return -1 or count
 * when nothing matches, and the step logic relies on those sentinels.
 */
package org.bririto.library.android.progression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractClinical<T> extends Progression<T> {

	/**
	 * Tallies the answers for one line. passed and failed mean a threshold was reached, while
	 * promising and doubtful compare the two counts, so an untested line is neither promising nor
	 * doubtful.
	 */
	static public class LineScore implements Serializable {
		private final int passScore, failScore;
		int correct = 0;
		int incorrect = 0;

		public LineScore(final int passScore, final int failScore) {
			this.passScore = passScore;
			this.failScore = failScore;
		}

		public int attempts() {
			return correct + incorrect;
		}

		public boolean untested() {
			return correct == 0 && incorrect == 0;
		}

		public boolean passed() {
			return correct >= passScore;
		}

		public boolean failed() {
			return incorrect >= failScore;
		}

		public boolean promising() {
			return !untested() && correct >= incorrect;
		}

		public boolean doubtful() {
			return incorrect > correct;
		}

	}

	protected final List<T> lines;

	protected final int count;

	protected final int first;

	protected final int last;

	protected int currentLine;

	protected final LineScore[] results;

	public AbstractClinical(final List<T> lines, final int passScore, final int failScore) {
		this.lines = Collections.unmodifiableList(lines);
		this.count = lines.size();
		first = 0;
		last = count - 1;
		currentLine = 0;
		results = new LineScore[count];
		for (int i = 0; i < count; i++) {
			results[i] = new LineScore(passScore, failScore);
		}
	}

	@Override
	public boolean hasNext() {
		final int lowestFailed = lowestFailed();
		if (lowestFailed == first) {
			return false;
		}
		final int highestPassed = highestPassed();
		if (highestPassed + 1 == lowestFailed) {
			return false;
		}

		if (highestPassed == last) {
			// Should have caught first == lowestFailed but covering all bases
			return false;
		}

		return true;
	}

	@Override
	public T next() {
		final int highestPromising = highestPromising();
		final int lowestDoubtful = lowestDoubtful();

		final int attempts = attempts();
		if (attempts == 0) {
			currentLine = first;
		} else if (attempts == 1 && lowestDoubtful != first) {
			// Always follow first result with second to test the floor.
			currentLine = Math.min(2, last);
		} else {
			currentLine = Math.min(Math.round((highestPromising + lowestDoubtful) / 2f), last);
			final LineScore score = results[currentLine];
			// Bump if passing the current line.
			if (currentLine < last && score.passed()) {
				currentLine += 1;
			}
			// Drop if failing the current line.
			else if (currentLine > first && score.failed()) {
				currentLine -= 1;
			}
		}

		return current();
	}

	@Override
	public T current() {
		return lines.get(currentLine);
	}

	@Override
	public void report(boolean correct) {
		final LineScore score = results[currentLine];
		if (correct) {
			score.correct++;
		} else {
			score.incorrect++;
		}
	}

	@Override
	public int attempts() {
		int attempts = 0;
		for (LineScore r : results) {
			attempts += r.correct + r.incorrect;
		}
		return attempts;
	}

	protected int highestPassed() {
		for (int i = last; i >= first; i--) {
			final LineScore score = results[i];
			if (score.passed()) {
				return i;
			}
		}
		return -1;
	}

	private int lowestFailed() {
		for (int i = first; i <= last; i++) {
			final LineScore score = results[i];
			if (score.failed()) {
				return i;
			}
		}
		// Returns count when no line has failed, which is one past last, so highestPassed + 1
		// equals it only when the last line passed.
		return count;
	}

	private int highestPromising() {
		for (int i = last; i >= first; i--) {
			final LineScore score = results[i];
			if (score.passed() || score.promising()) {
				return i;
			}
		}
		return -1;
	}

	private int lowestDoubtful() {
		for (int i = first; i <= last; i++) {
			final LineScore score = results[i];
			if (score.failed() || score.doubtful()) {
				return i;
			}
		}
		return last;
	}

	/**
	 * Boxes each value into a new list in the same order, for subclasses whose lines are primitive
	 * doubles.
	 */
	static protected List<Double> asList(final double[] values) {
		final List<Double> rtn = new ArrayList<Double>(values.length);
		for (final double value : values) {
			rtn.add(value);
		}
		return rtn;
	}

}
