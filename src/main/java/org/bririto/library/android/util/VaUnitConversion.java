/*
 * Maps visual acuity in logMAR to display text: a Snellen fraction in metric or imperial form, a
 * logMAR number, or a named level for the worst values. The AVAILABLE_UNITS table is sorted by
 * ascending logMAR, and both sublist() and fromLogMar() stop scanning early because of that order,
 * so new entries must keep it.
 */
package org.bririto.library.android.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.peek.library.android.R;

@SuppressWarnings("WeakerAccess")
public abstract class VaUnitConversion {

    public enum UnitType {
        LOGMAR, SNELLEN_METRIC, SNELLEN_IMPERIAL
    }

    /**
     * Holds either a string resource label for a named level, or a metric and imperial Snellen
     * pair. A label of -1 marks that the Snellen fields are the ones in use.
     */
    public static class VaUnit {
        final double logMar;
        final int label;
        final String snellenMetric;
        final String snellenImperial;

        public VaUnit(final double logMar, @StringRes final int label) {
            this.logMar = logMar;
            this.label = label;
            this.snellenMetric = null;
            this.snellenImperial = null;
        }

        public VaUnit(final double logMar, @NonNull final String snellenMetric, @NonNull final String snellenImperial) {
            this.logMar = logMar;
            this.label = -1;
            this.snellenMetric = snellenMetric;
            this.snellenImperial = snellenImperial;
        }
    }

    public static final VaUnit[] AVAILABLE_UNITS = new VaUnit[]{
            new VaUnit(-0.30, "6/3", "20/10"),
            new VaUnit(-0.20, "6/3.8", "20/12.5"),
            new VaUnit(-0.17, "6/4", "20/13"),
            new VaUnit(-0.10, "6/4.8", "20/16"),
            new VaUnit(-0.07, "6/5", "20/17"),
            new VaUnit(0.00, "6/6", "20/20"),
            new VaUnit(0.10, "6/7.5", "20/25"),
            new VaUnit(0.17, "6/9", "20/30"),
            new VaUnit(0.20, "6/9.5", "20/32"),
            new VaUnit(0.30, "6/12", "20/40"),
            new VaUnit(0.40, "6/15", "20/50"),
            new VaUnit(0.47, "6/18", "20/60"),
            new VaUnit(0.50, "6/19", "20/63"),
            new VaUnit(0.60, "6/24", "20/80"),
            new VaUnit(0.70, "6/30", "20/100"),
            new VaUnit(0.80, "6/36", "20/125"),
            new VaUnit(0.90, "6/48", "20/160"),
            new VaUnit(1.00, "6/60", "20/200"),
            new VaUnit(1.10, "6/75", "20/250"),
            new VaUnit(1.20, "6/95", "20/320"),
            new VaUnit(1.30, "3/60", "10/200"),
            new VaUnit(1.50, "2/60", "7/200"),
            new VaUnit(1.80, "1/60", "3/200"),
            new VaUnit(2.5, R.string.hand_movements),
            new VaUnit(3.0, R.string.perception_of_light),
            new VaUnit(4.0, R.string.no_perception_of_light),
    };

    /**
     * Returns the entries with logMAR between min and max inclusive, in table order; if min is
     * greater than max the result is empty.
     */
    static public VaUnit[] sublist(final double min, final double max) {
        final List<VaUnit> rtn = new ArrayList<>();
        for (final VaUnit unit : AVAILABLE_UNITS) {
            if (unit.logMar < min) {
                continue;
            }
            if (unit.logMar > max) {
                break;
            }
            rtn.add(unit);
        }
        return rtn.toArray(new VaUnit[rtn.size()]);
    }

    /**
     * @param context
     * @param decimal
     * @param unit
     * @return fraction, logMAR, or string if logmar is >= 4
     */
    public static String fromLogMar(final Context context,
                                    final double decimal,
                                    @NonNull final UnitType unit) {
        return fromLogMar(context, decimal, unit, true);
    }

    /**
     * @param context
     * @param decimal
     * @param unit
     * @param withSuffix
     * @return fraction, logMAR, or string if logmar is >= 4
     */
    public static String fromLogMar(final Context context,
                                    final double decimal,
                                    @NonNull final UnitType unit,
                                    final boolean withSuffix) {
        // Values above 4, the largest logMAR in the table, are unknown; exactly 4 still matches
        // the last named level.
        if (decimal > 4) {
            return context.getString(R.string.unknown);
        }
        VaUnit closest = null;
        double closestDelta = Double.MAX_VALUE;
        // Stops at the first candidate that is not closer than the best so far, because distances
        // fall and then rise along the sorted table; a tie keeps the lower entry. Example: 0.14 is
        // 0.04 from 0.10, 0.03 from 0.17 and 0.06 from 0.20, so 0.17 wins.
        for (final VaUnit candidate : AVAILABLE_UNITS) {
            final double delta = Math.abs(decimal - candidate.logMar);
            if (closest == null || delta < closestDelta) {
                closest = candidate;
                closestDelta = delta;
            } else {
                break;
            }
        }
        if (closest == null) {
            return context.getString(R.string.unknown);
        }
        // Name
        if (closest.label != -1) {
            return context.getString(closest.label);
        }
        // decimal
        switch (unit) {
            case SNELLEN_IMPERIAL: {
                return closest.snellenImperial;
            }
            case SNELLEN_METRIC: {
                return closest.snellenMetric;
            }
            // LOGMAR formats the input value itself to one decimal in the default locale, not the
            // matched entry, so 0.14 prints as 0.1 even though 0.17 matched.
            default: {
                if (withSuffix) {
                    return String.format(Locale.getDefault(), "%.1f logMAR", decimal);
                }
                return String.format(Locale.getDefault(), "%.1f", decimal);
            }
        }
    }

}
