/*
 * Wraps a fixed DataSet and serves clipped copies of it to a chart. An Area holds optional domain
 * and range overrides; getDomain and getRange use them when set and otherwise fall back to the
 * wrapped set. getDataSet copies the wrapped set's styling into a new DefaultDataSet and keeps
 * only the entries inside the requested area. The selection model is created lazily and kept.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.model.PointSelectionModel;
import com.beldetia.chart.model.SelectionModel;
import com.beldetia.chart.renderer.DataSetRenderer;

import java.util.Map;

public class DiscreteDataSource<E> implements DataSource<E> {

    protected final transient DataSet<E> dataset;
    private transient SelectionModel<E> selectionModel;
    /**
     * Holds the domain and range overrides; either side may stay null to mean "use the wrapped
     * set".
     */
    private final Area<Double> area;

    protected DataSetRenderer renderer;

    public DiscreteDataSource(DataSet<E> dataSet) {
        this.area = new Area<>();
        this.dataset = dataSet;
    }

    public Interval<Double> getDomain() {
        if (area.getDomain() != null) {
            return area.getDomain();
        }
        return dataset.getDomain();
    }

    public Interval<Double> getRange() {
        if (area.getRange() != null) {
            return area.getRange();
        }
        return dataset.getRange();
    }

    /**
     * The area's domain must be non-null, since every entry is tested against it; its range is
     * optional and skips the value filter when null.
     */
    public DataSet<E> getDataSet(double resolution, Area<Double> area) {
        if (area == null) {
            System.out.println("NULL Domain");
            return null;
        }
        DefaultDataSet<E> result = new DefaultDataSet<>();
        result.setRenderingProperties(getRenderingProperties());
        // The result keeps the wrapped set's full domain and range, not the clipped area's bounds.
        result.setDomain(dataset.getDomain());
        result.setRange(this.dataset.getRange());
        result.setValueType(dataset.getValueType());
        // When no renderer has been set, the result falls back to its own factory lookup.
        if (renderer != null) {
            result.setRenderer(renderer);
        }
        for (DataSetEntry entry : dataset) {
            if (!area.getDomain().contains(entry.getLocation())) {
                continue;
            } else if (area.getRange() != null && !area.getRange().contains(
                    entry.getValue())) {
                continue;
            }
            result.add(entry);
        }

        return result;
    }

    public SelectionModel<E> getSelectionModel() {
        if (selectionModel == null) {
            selectionModel = new PointSelectionModel<>(this);
        }
        return selectionModel;
    }

    public void setSelectionModel(SelectionModel<E> selectionModel) {
        this.selectionModel = selectionModel;
    }

    public Map<String, Object> getRenderingProperties() {
        // Returns the wrapped set's map itself, so changes made here or in any produced set reach
        // all of them.
        return dataset.getRenderingProperties();
    }

    public void setDomain(Interval<Double> domain) {
        area.setDomain(domain);
    }

    public void setRange(Interval<Double> range) {
        area.setRange(range);
    }

    public Area<Double> getArea() {
        // With either override missing, builds a fresh Area from the effective bounds; otherwise
        // returns the internal Area object itself, so changes to it change this source.
        if (area.getDomain() == null || area.getRange() == null) {
            return new Area<>(getDomain(), getRange());
        } else {
            return area;
        }
    }

    /**
     * @param renderer the renderer to set
     */
    public void setRenderer(DataSetRenderer renderer) {
        this.renderer = renderer;
    }
}
