/*
 * Turns a picked chart point into a selection for one data source. For discrete sources it uses
 * the Transformer to find the data entry nearest the point in pixel space; for other sources it
 * selects the picked point itself. Each selection is a tiny area made by widening the chosen
 * coordinates by Double.MIN_VALUE on every side.
 */
package com.beldetia.chart.model;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.dataset.DiscreteDataSource;
import com.beldetia.chart.dataset.Interval;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class PointSelectionModel<E> implements SelectionModel<E> {

	private final DataSource<E> source;

	public PointSelectionModel( DataSource<E> source ) {
		this.source = source;
	}

	@Override
	public List<Area<Double>> getSelection( double areaX, double areaY,
	        Transformer transformer ) {
		List<Area<Double>> selection = new ArrayList<Area<Double>>();
		if( source instanceof DiscreteDataSource ) {
			// Pick the entry closest to the given point in pixel space
			DataSetEntry<?> selected = null;
			double distance = Double.MAX_VALUE;
			double pointX = transformer.getHorizontalPixel( areaX );
			double pointY = transformer.getVerticalPixel( areaY );
			for( DataSetEntry<?> entry : source.getDataSet( 1.0, source
			        .getArea() ) ) {
				double entryX = transformer.getHorizontalPixel( entry.getLocation() );
				double entryY = transformer.getVerticalPixel( entry.getValue() );
				double entryDistance = Point2D.distance( pointX, pointY, entryX, entryY );
				// The strict comparison keeps the first of several equally near entries; an empty
				// data set leaves selected null and the result empty.
				if( distance > entryDistance ) {
					distance = entryDistance;
					selected = entry;
				}
			}

			if( selected != null ) {
				// Adding Double.MIN_VALUE to any value not near zero rounds back to the same
				// value, so the bounds usually equal the point itself.
				selection.add( new Area<Double>( new Interval<Double>(
				        selected.getLocation() - Double.MIN_VALUE, selected
				                .getLocation()
				                + Double.MIN_VALUE ), new Interval<Double>(
				        selected.getValue() - Double.MIN_VALUE, selected
				                .getValue() + Double.MIN_VALUE ) ) );
			}
		} else {
			selection.add( new Area<Double>( new Interval<Double>( areaX
			        - Double.MIN_VALUE, areaX + Double.MIN_VALUE ),
			        new Interval<Double>( areaY - Double.MIN_VALUE, areaY
			                + Double.MIN_VALUE ) ) );
		}
		return selection;
	}

	@Override
	public DataSource<E> getSelectedSource() {
		return source;
	}
}
