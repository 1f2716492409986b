/*
 * Places axis labels on a fixed grid. Both axes run the same steps with their own base point and
 * distance: find the first grid value at or above the interval minimum, then step upward until
 * past the maximum. The setters let a subclass change the distance before each call.
 */
package com.beldetia.chart.model.scaling;

import com.beldetia.chart.dataset.Interval;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses a base point and a sampling distance to generate the axis locations. The
 * locations lie at the base point plus whole multiples of the sampling
 * distance, within the given interval. The sampling distance is the distance of
 * two consecutive labels.
 */
public class FixedScaleModel implements ScaleModel {

	private double basePointX;

	private double samplingDistanceX;
	private double basePointY;

	private double samplingDistanceY;

	public FixedScaleModel(
	        double basePointX, double basePointY, double samplingDistanceX, double samplingDistanceY ) {
		this.basePointX = basePointX;
		this.basePointY = basePointY;
		this.samplingDistanceX = samplingDistanceX;
		this.samplingDistanceY = samplingDistanceY;
	}

	@Override
	public List<Double> getVerticalLocations( Interval<Double> range ) {
		List<Double> list = new ArrayList<Double>();
		// Java's % keeps the sign of the dividend, so a base below the minimum gives a negative
		// remainder, which the next step moves up. Example: base 3, min 10, distance 5: -7 % 5 =
		// -2, offset 3, first label 13.
		double offset = ( basePointY - range.getMin() ) % samplingDistanceY;
		if( offset < 0 ) {
			offset = samplingDistanceY + offset;
		}
		double val = range.getMin() + offset;
		// The loop ends only for a positive distance; a zero distance makes the offset NaN, which
		// leaves the list empty.
		while( val <= range.getMax() ) {
			list.add( val );
			val += samplingDistanceY;
		}
		return list;
	}

	@Override
	public List<Double> getHorizontalLocations( Interval<Double> domain ) {
		List<Double> list = new ArrayList<Double>();
		double offset = ( basePointX - domain.getMin() ) % samplingDistanceX;
		if( offset < 0 ) {
			offset = samplingDistanceX + offset;
		}
		double val = domain.getMin() + offset;
		while( val <= domain.getMax() ) {
			list.add( val );
			val += samplingDistanceX;
		}
		return list;
	}

	public double getBasePointX() {
		return basePointX;
	}

	public void setBasePointX( double basePointX ) {
		this.basePointX = basePointX;
	}

	public double getSamplingDistanceX() {
		return samplingDistanceX;
	}

	public void setSamplingDistanceX( double samplingDistanceX ) {
		this.samplingDistanceX = samplingDistanceX;
	}

	public double getBasePointY() {
		return basePointY;
	}

	public void setBasePointY( double basePointY ) {
		this.basePointY = basePointY;
	}

	public double getSamplingDistanceY() {
		return samplingDistanceY;
	}

	public void setSamplingDistanceY( double samplingDistanceY ) {
		this.samplingDistanceY = samplingDistanceY;
	}
}
