/*
 * Turns a point picked in chart coordinates into a one-area selection for a fixed data source,
 * leaving the area itself to the subclass's getSelectedArea. getSelection remembers the last area
 * and its list, so repeated picks that land on an equal area get back the same list instance.
 */
package com.beldetia.chart.model;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSource;

import java.util.ArrayList;
import java.util.List;

public abstract class AreaSelectionModel<E> implements SelectionModel<E> {

	private final DataSource<E> source;

	private Area<Double> lastSelectedArea;

	private List<Area<Double>> selection;

	public AreaSelectionModel( DataSource<E> source ) {
		this.source = source;
	}

	@Override
	public List<Area<Double>> getSelection( double areaX, double areaY,
	        Transformer transformer ) {
		Area<Double> selectedArea = getSelectedArea( areaX, areaY, transformer );
		// equals is called on the new area, so getSelectedArea must not return null.
		if( selectedArea.equals( lastSelectedArea ) ) {
			return selection;
		}
		lastSelectedArea = selectedArea;
		selection = new ArrayList<>();
		selection.add( lastSelectedArea );
		return selection;
	}

	public abstract Area<Double> getSelectedArea( double areaX, double areaY,
	        Transformer transformer );

	@Override
	public DataSource<E> getSelectedSource() {
		return source;
	}

	public Area<Double> getLastSelectedArea() {
		return lastSelectedArea;
	}

}
