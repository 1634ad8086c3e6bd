/*
 * Starts the instructions screen with two extras: a string resource for the text and a test
 * distance. Each subclass fixes the text, and most of them also fix the distance. Full and patient
 * instructions take their distance from the caller. The distance subclasses share one text and
 * each names a distance. The fingers, movement and light subclasses all use one metre, the
 * distance the beyond-optotype tests in Test use.
 */
package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.library.android.acuity.Distance;
import org.bririto.lite.android.R;
import org.bririto.lite.android.screens.InstructionsActivity;

/**
 * Starts the instructions screen with the text for one kind of instructions and, where it names
 * one, the test distance.
 */
public class InstructionsIntent extends Intent {
    /**
     * An int string resource id that the screen resolves into its text.
     */
    public static final String EXTRA_TEXT = "text";
    /**
     * A Distance enum, which travels as a serializable extra.
     */
    public static final String EXTRA_DISTANCE = "distance";

    /**
     * Protected, so only a subclass chooses the text.
     */
    protected InstructionsIntent(final Context context, final int text, final Distance distance) {
        super(context, InstructionsActivity.class);
        putExtra(EXTRA_TEXT, text);
        putExtra(EXTRA_DISTANCE, distance);
    }

    /**
     * Full instructions take their distance from the caller, so the same text works for any
     * starting distance.
     */
    public static class FullInstructionsIntent extends InstructionsIntent {
        public FullInstructionsIntent(final Context context, final Distance distance) {
            super(context, R.string.instructions_full, distance);
        }
    }

    public static class PatientInstructionsIntent extends InstructionsIntent {
        public PatientInstructionsIntent(final Context context, final Distance distance) {
            super(context, R.string.instructions_patient, distance);
        }
    }

    /**
     * These five differ only in their distance, so the screen shows the same distance text for
     * whichever one it is given.
     */
    public static class FourMeterDistanceInstructionsIntent extends InstructionsIntent {
        public FourMeterDistanceInstructionsIntent(final Context context) {
            super(context, R.string.instructions_distance, Distance.FOUR_METERS);
        }
    }

    public static class ThreeMeterDistanceInstructionsIntent extends InstructionsIntent {
        public ThreeMeterDistanceInstructionsIntent(final Context context) {
            super(context, R.string.instructions_distance, Distance.THREE_METERS);
        }
    }

    public static class TwoMeterDistanceInstructionsIntent extends InstructionsIntent {
        public TwoMeterDistanceInstructionsIntent(final Context context) {
            super(context, R.string.instructions_distance, Distance.TWO_METERS);
        }
    }

    public static class OneMeterDistanceInstructionsIntent extends InstructionsIntent {
        public OneMeterDistanceInstructionsIntent(final Context context) {
            super(context, R.string.instructions_distance, Distance.ONE_METER);
        }
    }

    public static class PointThreeMeterDistanceInstructionsIntent extends InstructionsIntent {
        public PointThreeMeterDistanceInstructionsIntent(final Context context) {
            super(context, R.string.instructions_distance, Distance.POINT_THREE_METER);
        }
    }

    /**
     * Count fingers, movement and light all pass ONE_METER, the same distance that Test.Fingers,
     * Movement and Light set.
     */
    public static class CountFingersInstructionsIntent extends InstructionsIntent {
        public CountFingersInstructionsIntent(final Context context) {
            super(context, R.string.instructions_fingers, Distance.ONE_METER);
        }
    }

    public static class MovementInstructionsIntent extends InstructionsIntent {
        public MovementInstructionsIntent(final Context context) {
            super(context, R.string.instructions_movement, Distance.ONE_METER);
        }
    }

    public static class PerceptionOfLightInstructionsIntent extends InstructionsIntent {
        public PerceptionOfLightInstructionsIntent(final Context context) {
            super(context, R.string.instructions_light, Distance.ONE_METER);
        }
    }
}
