package org.bririto.library.android.progression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class ProgressionTest {

	/**
	 * Reports the answers as LetterFragment does: each one, then the next line while there is one.
	 */
	private static <P extends Progression<?>> P answer(final P progression, final boolean... answers) {
		for (final boolean correct : answers) {
			progression.report(correct);
			if (progression.hasNext()) {
				progression.next();
			}
		}
		return progression;
	}

	private static double score(final Progression<Double> progression) {
		return ((org.bririto.library.android.acuity.Score.DecimalScore) progression.score()).getScore();
	}

	@Test
	public void clinicalBisectsBetweenPromisingAndDoubtfulLinesAndInterpolatesTowardsTheFailedLine() {
		final Clinical clinical = new Clinical(new double[]{1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.2, 0.1});
		assertEquals(0.8, answer(clinical, true).current(), 0);
		assertEquals(0.4, answer(clinical, true).current(), 0);
		assertEquals(0.6, answer(clinical, false).current(), 0);

		// The 0.3 line fails with one right of four, so a quarter of the way from 0.5 to 0.3.
		final Clinical failed = answer(new Clinical(new double[]{0.5, 0.3}), true, false, true, false, false, true, true);
		assertFalse(failed.hasNext());
		assertEquals(0.45, score(failed), 1e-6);
	}

	@Test
	public void exhaustiveShowsEveryLetterOfALineAndEndsAtTheFailedLine() {
		final Exhaustive exhaustive = new Exhaustive(new double[]{0.5, 0.3, 0.1});
		// Passed after three, but the line's five letters are all shown.
		assertEquals(0.5, answer(exhaustive, true, true, true, false).current(), 0);
		assertEquals(0.3, answer(exhaustive, false).current(), 0);
		answer(exhaustive, true, false, false, false);
		assertFalse(exhaustive.hasNext());
		assertEquals(0.45, score(exhaustive), 1e-6);
	}

	@Test
	public void rapidMovesDownOnEachPassAndStopsAtTheFirstFail() {
		final Rapid rapid = new Rapid(Arrays.asList(1.0, 0.5, 0.3), 2, 2);
		assertEquals(0.5, answer(rapid, true, true).current(), 0);
		answer(rapid, true, false, false);
		assertFalse(rapid.hasNext());
		assertEquals(1.0, score(rapid), 0);
		assertNull(answer(new Rapid(Arrays.asList(1.0, 0.5), 2, 2), false, false).score());
	}
}
