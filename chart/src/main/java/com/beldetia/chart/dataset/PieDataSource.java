/*
 * Positions pies of weighted slices in data space and hands the visible ones to rendering. Each
 * pie entry is stored at an x and y location, and its diameter is treated as its size in data
 * units. addPie stores the entry and widens the source's domain and range around it. getDataSet
 * copies the rendering settings and keeps only the pies whose extent overlaps the view area.
 */
package com.beldetia.chart.dataset;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PieDataSource<E extends PieDataSource.Pie> extends DiscreteDataSource<E> {

	public static interface Pie {
	
		public double getDiameter();
		
		public void setDiameter(double diameter);
		
		public void addSlice(Slice slice);
		
		public List<Slice> getSlices();
		
		public void removeSlices();
		
		public double getSum();
	}
	
	/**
	 * Immutable slice: its value, label and colour are fixed at construction.
	 */
	public static class Slice {
		
		private final String text;
		private final Color color;
		private final double value;
		
		public Slice(double value, String text, Color color) {
			super();
			this.value = value;
			this.text = text;
			this.color = color;
		}
		
		public String getText() {
			return text;
		}
		
		public Color getColor() {
			return color;
		}
		
		public double getValue() {
			return value;
		}
	}
	
	public static class DefaultPie implements Pie {
		
		private final List<Slice> slices = new ArrayList<Slice>();
		private double diameter = 10;
		/**
		 * Running total of slice values. It is kept in step with the list only through addSlice
		 * and removeSlices, so getSum never iterates over the slices.
		 */
		private double sum = 0;
		
		@Override
		public double getDiameter() {
			return diameter;
		}
		
		@Override
		public void setDiameter(double diameter) {
			this.diameter = diameter;			
		}

		@Override
		public void addSlice(Slice slice) {
			slices.add(slice);
			sum += slice.getValue();
		}

		@Override
		public List<Slice> getSlices() {
			// Returns a copy, so adding to or clearing the returned list changes neither the pie
			// nor its sum.
			return new ArrayList<Slice>(slices);
		}

		@Override
		public void removeSlices() {
			slices.clear();			
			sum = 0;
		}

		@Override
		public double getSum() {
			return sum;
		}
	}
	
	public PieDataSource() {
		this(new DefaultDataSet<E>());
	}
	
	public PieDataSource(DataSet<E> dataSet) {
		super(dataSet);
	}	
	
	@Override
	public DataSet<E> getDataSet(double rate, Area<Double> viewArea) {
		// A null view area prints a message and returns null instead of a data set.
		if (viewArea == null) {
			System.out.println("NULL Domain");
			return null;
		}
		final DefaultDataSet<E> result = new DefaultDataSet<E>();
		result.setRenderingProperties(getRenderingProperties());
		result.setDomain(dataset.getDomain());
		result.setRange(dataset.getRange());
		if (renderer != null) {
			result.setRenderer(renderer);
		}
		result.setValueType(DataSet.ValueType.PIE);
		for (DataSetEntry<E> pie : dataset) {
			// A pie is kept when the view overlaps its extent of half a diameter around its
			// location, e.g. x=5 with diameter 2 spans 4..6 and is kept when the view's minimum is
			// below 6 and its maximum is at least 4. The vertical test is the same, and it is
			// skipped when the view has no range.
			if ((viewArea.getDomain().getMin() < (pie.getLocation() + pie.getData().getDiameter() / 2.0)) &&
				(viewArea.getDomain().getMax() >= (pie.getLocation() - pie.getData().getDiameter() / 2.0)) &&
				(viewArea.getRange() == null || (viewArea.getRange().getMin() <= (pie.getValue() + pie.getData().getDiameter() / 2.0)) &&
						(viewArea.getRange().getMax() >= (pie.getValue() - pie.getData().getDiameter() / 2.0)))) {
				result.add(pie);
			}
		}
		return result;
	}

	public void addPie(E pie) {
		// Places the pie at location 0, value 0.
		addPie(pie, 0, 0);
	}
	
	public void addPie(E pie, double x, double y) {
		dataset.add(new DataSetEntry<E>(x, y, pie));
		Interval<Double> domain = getDomain();
		// The domain and range grow by a full diameter on each side of the pie, e.g. x=5 with
		// diameter 2 extends the domain to cover 3..7.
		domain.append(new Interval<Double>(x - pie.getDiameter(), x + pie.getDiameter()));
		Interval<Double> range = getRange();
		range.append(new Interval<Double>(y - pie.getDiameter(), y + pie.getDiameter()));
		setDomain(domain);
		setRange(range);
	}
	
}
