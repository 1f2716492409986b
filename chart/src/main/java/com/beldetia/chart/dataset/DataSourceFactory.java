/*
 * Static helpers that build DiscreteDataSource instances from arrays, lists or a Function, each
 * filling a DefaultDataSet with entries, a value type and usually a domain and range. Where bounds
 * are computed, they come from the full inputs, while entries stop at the shortest input, so extra
 * elements widen the bounds but add no points.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.model.PointSelectionModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public final class DataSourceFactory {
	
	private DataSourceFactory() {
	}
	
	/**
	 * Labels values with two decimals and grouping, so 1234.5 becomes 1,234.50 under a locale that
	 * groups with commas; the separators follow the default locale.
	 */
	public static final DecimalFormat FORMATTER = new DecimalFormat("#,##0.00");
 
	/**
	 * Samples the function at each given x and labels each point with its formatted value. Domain
	 * and range are the function's own, not the samples', and a PointSelectionModel is attached,
	 * which no other builder here does.
	 */
	public static DataSource<String> createSource(Function function, double[] params, DataSet.ValueType valueType) {
		DefaultDataSet<String> d = new DefaultDataSet<String>();
		d.setValueType(valueType);
		d.setDomain(function.getDomain());
		d.setRange(function.getRange());
		// params may be in any order, and entries keep the order given.
		for (int i = 0; i < params.length; i++) {
			d.add(new DataSetEntry<String>(params[i], function.getValueAt(params[i]), FORMATTER.format(function.getValueAt(params[i]))));
		}
		DiscreteDataSource<String> source = new DiscreteDataSource<String>(d);
        PointSelectionModel<String> selectionModel = new PointSelectionModel<String>(source);
        source.setSelectionModel(selectionModel);
		return source;
	}
	
	
	public static DataSource<String> createSource(double[] x, double[] y, DataSet.ValueType valueType) {
		DefaultDataSet<String> d = new DefaultDataSet<String>();
		d.setValueType(valueType);
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < y.length; i++) {
			if (y[i] < min) {
				min = y[i];
			}
			if (y[i] > max) {
				max = y[i];
			}
		}
		d.setRange(new Interval<Double>(min, max));
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (int i = 0; i < x.length; i++) {
			if (x[i] < min) {
				min = x[i];
			}
			if (x[i] > max) {
				max = x[i];
			}
		}
		d.setDomain(new Interval<Double>(min, max));
		// For x {0,1,2} and y {5,3}, the domain is [0,2], the range [3,5], and the entries are
		// (0,5) and (1,3).
		int n = Math.min(x.length, y.length);
		for (int i = 0; i < n; i++) {
			d.add(new DataSetEntry<String>(x[i], y[i], FORMATTER.format(y[i])));
		}
		return new DiscreteDataSource<String>(d);
	}
	
	/**
	 * z is read at every index below the shorter of x and y, so it must be at least that long.
	 */
	public static <T> DiscreteDataSource<T> createSource(double[] x, double[] y, T[] z) {
		DefaultDataSet<T> d = new DefaultDataSet<T>();
		d.setValueType(DataSet.ValueType.POINT);
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < y.length; i++) {
			if (y[i] < min) {
				min = y[i];
			}
			if (y[i] > max) {
				max = y[i];
			}
		}
		d.setRange(new Interval<Double>(min, max));
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (int i = 0; i < x.length; i++) {
			if (x[i] < min) {
				min = x[i];
			}
			if (x[i] > max) {
				max = x[i];
			}
		}
		d.setDomain(new Interval<Double>(min, max));
		int n = Math.min(x.length, y.length);
		for (int i = 0; i < n; i++) {
			d.add(new DataSetEntry<T>(x[i], y[i], z[i]));
		}
		return new DiscreteDataSource<T>(d);
	}

	/**
	 * Each info element becomes its label through toString, so info must hold a non-null element
	 * for every entry index.
	 */
	public static DataSource<String> createInfoSource(double[] x, double[] y, Object[] info, Map<String, Object> renderingProperties) {
		DefaultDataSet<String> d = new DefaultDataSet<String>();
		d.setValueType(DataSet.ValueType.TEXT);
		d.setRenderingProperties(renderingProperties);

		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < y.length; i++) {
			if (y[i] < min) {
				min = y[i];
			}
			if (y[i] > max) {
				max = y[i];
			}
		}
		d.setRange(new Interval<Double>(min, max));
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (int i = 0; i < x.length; i++) {
			if (x[i] < min) {
				min = x[i];
			}
			if (x[i] > max) {
				max = x[i];
			}
		}
		d.setDomain(new Interval<Double>(min, max));
		int n = Math.min(x.length, y.length);
		for (int i = 0; i < n; i++) {
			d.add(new DataSetEntry<String>(x[i], y[i], info[i].toString()));
		}
		return new DiscreteDataSource<String>(d);
	}
	
	
	/**
	 * Interval bounds form the domain and locations the range. Each entry sits at its interval's
	 * midpoint at height location, so interval [2,6] with location 3 gives an entry at (4,3).
	 */
	public static DataSource<IntervalInfo> createInfoSource(List<Interval<Double>> intervals, double[] location, Object[] info, Map<String, Object> renderingProperties) {
		DefaultDataSet<IntervalInfo> d = new DefaultDataSet<IntervalInfo>();
		d.setValueType(DataSet.ValueType.INTERVAL_INFO);
		d.setRenderingProperties(renderingProperties);

		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < location.length; i++) {
			if (location[i] < min) {
				min = location[i];
			}
			if (location[i] > max) {
				max = location[i];
			}
		}
		d.setRange(new Interval<Double>(min, max));
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (Interval<Double> i : intervals) {
			if (i.getMin() < min) {
				min = i.getMin();
			}
			if (i.getMax() > max) {
				max = i.getMax();
			}
		}
		d.setDomain(new Interval<Double>(min, max));
		// Any of the three inputs may be longer; the surplus adds no entries, but surplus
		// intervals and locations still shape the bounds.
		int n = Math.min(Math.min(intervals.size(), location.length), info.length);
		for (int i = 0; i < n; i++) {
			IntervalInfo intervalInfo = new IntervalInfo();
			intervalInfo.interval = intervals.get(i);
			intervalInfo.data = info[i];
			d.add(new DataSetEntry<IntervalInfo>((intervalInfo.interval.getMax() + intervalInfo.interval.getMin()) / 2, location[i], intervalInfo));
		}
		return new DiscreteDataSource<IntervalInfo>(d);
	}
	
	/**
	 * Same layout as the array form above, with locations and info taken from lists.
	 */
	public static DataSource<IntervalInfo> createInfoSource(List<Interval<Double>> intervals, List<Double> location, List<Object> info, Map<String, Object> renderingProperties) {
		DefaultDataSet<IntervalInfo> d = new DefaultDataSet<IntervalInfo>();
		d.setValueType(DataSet.ValueType.INTERVAL_INFO);
		d.setRenderingProperties(renderingProperties);

		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < location.size(); i++) {
			if (location.get(i) < min) {
				min = location.get(i);
			}
			if (location.get(i) > max) {
				max = location.get(i);
			}
		}
		d.setRange(new Interval<Double>(min, max));
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (Interval<Double> i : intervals) {
			if (i.getMin() < min) {
				min = i.getMin();
			}
			if (i.getMax() > max) {
				max = i.getMax();
			}
		}
		d.setDomain(new Interval<Double>(min, max));
		int n = Math.min(Math.min(intervals.size(), location.size()), info.size());
		for (int i = 0; i < n; i++) {
			IntervalInfo intervalInfo = new IntervalInfo();
			intervalInfo.interval = intervals.get(i);
			intervalInfo.data = info.get(i);
			d.add(new DataSetEntry<IntervalInfo>((intervalInfo.interval.getMax() + intervalInfo.interval.getMin()) / 2, location.get(i), intervalInfo));
		}
		return new DiscreteDataSource<IntervalInfo>(d);
	}
	
	/**
	 * Sets neither domain nor range, and x decides the count, so info must be at least as long as
	 * x.
	 */
	public static DataSource<String> createInfoSource(String[] info, double[] x, Function f) {
		DefaultDataSet<String> d = new DefaultDataSet<String>();
		d.setValueType(DataSet.ValueType.TEXT);
		for (int i = 0; i < x.length; i++) {
			d.add(new DataSetEntry<String>(x[i], f.getValueAt(x[i]), info[i]));
		}
		return new DiscreteDataSource<String>(d);
	}

	/**
	 * Like the function form of createSource, but with the given points typed TEXT and no
	 * selection model attached.
	 */
	public static DataSource<String> createValueInfoSource(double[] x, Function f) {
		DefaultDataSet<String> d = new DefaultDataSet<String>();
		d.setValueType(DataSet.ValueType.TEXT);
		d.setDomain(f.getDomain());
		d.setRange(f.getRange());
		for (int i = 0; i < x.length; i++) {
			d.add(new DataSetEntry<String>(x[i], f.getValueAt(x[i]), FORMATTER.format(f.getValueAt(x[i]))));
		}
		return new DiscreteDataSource<String>(d);
	}
	
	/**
	 * step must be positive or a loop never ends. The backward pass starts at start - step, so
	 * start is not added twice. Entries come out unsorted: domain [0,3], start 1, step 1
	 * gives 1, 2, 3, 0.
	 */
	public static DataSource<String> createValueInfoSource(double start, double step, Function f) {
		DefaultDataSet<String> d = new DefaultDataSet<String>();
		d.setValueType(DataSet.ValueType.TEXT);
		d.setDomain(f.getDomain());
		d.setRange(f.getRange());
		// step forward from start to the domain's end, then backward to its beginning
		for (double i = start; i <= f.getDomain().getMax(); i += step) {
			d.add(new DataSetEntry<String>(i, f.getValueAt(i), FORMATTER.format(f.getValueAt(i))));
		}
		for (double i = start - step; i >= f.getDomain().getMin(); i -= step) {
			d.add(new DataSetEntry<String>(i, f.getValueAt(i), FORMATTER.format(f.getValueAt(i))));
		}
		return new DiscreteDataSource<String>(d);
	}
}
