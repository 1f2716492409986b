package com.beldetia.chart.model;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSource;

import java.util.List;

/**
 * Turns a point in data coordinates into the areas selected in a data source.
 */
public interface SelectionModel<E> {

	List<Area<Double>> getSelection( double areaX, double areaY, Transformer transformer );

	DataSource<E> getSelectedSource();
}
