package com.beldetia.chart.dataset;

/**
 * Data of an INTERVAL_INFO entry: the interval to mark and the label shown for it.
 */
public class IntervalInfo {

    public Interval<Double> interval;

    public Object data;
}
