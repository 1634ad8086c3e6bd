/*
 * Defines the keys and the action for asking for an acuity test and for carrying its result back.
 * A caller builds the request with the full constructor. The test app reads it with the static
 * getters, which take any Intent and give a default when a key is missing. The test then fills an
 * instance made with the empty constructor through the setters. Request keys come first and result
 * keys follow.
 */
package org.bririto.library.android.intergration.intents;

import android.content.Intent;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.LetterSizes;
import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;

/**
 * Starts an acuity test with the caller's choices, and carries its result back.
 */
public class PeekAcuityIntent extends PeekIntent {

    public static final String ACTION_TEST_ACUITY = "org.bririto.intent.action.TEST_ACUITY";

    public static final String EXTRA_OPTOTYPE = "optotype";
    /** "clinical", "exhaustive" or "screening". */
    public static final String EXTRA_PROGRESSION = "progression";
    public static final String EXTRA_DISPLAY_RESULT = "display_result";
    public static final String EXTRA_LETTER_SIZES = "letter_sizes";
    public static final String EXTRA_INCLUDE_BEYOND_OPTOTYPE = "include_beyond_optotype";
    public static final String EXTRA_INITIAL_TEST_DISTANCE = "initial_test_distance";
    public static final String EXTRA_LOGMAR_PROGRESSION = "logmar_progression";
    public static final String EXTRA_PASS_COUNT = "pass_count";
    public static final String EXTRA_FAIL_COUNT = "fail_count";

    /**
     * Result keys, written by the setters below and not by the request constructor.
     */
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_LOGMAR = "logmar";
    public static final String EXTRA_AVERAGE_BRIGHTNESS_LUX = "average_brightness_lux";
    public static final String EXTRA_VERSION = "version";

    /**
     * An empty intent, for a result.
     */
    public PeekAcuityIntent() {
    }

    /**
     * The constructor writes seven of the request keys. The other request keys are read back
     * through their getters' defaults unless something else puts them.
     */
    public PeekAcuityIntent(final OptoType optoType, final String progression, final String level,
                            final String eye, final boolean displayResult,
                            final LetterSizes[] letterSizes, final boolean includeBeyondOptotype) {
        super(ACTION_TEST_ACUITY);
        putExtra(EXTRA_OPTOTYPE, optoType);
        putExtra(EXTRA_PROGRESSION, progression);
        putExtra(EXTRA_LEVEL, level);
        putExtra(EXTRA_EYE, eye);
        putExtra(EXTRA_DISPLAY_RESULT, displayResult);
        // A LetterSizes array is Serializable, so it travels as a serializable extra and
        // getLetterSizes casts it back.
        putExtra(EXTRA_LETTER_SIZES, letterSizes);
        putExtra(EXTRA_INCLUDE_BEYOND_OPTOTYPE, includeBeyondOptotype);
    }

    /**
     * @return the optotype asked for, the tumbling E when none is
     */
    public static OptoType getOptoType(final Intent intent) {
        // The getters are static and take a plain Intent because an intent that is received
        // arrives as an Intent, not as this subclass.
        final OptoType optoType = (OptoType) intent.getSerializableExtra(EXTRA_OPTOTYPE);
        return optoType != null ? optoType : OptoType.E;
    }

    public static String getProgression(final Intent intent) {
        return intent.getStringExtra(EXTRA_PROGRESSION);
    }

    public static boolean getDisplayResult(final Intent intent) {
        // Shows the result unless the caller passed false.
        return intent.getBooleanExtra(EXTRA_DISPLAY_RESULT, true);
    }

    public static LetterSizes[] getLetterSizes(final Intent intent) {
        // Gives null when the caller sent no letter sizes.
        return (LetterSizes[]) intent.getSerializableExtra(EXTRA_LETTER_SIZES);
    }

    public static boolean getIncludeBeyondOptotype(final Intent intent) {
        // Includes the tests beyond optotypes unless the caller passed false.
        return intent.getBooleanExtra(EXTRA_INCLUDE_BEYOND_OPTOTYPE, true);
    }

    /**
     * @return the distance to start from, or null when the caller named none
     */
    public static Distance getInitialTestDistance(final Intent intent) {
        return (Distance) intent.getSerializableExtra(EXTRA_INITIAL_TEST_DISTANCE);
    }

    public static double[] getLogMarProgression(final Intent intent) {
        // Gives null when no progression was sent.
        return intent.getDoubleArrayExtra(EXTRA_LOGMAR_PROGRESSION);
    }

    /**
     * @return the answers that pass a line, 0 when the caller gave none
     */
    public static int getPassCount(final Intent intent) {
        return intent.getIntExtra(EXTRA_PASS_COUNT, 0);
    }

    public static int getFailCount(final Intent intent) {
        // Gives 0 when the caller gave none, the same as the pass count.
        return intent.getIntExtra(EXTRA_FAIL_COUNT, 0);
    }

    public void setScore(final Score score) {
        putExtra(EXTRA_SCORE, score);
    }

    public void setLogMar(final double logMar) {
        putExtra(EXTRA_LOGMAR, logMar);
    }

    public void setAverageBrightnessLux(final float lux) {
        putExtra(EXTRA_AVERAGE_BRIGHTNESS_LUX, lux);
    }

    public void setVersion(final String version) {
        putExtra(EXTRA_VERSION, version);
    }
}
