/*
 * Stores chart points as an ordered list of entries and delegates every list operation to an
 * internal ArrayList. The domain (span of locations) and the range (span of values) can be fixed
 * by setters; while unset, they are recomputed from the entries by linear scans on each call.
 * Rendering properties are created lazily. The renderer falls back to RendererFactory when none
 * has been set, and createEmptySet produces a sibling set with the same styling.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.renderer.DataSetRenderer;
import com.beldetia.chart.renderer.RendererFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DefaultDataSet<E> implements DataSet<E> {

    /**
     * Holds the entries in insertion order; the List methods below all read or change this list
     * directly.
     */
    private final transient List<DataSetEntry<E>> entries;

    private DataSet.ValueType valueType = ValueType.LINE;

    /**
     * While null, getDomain derives the interval from the entries' locations on each call, so it
     * follows later adds and removals.
     */
    private Interval<Double> domain;

    /**
     * While null, getRange derives the interval from the entries' values on each call.
     */
    private Interval<Double> range;

    private Map<String, Object> renderingProperties;

    /**
     * Null means no explicit renderer, and getRenderer asks the factory instead.
     */
    private DataSetRenderer renderer;

    {
        entries = new ArrayList<>();
    }

    /**
     * Returns Double.MAX_VALUE when there are no entries, because the loop never lowers the start
     * value.
     */
    private double minLocation() {
        double min = Double.MAX_VALUE;
        for (DataSetEntry entry : entries) {
            if (entry.getLocation() < min) {
                min = entry.getLocation();
            }
        }
        return min;
    }

    private double maxLocation() {
        // Starts at -Double.MAX_VALUE rather than Double.MIN_VALUE, because MIN_VALUE is the
        // smallest positive double and would hide all-negative locations.
        double max = -Double.MAX_VALUE;
        for (DataSetEntry entry : entries) {
            if (entry.getLocation() > max) {
                max = entry.getLocation();
            }
        }
        return max;
    }

    private double maxValue() {
        double max = -Double.MAX_VALUE;
        for (DataSetEntry entry : entries) {
            if (entry.getValue() > max) {
                max = entry.getValue();
            }
        }
        return max;
    }

    private double minValue() {
        double min = Double.MAX_VALUE;
        for (DataSetEntry entry : entries) {
            if (entry.getValue() < min) {
                min = entry.getValue();
            }
        }
        return min;
    }

    /**
     * An index outside 0..size()-1 yields null instead of throwing, unlike the underlying list.
     */
    public DataSetEntry<E> get(int index) {
        DataSetEntry entry = null;
        if (index >= 0 && index < size()) {
            entry = entries.get(index);
        }
        return entry;
    }

    public Iterator<DataSetEntry<E>> iterator() {
        return entries.iterator();
    }

    public void add(int index, DataSetEntry<E> element) {
        entries.add(index, element);
    }

    public DataSet.ValueType getValueType() {
        return this.valueType;
    }

    public void setValueType(DataSet.ValueType valueType) {
        this.valueType = valueType;
    }

    public Interval<Double> getDomain() {
        if (domain == null) {
            // With no entries the scans give MAX_VALUE and -MAX_VALUE, and Interval swaps reversed
            // bounds, so an empty set reports [-MAX_VALUE, MAX_VALUE].
            return new Interval<>(minLocation(), maxLocation());
        } else {
            return domain;
        }
    }

    public Interval<Double> getRange() {
        if (range == null) {
            return new Interval<>(minValue(), maxValue());
        } else {
            return range;
        }
    }

    /**
     * @param renderer the renderer to set
     */
    public void setRenderer(DataSetRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Without an explicit renderer, the factory is asked again on every call and its result is not
     * stored.
     */
    public DataSetRenderer getRenderer() {
        if (renderer != null) {
            return renderer;
        }
        return RendererFactory.getRenderer(this);
    }

    public void setDomain(Interval<Double> domain) {
        this.domain = domain;
    }

    public void setRange(Interval<Double> range) {
        this.range = range;
    }

    public Map<String, Object> getRenderingProperties() {
        // Created on first access, so callers can add properties without ever calling the setter.
        if (renderingProperties == null) {
            this.renderingProperties = new HashMap<>();
        }
        return this.renderingProperties;
    }

    public void setRenderingProperties(Map<String, Object> renderingProperties) {
        this.renderingProperties = renderingProperties;
    }

    public boolean addAll(int index, Collection<? extends DataSetEntry<E>> c) {
        return entries.addAll(index, c);
    }

    public DataSetEntry<E> set(int index, DataSetEntry<E> element) {
        return entries.set(index, element);
    }

    public DataSetEntry<E> remove(int index) {
        return entries.remove(index);
    }

    public int indexOf(Object o) {
        return entries.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return entries.lastIndexOf(o);
    }

    public ListIterator<DataSetEntry<E>> listIterator() {
        return entries.listIterator();
    }

    public ListIterator<DataSetEntry<E>> listIterator(int index) {
        return entries.listIterator(index);
    }

    public List<DataSetEntry<E>> subList(int fromIndex, int toIndex) {
        return entries.subList(fromIndex, toIndex);
    }

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public boolean contains(Object o) {
        return entries.contains(o);
    }

    public Object[] toArray() {
        return entries.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return entries.toArray(a);
    }

    public boolean add(DataSetEntry<E> e) {
        return entries.add(e);
    }

    public boolean remove(Object o) {
        return entries.remove(o);
    }

    public boolean containsAll(Collection<?> c) {
        return entries.containsAll(c);
    }

    public boolean addAll(Collection<? extends DataSetEntry<E>> c) {
        return entries.addAll(c);
    }

    public boolean removeAll(Collection<?> c) {
        return entries.removeAll(c);
    }

    public boolean retainAll(Collection<?> c) {
        return entries.retainAll(c);
    }

    public void clear() {
        entries.clear();
    }

    /**
     * Shares the same rendering-properties map instance, so later property changes show in both
     * sets, and copies the value type; domain, range, renderer and entries start unset or empty.
     */
    public DataSet<E> createEmptySet() {
        DefaultDataSet<E> set = new DefaultDataSet<>();
        set.setRenderingProperties(getRenderingProperties());
        set.setValueType(getValueType());
        return set;
    }
}
