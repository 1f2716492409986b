/*
 * Resolves selections against a data source. Pixel overloads ask the source's selection model to
 * turn a pixel into selection areas, and then collect every entry whose location and value lie in
 * any of those areas. getSelectedAreasFor goes the other way, turning chosen entries into tiny
 * areas around each one.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.model.Transformer;

import java.util.ArrayList;
import java.util.List;

public class SelectionUtility {

	public static <T> DataSet<T> getSelectedItems(DiscreteDataSource<T> dataSource, double locationPixel, double valuePixel, Transformer transformer) {
		return getSelectedItems(dataSource, dataSource.getSelectionModel().getSelection(locationPixel, valuePixel, transformer));
	}
	
	public static <T> DataSet<T> getSelectedItems(DataSource<T> dataSource, List<Area<Double>> selectionAreas) {
		if (dataSource != null && selectionAreas != null) {
			// Reads the whole data set at rate 1 over the source's own area, so the selection is
			// not limited to what is currently in view.
			DataSet<T> dataset = dataSource.getDataSet(1, dataSource.getArea());
			DataSet<T> selectedDataset = dataset.createEmptySet();
			for (DataSetEntry<T> entry : dataset) {					
				// An entry inside several selection areas is added once for each area that
				// contains it.
				for (Area<Double> selectionArea : selectionAreas) {	
					if (selectionArea.contains(entry.getLocation(), entry.getValue())) {
						selectedDataset.add(entry);
					}
				}
			}
			return selectedDataset;
		}
		else {
			// A null source or a null list of areas gives null rather than an empty set.
			return null;
		}
	}	
	
	
	public static <T> DataSet<T> getSelectedItems(DataSource<T> dataSource, double locationPixel, double valuePixel, Transformer transformer) {
		return getSelectedItems(dataSource, dataSource.getSelectionModel().getSelection(locationPixel, valuePixel, transformer));
	}		
	
	
	public static List<Area<Double>> getSelectedAreasFor(List<DataSetEntry<?>> selected) {
		List<Area<Double>> selectedAreas = new ArrayList<Area<Double>>();
		for (DataSetEntry<?> entry : selected) {
			// Double.MIN_VALUE is the smallest positive double, so each area is a box only that
			// wide around the entry's location and its value.
			selectedAreas.add(new Area<Double>(new Interval<Double>(entry.getLocation() - Double.MIN_VALUE, entry.getLocation() + Double.MIN_VALUE),
					new Interval<Double>(entry.getValue() - Double.MIN_VALUE, entry.getValue() + Double.MIN_VALUE)));
		}
		return selectedAreas;
	}
}
