/*
 * Picks the grid spacing for each axis from the interval being labelled, then lets FixedScaleModel
 * place the labels from the base point. The distances passed to the constructor are overwritten on
 * every call, and the wanted label counts start at 5 for both axes.
 */
package com.beldetia.chart.model.scaling;

import com.beldetia.chart.dataset.Interval;

import java.util.List;

public class RelativeScaleModel extends FixedScaleModel {

	private int vertical;

	private int horizontal;

	public RelativeScaleModel(
	        double basePointX, double basePointY, int samplingDistanceX, int samplingDistanceY ) {
		super( basePointX, basePointY, samplingDistanceX, samplingDistanceY );
		this.vertical = 5;
		this.horizontal = 5;
	}

	@Override
	public List<Double> getVerticalLocations( Interval<Double> range ) {
		setSamplingDistanceY( computeSamplingDistance( range, vertical ) );
		return super.getVerticalLocations( range );
	}

	@Override
	public List<Double> getHorizontalLocations( Interval<Double> domain ) {
		setSamplingDistanceX( computeSamplingDistance( domain, horizontal ) );
		return super.getHorizontalLocations( domain );
	}

	// Largest distance of the form 5, 2 or 1 times a power of ten that still
	// fits count times into the interval
	private double computeSamplingDistance( Interval<Double> interval, int count ) {
		int[] series = { 5, 2, 1 };
		double width = interval.getMax() - interval.getMin();
		double magnitude = Math.max( Math.abs( interval.getMax() ), Math.abs( interval
		        .getMin() ) );
		// Example: interval [0, 37] with count 5: magnitude 37 gives exponent 1; 50, 20 and 10
		// each need more than 37, then 5 fits five times, so the distance is 5.
		int exponent = (int) Math.log10( magnitude );
		for( int i = exponent; i > Integer.MIN_VALUE; i-- ) {
			for( int factor : series ) {
				double distance = factor * Math.pow( 10, i );
				if( width >= distance * count ) {
					return distance;
				}
			}
		}
		// Reached when the magnitude is 0: log10 then gives negative infinity, the cast yields
		// Integer.MIN_VALUE, and the loop is skipped.
		return width / count;
	}

	public int getVertical() {
		return vertical;
	}

	public void setVertical( int sampleCountY ) {
		this.vertical = sampleCountY;
	}

	public int getHorizontal() {
		return horizontal;
	}

	public void setHorizontal( int sampleCountX ) {
		this.horizontal = sampleCountX;
	}
}
