/*
 * A single plotted point: an x location, a y value and an arbitrary payload.
 */
package com.beldetia.chart.dataset;

public class DataSetEntry<E> implements Comparable<DataSetEntry<E>> {
	private double location, value;
	private E data;
	
	public DataSetEntry() {
	}
	
	public DataSetEntry(double location, double value, E data) {
		this.location = location;
		this.value = value;
		this.data = data;
	}
	
	public double getLocation() {
		return location;
	}
	
	public void setLocation(double location) {
		this.location = location;
	}
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double value) {
		this.value = value;
	}
	
	public E getData() {
		return data;
	}
	
	public void setData(E data) {
		this.data = data;
	}

	@Override
	public int compareTo(DataSetEntry<E> other) {
		if (getLocation() < other.getLocation())
			return -1;
		if (getLocation() > other.getLocation())
			return 1;
		return 0;
	}
}
