/*
 * Holds a list of rectangular bars, each an x interval and a y interval, and serves them to the
 * chart as a BAR data set filtered by the visible area. The domain and range span all bars unless
 * set explicitly, in which case the set value wins. A lazily built selection model maps a click to
 * the clicked bar or, failing that, to the centre of the nearest bar.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.model.SelectionModel;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarDataSource<T extends BarDataSource.Bar> implements DataSource<T> {
	/**
	 * Holds only explicitly set bounds; a null side makes getDomain or getRange compute it from
	 * the bars on each call.
	 */
	private final Area<Double> area = new Area<Double>();
	private Map<String, Object> renderingProperties;
	private SelectionModel<T> selectionModel;
	protected List<T> bars;
	

	public static interface Bar {
		public double getCenterY();
		public double getCenterX();
		public Area<Double> getArea();

		public Interval<Double> getDomain();
		public Interval<Double> getRange();
		public String getName();
		public Color getColor();
		public double getData();
		public double distance(double x, double y);
	}
	
	public static class DefaultBar implements Bar {
		private String name;
		private Interval<Double> domain, range;
		private Color color;
		private Double data = null;
		
		public DefaultBar() {
		}
		
		/**
		 * Both centre getters need domain and range set, and the no-argument constructor leaves
		 * them null.
		 */
		public double getCenterY() {
			return (range.getMax() + range.getMin()) / 2;
		}
		
		public double getCenterX() {
			return (domain.getMax() + domain.getMin()) / 2;
		}

		public Area<Double> getArea() {
			return new Area<Double>(domain, range);
		}
		
		public DefaultBar(Interval<Double> domain, Interval<Double> range) {
			this();
			this.domain = domain;
			this.range = range;
			// data is fixed here to the range's upper end, so a later setValue changes the range
			// but not getData; only setData(null) restores the fallback to the current range.
			this.data = range.getMax();
		}
		
		public DefaultBar(Interval<Double> domain, Interval<Double> range, Color color, String name) {
			this(domain, range);
			this.color = color;
			this.name = name;
		}
		
		@Override
		public Interval<Double> getDomain() {
			return domain;
		}
		
		@Override
		public Interval<Double> getRange() {
			return range;
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		@Override
		public Color getColor() {
			return color;
		}
		
		public void setColor(Color color) {
			this.color = color;
		}

		public void setDomain(Interval<Double> domain) {
			this.domain = domain;
		}

		public void setValue(Interval<Double> value) {
			this.range = value;
		}

		@Override
		public double getData() {
			if (data == null && range != null) {
				return range.getMax();
			}
			return data;
		}

		public void setData(Double data) {
			this.data = data;
		}

		@Override
		public double distance(double x, double y) {
			double distanceX = Math.min(Math.abs(x - domain.getMin()), Math.abs(x - domain.getMax()));
			double distanceY = Math.min(Math.abs(y - range.getMin()), Math.abs(y - range.getMax()));
			
			if (domain.contains(x)) {
				distanceX = 0;
			}
			
			if (range.contains(y)) {
				distanceY = 0;
			}

			return distanceX + distanceY;
		}
	}
	
	public BarDataSource() {
		bars = new ArrayList<T>();
	}
	
	@Override
	public Interval<Double> getDomain() {
		if (area.getDomain() != null) {
			return area.getDomain();
		}
		// The loop starts from an inverted pair so the first bar sets both ends; the result spans
		// every bar's domain.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		
		for (T bar : bars) {
			if (bar.getDomain().getMin() < min)
				min = bar.getDomain().getMin();
			if (bar.getDomain().getMax() > max)
				max = bar.getDomain().getMax();
		}
		return new Interval<Double>(min, max);
	}

	@Override
	public Interval<Double> getRange() {
		if (area.getRange() != null) {
			return area.getRange();
		}
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		
		for (T bar : bars) {
			if (bar.getRange().getMin() < min)
				min = bar.getRange().getMin();
			if (bar.getRange().getMax() > max)
				max = bar.getRange().getMax();
		}
		return new Interval<Double>(min, max);
	}
	
	@Override
	public void setDomain(Interval<Double> domain) {
		area.setDomain(domain);
	}
	
	@Override
	public void setRange(Interval<Double> range) {
		area.setRange(range);
	}

	/**
	 * Returns the stored area itself, holding only explicitly set bounds, so setting a side on it
	 * changes this source.
	 */
	@Override
	public Area<Double> getArea() {
		return area;
	}
	
	public Map<String, Object> getRenderingProperties() {
		if (renderingProperties == null) {
			renderingProperties = new HashMap<String, Object>();
		}
		return renderingProperties;
	}

	@Override
	public DataSet<T> getDataSet(double rate, Area<Double> viewArea) {
		DefaultDataSet<T> result = new DefaultDataSet<T>();
		result.setValueType(DataSet.ValueType.BAR);
		result.setRenderingProperties(getRenderingProperties());
		
		for (T bar : bars) {
			// With a view range, a bar must overlap the view on both axes; without one, only the x
			// overlap is checked. Each entry is placed at the bar's lower-left corner.
			if ((viewArea.getRange() != null && viewArea.intersects(bar.getArea())) || (viewArea.getRange() == null && viewArea.getDomain().intersects(bar.getDomain()))) {
				result.add(new DataSetEntry<T>(bar.getDomain().getMin(), bar.getRange().getMin(), bar));
			}
		}
		
		return result;
	}
	
	public void addBar(T bar) {
		bars.add(bar);
	}

	public void removeBar(T bar) {
		bars.remove(bar);
	}
	
	/**
	 * The list is copied, so adding to or removing from it leaves this source unchanged; the bars
	 * themselves are shared.
	 */
	public List<T> getBars() {
		return new ArrayList<T>(bars);
	}

	@Override
	public SelectionModel<T> getSelectionModel() {
		if (selectionModel == null) {
			selectionModel = new SelectionModel<T>() {
				@Override
				public List<Area<Double>> getSelection(double x, double y, Transformer transformer) {
					// Returns null rather than an empty list when there are no bars.
					if (bars.isEmpty())
						return null;
					List<Area<Double>> result = new ArrayList<Area<Double>>();
					for (T bar : bars) {
						// The first bar in insertion order that contains the point wins, and the
						// selection is a tiny area around the point itself, not the bar.
						if (bar.getDomain().contains(x) && bar.getRange().contains(y)) {
							result.add(new Area<Double>(new Interval<Double>(x - Double.MIN_VALUE, x + Double.MIN_VALUE), new Interval<Double>(y - Double.MIN_VALUE, y + Double.MIN_VALUE)));
							return result;
						}
					}
					
					// no bar under the point: select the center of the nearest one
					double minDistance = Double.MAX_VALUE;
					T nearest = null;
					for (T	 bar : bars) {
						double dist = bar.distance(x, y);
						// Strict comparison keeps the earlier bar when two are equally near.
						if (dist < minDistance) {
							minDistance = dist;
							nearest = bar;
						}
					}
					if (nearest != null) {
						double centerX = nearest.getCenterX();
						double centerY = nearest.getCenterY();
						result.add(new Area<Double>(new Interval<Double>(centerX - Double.MIN_VALUE, centerX + Double.MIN_VALUE), new Interval<Double>(centerY - Double.MIN_VALUE, centerY + Double.MIN_VALUE)));
					}
					return result;
				}
				
				@Override
				public DataSource<T> getSelectedSource() {
					return BarDataSource.this;
				}
			};
		}
		return selectionModel;
	}
}
