/*
 * Wraps the default shared preferences with typed getters and setters. Every instance reads and
 * writes the same store, so a value set through one is seen through any other.
 */
package org.bririto.lite.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.util.VaUnitConversion;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class Preferences {
    private static final String CALIBRATION_CONFIRMED = "calibration_confirmed";
    private static final String TEST_COUNT = "test_count";
    private static final String DISTANCE = "distance";
    private static final String UNITS = "units";

    private final SharedPreferences preferences;

    public Preferences(final Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getCalibrationConfirmed() {
        // Calibration counts as unconfirmed, and the test count as zero, until first written.
        return preferences.getBoolean(CALIBRATION_CONFIRMED, false);
    }

    public void setCalibrationConfirmed(final boolean confirmed) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        preferences.edit().putBoolean(CALIBRATION_CONFIRMED, confirmed).apply();
    }

    public int getTestCount() {
        return preferences.getInt(TEST_COUNT, 0);
    }

    public void setTestCount(final int count) {
        preferences.edit().putInt(TEST_COUNT, count).apply();
    }

    /**
     * @return the distance a test starts from, stored by its name
     */
    public Distance getDistance() {
        // Falls back to FOUR_METERS when nothing is stored. A stored string that names no Distance
        // constant makes valueOf throw IllegalArgumentException.
        return Distance.valueOf(preferences.getString(DISTANCE, Distance.FOUR_METERS.name()));
    }

    /**
     * @return the units scores are shown in, stored by their name
     */
    public VaUnitConversion.UnitType getUnits() {
        // Uses the same scheme as distance, with LOGMAR as the default.
        return VaUnitConversion.UnitType.valueOf(preferences.getString(UNITS, VaUnitConversion.UnitType.LOGMAR.name()));
    }
}
