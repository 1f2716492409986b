package com.beldetia.chart.model.scaling;

import com.beldetia.chart.dataset.Interval;

import java.util.List;

/**
 * Places the tick and gridline locations of the axes.
 */
public interface ScaleModel {

	List<Double> getVerticalLocations( Interval<Double> range );

	List<Double> getHorizontalLocations( Interval<Double> domain );
}
