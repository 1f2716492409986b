package com.beldetia.chart.dataset;

/**
 * A continuous source that can be evaluated at any x of its domain.
 */
public interface Function extends DataSource<Double> {

	double getValueAt(double x);
}
