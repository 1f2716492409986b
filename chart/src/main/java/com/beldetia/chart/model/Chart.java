/*
 * Holds the entries of one chart as a Collection and keeps a domain and range that cover every
 * entry added through add. Entry methods delegate to an internal list, while highlight, selection,
 * axis names and extra chart objects are plain state kept alongside for other code to read and
 * set. The first entry added sets the intervals, and later ones are appended to them via
 * Interval.append.
 */
package com.beldetia.chart.model;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.objects.ChartObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Chart implements Collection<ChartEntry> {

	private transient String name;

	private transient Interval<Double> domain;

	private transient Interval<Double> range;

	private final transient Collection<ChartEntry> entries;

	private final transient Collection<ChartObject> objects;

	private DataSource<?> highlightedSource;

	private List<Area<Double>> highlightedAreas;

	private List<DataSource<?>> selectedSources;

	private List<Area<Double>> selectedAreas;

	private String axisXName;

	private String axisYName;

	public Chart() {
		this.entries = new ArrayList<>();
		objects = new ArrayList<>();
	}

	public Chart( String name ) {
		this();
		this.name = name;
	}

	@Override
	public boolean add( ChartEntry e ) {
		boolean added;
		if( entries.isEmpty() ) {
			// Copy the first entry's intervals, later entries are appended
			// to these copies
			this.range = new Interval<Double>( e.getRange().getMin(), e
			        .getRange().getMax() );
			this.domain = new Interval<Double>( e.getDomain().getMin(), e
			        .getDomain().getMax() );
			added = entries.add( e );
		} else {
			// Goes through the getters so the intervals made on the first add are the ones
			// extended; an entry's own intervals are only read.
			getDomain().append( e.getDomain() );
			getRange().append( e.getRange() );
			added = entries.add( e );
		}
		return added;
	}

	@Override
	public boolean addAll( Collection<? extends ChartEntry> c ) {
		// Stops at the first entry that add rejects, and entries added before it stay in the chart
		// and in the intervals. Since the backing list is an ArrayList, add reports true and the
		// loop runs through all of c.
		boolean res = true;
		for( ChartEntry chartEntry : c ) {
			if( !add( chartEntry ) ) {
				res = false;
				break;
			}
		}
		return res;
	}

	@Override
	public void clear() {
		entries.clear();
	}

	/**
	 * Null until the first entry is added; only add changes domain and range.
	 */
	public Interval<Double> getDomain() {
		return domain;
	}

	public Interval<Double> getRange() {
		return range;
	}

	@Override
	public int size() {
		return entries.size();
	}

	@Override
	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public boolean contains( Object o ) {
		return entries.contains( o );
	}

	@Override
	public Iterator<ChartEntry> iterator() {
		return entries.iterator();
	}

	@Override
	public Object[] toArray() {
		return entries.toArray();
	}

	@Override
	public <T> T[] toArray( T[] a ) {
		return entries.toArray( a );
	}

	@Override
	public boolean remove( Object o ) {
		return entries.remove( o );
	}

	@Override
	public boolean containsAll( Collection<?> c ) {
		return entries.containsAll( c );
	}

	@Override
	public boolean removeAll( Collection<?> c ) {
		return entries.removeAll( c );
	}

	@Override
	public boolean retainAll( Collection<?> c ) {
		return entries.retainAll( c );
	}

	public DataSource<?> getHighlightedSource() {
		return highlightedSource;
	}

	public void setHighlightedSource( DataSource<?> highlightedSource ) {
		this.highlightedSource = highlightedSource;
	}

	public List<Area<Double>> getHighlightedAreas() {
		return highlightedAreas;
	}

	public void setHighlightedAreas( List<Area<Double>> highlightedAreas ) {
		this.highlightedAreas = highlightedAreas;
	}

	public List<DataSource<?>> getSelectedSources() {
		// Returns a copy, so callers cannot change the stored list through it; a selection must
		// have been set first.
		return new ArrayList<>( selectedSources );
	}

	public void setSelectedSource( DataSource<?> selectedSource ) {
		// Replaces any earlier selection with a one-element list.
		this.selectedSources = new ArrayList<>();
		this.selectedSources.add( selectedSource );
	}

	public void setSelectedSources( List<DataSource<?>> selection ) {
		// Stores the caller's list itself, not a copy.
		this.selectedSources = selection;
	}

	public List<Area<Double>> getSelectedAreas() {
		return selectedAreas;
	}
	
	public void setSelectedAreas( List<Area<Double>> selection ) {
		this.selectedAreas = selection;		
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getAxisXName() {
		return axisXName;
	}

	public void setAxisXName( String axisXName ) {
		this.axisXName = axisXName;
	}

	public String getAxisYName() {
		return axisYName;
	}

	public void setAxisYName( String axisYName ) {
		this.axisYName = axisYName;
	}

	public void addObject( ChartObject object ) {
		objects.add( object );
	}

	public void removeObject( ChartObject object ) {
		objects.remove( object );
	}

	public List<ChartObject> getObjects() {
		// A copy of the object list, so callers add or remove objects only through addObject and
		// removeObject.
		return new ArrayList<ChartObject>( objects );
	}
}
