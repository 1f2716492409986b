package com.beldetia.chart.dataset;

import com.beldetia.chart.model.PointSelectionModel;
import com.beldetia.chart.model.SelectionModel;
import com.beldetia.chart.renderer.DataSetRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for continuous functions. A domain or range set through setDomain/setRange overrides the
 * function's own, given at construction, which stays as the fallback.
 */
public abstract class AbstractFunction  implements Function {
	protected final Area<Double> functionArea;
	private final Area<Double> setArea = new Area<Double>();
	private SelectionModel<Double> selectionModel;
	private Map<String, Object> renderingProperties;
	protected DataSetRenderer renderer;
	
	public AbstractFunction(Area<Double> area) {
		functionArea = area;
	}

	@Override
	public DataSet<Double> getDataSet(double rate, Area<Double> viewArea) {
		DefaultDataSet<Double> result = new DefaultDataSet<Double>();
		result.setValueType(DataSet.ValueType.LINE);
		result.setRenderingProperties(getRenderingProperties());
		if (renderer != null) {
			result.setRenderer(renderer);
		}

		// sample only the part of the function's domain that is visible
		double min = Math.max(functionArea.getDomain().getMin(), getDomain().getMin());
		// The sampled span is the function's domain, narrowed by a set domain, clipped to the view.
		// If they do not overlap, min ends up at or above max and the set is empty.
		if (min < viewArea.getDomain().getMin())
			min = viewArea.getDomain().getMin();
		
		double max = Math.min(functionArea.getDomain().getMax(), getDomain().getMax());
		if (max > viewArea.getDomain().getMax())
			max = viewArea.getDomain().getMax();
		
		// rate must be positive or the loop never ends. max itself is never sampled: min 0, max 1,
		// rate 0.25 gives 0, 0.25, 0.5, 0.75.
		for (double i = min; i < max; i = i + rate) {
			// The computed value serves both as the entry's value and as its data.
			result.add(new DataSetEntry<Double>(i, getValueAt(i), getValueAt(i)));
		}
		return result;
	}

	@Override
	public SelectionModel<Double> getSelectionModel() {
		if (selectionModel == null) {
			selectionModel = new PointSelectionModel<Double>(this);
		}
		return selectionModel;
	}

	@Override
	public Map<String, Object> getRenderingProperties() {
		if (renderingProperties == null) {
			renderingProperties = new HashMap<String, Object>();
		}
		return renderingProperties;
	}

	@Override
	public Interval<Double> getDomain() {
		if (setArea.getDomain() != null) {
			return setArea.getDomain();
		}
		return functionArea.getDomain();
	}
	
	@Override
	public Interval<Double> getRange() {
		if (setArea.getRange() != null) {
			return setArea.getRange();
		}
		return functionArea.getRange();
	}
	
	@Override
	public void setDomain(Interval<Double> domain) {
		setArea.setDomain(domain);
	}

	@Override
	public void setRange(Interval<Double> range) {
		setArea.setRange(range);
	}

	@Override
	public Area<Double> getArea() {
		// A new Area is built on each call, so replacing its intervals does not change this
		// function.
		return new Area<Double>(getDomain(), getRange());
	}

	public void setRenderer(DataSetRenderer renderer) {
		this.renderer = renderer;
	}
	
}
