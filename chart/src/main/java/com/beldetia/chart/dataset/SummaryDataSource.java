/*
 * Stacks series of non-negative values over a fixed, sorted set of domain locations. The
 * constructor sorts the locations and sets the domain to their span and the range to a zero-height
 * interval at the base value. Each addValues call checks the new series, stores it as an entry and
 * recomputes the range as the base value up to the tallest column total. getDataSet returns one
 * entry per series, keyed by its index, for a renderer to stack.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.model.PointSelectionModel;
import com.beldetia.chart.model.SelectionModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryDataSource implements DataSource<SummaryDataSource.SummaryEntry> {

	/**
	 * One area backs the getters and setters for domain and range; each addValues call overwrites
	 * the range.
	 */
	private final Area<Double> area;	
	private SelectionModel<SummaryEntry> selectionModel;
	private Map<String, Object> renderingProperties;
	private final List<Double> domainEntries;
	private final double baseValue;
	
	/**
	 * Keeps the lists it is given as they are, without copying them.
	 */
	public static class SummaryEntry {
		
		private final Interval<Double> domain;
		private final List<Double> locations;
		private final List<Double> values;
		private final Color color;
		private final double baseValue;

		public SummaryEntry(Interval<Double> domain, List<Double> locations, List<Double> values, Color color, double baseValue) {
			super();
			this.domain = domain;
			this.locations = locations;
			this.color = color;
			this.values = values;
			this.baseValue = baseValue;
		}

		public Color getColor() {
			return color;
		}

		public List<Double> getValues() {
			return values;
		}
		
		public double getBaseValue() {
			return baseValue;
		}
		
		public Interval<Double> getDomain() {
			return domain;
		}
		
		public List<Double> getLocations() {
			return locations;
		}
		
	}

	private final List<SummaryEntry> entries = new ArrayList<SummaryEntry>();	
	
	public SummaryDataSource(List<Double> domainEntries, double baseValue) {		
		// At least two locations are required, so the domain has a first and a last entry.
		if (domainEntries.size() < 2) {
			throw new IllegalArgumentException("There must be at least 2 domain entries!");
		}
		area = new Area<Double>();
		this.domainEntries = domainEntries;
		// Sorts the caller's list in place and keeps a reference to it.
		Collections.sort(this.domainEntries);
		area.setDomain(new Interval<Double>(domainEntries.get(0), domainEntries.get(domainEntries.size() - 1)));		
		// The range starts with zero height at the base value until values are added.
		area.setRange(new Interval<Double>(baseValue, baseValue));
		this.baseValue = baseValue;
	}

	@Override
	public Interval<Double> getDomain() {
		return area.getDomain();
	}

	@Override
	public Interval<Double> getRange() {	
		return area.getRange();
	}

	@Override
	public void setDomain(Interval<Double> interval) {
		area.setDomain(interval);
	}

	@Override
	public void setRange(Interval<Double> interval) {
		area.setRange(interval);		
	}

	@Override
	public Map<String, Object> getRenderingProperties() {
		if (renderingProperties == null) {
			renderingProperties = new HashMap<String, Object>();
		}
		return renderingProperties;
	}
	
	public List<Double> getDomainEntries() {		
		return new ArrayList<Double>(domainEntries);
	}
	
	@Override
	public SelectionModel<SummaryEntry> getSelectionModel() {
		if (selectionModel == null) {
			// Created lazily on first request and reused afterwards.
			selectionModel = new PointSelectionModel<SummaryEntry>(this);
		}
		return selectionModel;
	}

	@Override
	public Area<Double> getArea() {		
		return area;
	}
	
	public void addValues(List<Double> newEntry, Color color) {
		if (domainEntries.size() != newEntry.size()) {
			throw new IllegalArgumentException("Size of new entry does not match the domain entries size!");
		}
		for (Double d : newEntry) {
			// Negative values are rejected, so adding a series never lowers any column total used
			// by updateRange.
			if (d < 0) {
				throw new IllegalArgumentException("Added value must be non-negative!");
			}
		}
		// Each entry gets the current domain and its own copy of the domain locations.
		entries.add(new SummaryEntry(getDomain(), getDomainEntries(), newEntry, color, baseValue));
		updateRange();
	}
	
	private void updateRange() {
		// Sums every series at each location. Example: base 0 with series [1,2] and [3,1] gives
		// totals 4 and 3, so the range becomes 0..4.
		double maxValue = baseValue;
		for (int locationIndex = 0; locationIndex < domainEntries.size(); locationIndex++) {			
			double value = baseValue;
			for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++) {
				value += entries.get(entryIndex).getValues().get(locationIndex);
			}
			if (value > maxValue) {
				maxValue = value;
			}
		}
		area.setRange(new Interval<Double>(baseValue, maxValue));
	}
		
	@Override
	public DataSet<SummaryEntry> getDataSet(double rate, Area<Double> viewArea) {
		final DefaultDataSet<SummaryEntry> dataSet = new DefaultDataSet<SummaryEntry>();
		dataSet.setRenderingProperties(getRenderingProperties());
		dataSet.setValueType(DataSet.ValueType.SUMMARY);		
		// When the view does not overlap the domain, the set is returned with its properties and
		// type but no entries.
		if (!getArea().getDomain().intersects(viewArea.getDomain())) {
			return dataSet;
		}
		for (int i = 0; i < entries.size(); i++) {			
			SummaryEntry entry = entries.get(i); 
			List<Double> values = entry.getValues();			
			// The location is the series index and the value is the base value; the entry is
			// rebuilt with the current domain and a fresh copy of the locations.
			dataSet.add(new DataSetEntry<SummaryEntry>(i, baseValue, new SummaryEntry(getDomain(), getDomainEntries(), values, entry.getColor(), entry.getBaseValue())));
		}
		return dataSet;		
	}
}
