package org.bririto.library.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtil {

    /**
     * @return today's date as a file name, e.g. 2026-12-17
     */
    public static String getDateStringDayFile() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
