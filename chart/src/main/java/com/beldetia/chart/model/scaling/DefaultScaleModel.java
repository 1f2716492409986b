package com.beldetia.chart.model.scaling;

import com.beldetia.chart.dataset.Interval;

import java.util.ArrayList;
import java.util.List;

/**
 * The default scaling strategy places a configurable number of evenly spaced
 * labels on the horizontal and on the vertical axis.
 */
public class DefaultScaleModel implements ScaleModel {

	private int verticalCount;

	private int horizontalCount;

	public DefaultScaleModel( int horizontal, int vertical ) {
		this.verticalCount = 8;
		this.horizontalCount = 5;
		// The arguments replace the defaults assigned just above.
		this.verticalCount = vertical;
		this.horizontalCount = horizontal;
	}

	public int getVerticalCount() {
		return verticalCount;
	}

	public void setVerticalCount( int verticalCount ) {
		this.verticalCount = verticalCount;
	}

	public int getHorizontalCount() {
		return horizontalCount;
	}

	public void setHorizontalCount( int horizontalCount ) {
		this.horizontalCount = horizontalCount;
	}

	@Override
	public List<Double> getVerticalLocations( Interval<Double> range ) {
		double location = range.getMin();
		// There are count + 1 gaps, so labels avoid both ends. Range [0, 10] with count 4 gives
		// step = 2 and labels 2, 4, 6, 8.
		double step = ( range.getMax() - range.getMin() )
		        / ( verticalCount + 1 );
		List<Double> list = new ArrayList<Double>();
		// A count of 0 or less gives an empty list. Adding the step repeatedly can accumulate rounding
		// error.
		for( int i = 0; i < verticalCount; i++ ) {
			location += step;
			list.add( location );
		}
		return list;
	}

	@Override
	public List<Double> getHorizontalLocations( Interval<Double> domain ) {
		double location = domain.getMin();
		// Same spacing rule as the vertical axis.
		double step = ( domain.getMax() - domain.getMin() )
		        / ( horizontalCount + 1 );
		List<Double> list = new ArrayList<Double>();
		for( int i = 0; i < horizontalCount; i++ ) {
			location += step;
			list.add( location );
		}
		return list;
	}
}
