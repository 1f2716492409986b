/*
 * Pairs a data source with display settings: a highlighting flag, a colour, a name and legend
 * lines. Domain and range are read live from the current data source, so setDataSource changes
 * what Chart.add sees for this entry. Legend lines keep insertion order, and their map is created
 * on the first addLegendInfo call.
 */
package com.beldetia.chart.model;

import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.gui.Legend;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChartEntry {

	private transient String name;

	private transient DataSource<?> dataSource;

	private boolean highlightable;

	private Color color;

	private Map<String, Legend.LegendEntry> legendInfo;

	public ChartEntry( DataSource<?> dataSource, boolean highlightable,
	        Color color ) {
		this.dataSource = dataSource;
		this.highlightable = highlightable;
		this.color = color;
	}

	public ChartEntry( DataSource<?> dataSource, boolean highlightable,
	        Color color, String name ) {
		this( dataSource, highlightable, color );
		this.name = name;
	}

	public Interval<Double> getRange() {
		return dataSource.getRange();
	}

	public Interval<Double> getDomain() {
		return dataSource.getDomain();
	}

	public DataSource<?> getDataSource() {
		return dataSource;
	}

	public void setDataSource( DataSource<?> dataSource ) {
		this.dataSource = dataSource;
	}

	public boolean isHighlightable() {
		return highlightable;
	}

	public void setHighlightable( boolean highlightable ) {
		this.highlightable = highlightable;
	}

	public Color getColor() {
		return color;
	}

	public void setColor( Color color ) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public Map<String, Legend.LegendEntry> getLegendInfo() {
		// With no stored legend but a name, builds a one-line legend of name and colour on each
		// call without keeping it.
		if( legendInfo == null && getName() != null ) {
			Map<String, Legend.LegendEntry> legendInfo = new LinkedHashMap<String, Legend.LegendEntry>();
			legendInfo.put( getName(), new Legend.LegendEntry( getColor() ) );
			return legendInfo;
		}
		return legendInfo;
	}

	public void clearLegendInfo() {
		// Empties the map but keeps it, so after clearing a filled legend getLegendInfo returns
		// the empty map instead of the name-based one.
		if( legendInfo != null ) {
			legendInfo.clear();
		}
	}

	public void addLegendInfo( String text, Color color ) {
		addLegendInfo( text, color, Legend.EntryType.LINE );
	}

	public void addLegendInfo( String text, Color color, Legend.EntryType type ) {
		if( legendInfo == null ) {
			legendInfo = new LinkedHashMap<String, Legend.LegendEntry>();
		}
		// A repeated text replaces the earlier colour and type while keeping its original position
		// in the order.
		legendInfo.put( text, new Legend.LegendEntry( color, type ) );
	}

}
