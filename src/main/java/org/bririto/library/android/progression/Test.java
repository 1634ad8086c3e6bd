package org.bririto.library.android.progression;

import java.io.Serializable;
import java.util.Arrays;

import org.bririto.library.android.acuity.Distance;

/**
 * One stage of an acuity test. Stages form a chain: failed() gives the stage that follows a
 * failure, or null at the end.
 */
public abstract class Test implements Serializable {

	private final Distance distance;
	private final Test next;

	protected Test(final Distance distance, final Test next) {
		this.distance = distance;
		this.next = next;
	}

	public Test failed() {
		return next;
	}

	public Distance distance() {
		return distance;
	}

	/**
	 * Letters of one optotype at one distance, sized by a progression of logMAR values.
	 */
	public static class OptoType extends Test {
		private final org.bririto.library.android.acuity.OptoType optoType;
		private final Progression<Double> progression;

		public OptoType(final Distance distance, final org.bririto.library.android.acuity.OptoType optoType,
						final Progression<Double> progression, final Test next) {
			super(distance, next);
			this.optoType = optoType;
			this.progression = progression;
		}

		public org.bririto.library.android.acuity.OptoType optoType() {
			return optoType;
		}

		public Progression<Double> progression() {
			return progression;
		}
	}

	/**
	 * Screening at 2 m on the 6/60, 6/18 and 6/12 lines.
	 */
	public static class Rapid2m extends OptoType {
		public Rapid2m(final org.bririto.library.android.acuity.OptoType optoType, final Test next) {
			super(Distance.TWO_METERS, optoType, new Rapid(Arrays.asList(1.0, 0.47, 0.3), 3, 3), next);
		}
	}

	public static class Fingers extends Test {
		public Fingers(final Test next) {
			super(Distance.ONE_METER, next);
		}
	}

	public static class Movement extends Test {
		public Movement(final Test next) {
			super(Distance.ONE_METER, next);
		}
	}

	public static class Light extends Test {
		public Light() {
			super(Distance.ONE_METER, null);
		}
	}

	/**
	 * The tests beyond optotypes: count fingers, then hand movement, then light perception.
	 */
	public static class BeyondOptoType extends Fingers {
		public BeyondOptoType() {
			super(new Movement(new Light()));
		}
	}

}
