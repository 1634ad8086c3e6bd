package org.bririto.library.android.progression;

import java.io.Serializable;

import org.bririto.library.android.acuity.Score;

/**
 * Decides which line comes next from the answers reported so far, and scores them. It is
 * Serializable so a test in progress survives recreation.
 */
public abstract class Progression<T> implements Serializable {

	public abstract boolean hasNext();

	public abstract T next();

	public abstract T current();

	public abstract void report(boolean correct);

	public abstract int attempts();

	/**
	 * @return the score, or null when no line passed
	 */
	public abstract Score score();

}
