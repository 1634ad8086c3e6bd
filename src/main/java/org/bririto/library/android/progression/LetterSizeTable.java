package org.bririto.library.android.progression;

import org.bririto.library.android.acuity.Distance;

public abstract class LetterSizeTable {

	/**
	 * Height in mm at one metre of a 0.0 logMAR letter, which subtends 5 arc-minutes.
	 */
	private static final double MM_AT_ONE_METER = 1000 * Math.tan(Math.toRadians(5 / 60.0));

	/**
	 * @return the letter height in mm for a logMAR value seen from the distance
	 */
	public static double getSize(final double logMar, final Distance distance) {
		return MM_AT_ONE_METER * distance.getMeters() * Math.pow(10, logMar);
	}

}
