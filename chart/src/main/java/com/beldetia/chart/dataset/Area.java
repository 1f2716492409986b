/*
 * Pairs an x interval (domain) with a y interval (range); every containment or overlap test first
 * needs both intervals set, so a half-set area contains and intersects nothing.
 */
package com.beldetia.chart.dataset;

public class Area<T extends Comparable<T>> {
	private Interval<T> domain;
	private Interval<T> range;
	
	public Area() {
	}
	
	public Area(Interval<T> domain, Interval<T> range) {
		this();
		this.domain = domain;
		this.range = range;
	}
	
	public Interval<T> getDomain() {
		return domain;
	}
	
	public Interval<T> getRange() {
		return range;
	}
	
	public void setDomain(Interval<T> domain) {
		this.domain = domain;
	}
	
	public void setRange(Interval<T> range) {
		this.range = range;
	}
	
	public boolean contains(T x, T y) {
		return domain != null && range != null && domain.contains(x) && range.contains(y);
	}
	
	public boolean contains(Area<T> area) {
		// The argument must be non-null once both own intervals are set, since its intervals are
		// read without a check.
		return domain != null && range != null && domain.contains(area.getDomain()) && range.contains(area.getRange());
	}
	
	/**
	 * Unlike the contains methods, this accepts a null or half-set argument and answers false.
	 */
	public boolean intersects(Area<T> area) {
		return isValid() && area != null && area.isValid() && domain.intersects(area.getDomain()) && range.intersects(area.getRange());
	}
	
	public boolean isValid() {
		return domain != null && range != null;
	}
	
	@Override
	public String toString() {
		return "[X:" + domain + ";Y:" + range + "]";
	}

	/**
	 * Returns null when the areas do not intersect, so callers must check the result.
	 */
	public Area<T> getIntersection(Area<T> selArea) {
		if (intersects(selArea)) {
			return new Area<T>(getDomain().getIntersection(selArea.getDomain()), getRange().getIntersection(selArea.getRange()));
		}
		
		return null;
	}
}
