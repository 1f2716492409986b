package com.beldetia.common.annotations;

import java.util.Calendar;

/**
 * The removal date of the annotated class/method/field.
 * The class/method/field marked with this annotation
 * will be potentially removed at the specified date.
 * 
 */
public enum RemovalDate {
    JUL_01_2017(2017, Calendar.JULY),
    OCT_01_2017(2017, Calendar.OCTOBER),
    JAN_01_2018(2018, Calendar.JANUARY),
    APR_01_2018(2018, Calendar.APRIL),
    JUL_01_2018(2018, Calendar.JULY),
    OCT_01_2018(2018, Calendar.OCTOBER),
    JAN_01_2019(2019, Calendar.JANUARY),
    APR_01_2019(2019, Calendar.APRIL),
    JUL_01_2019(2019, Calendar.JULY),
    OCT_01_2019(2019, Calendar.OCTOBER);
    
    private final Calendar calendar = Calendar.getInstance();

    private RemovalDate(int year, int month) {
        // Only year, month and day are set, so the time of day stays as it was at class
        // initialization, in the default time zone.
        calendar.set(year, month, 1);
    }

    public boolean isPassed() {
        // True once the current moment is later than that date.
        return calendar.before(Calendar.getInstance());
    }
}
