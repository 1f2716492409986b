/*
 * Produces the regions between two functions where one lies above the other, as a DataSource of
 * DifferenceSet entries. Its bounds are the intersection of both functions' domains and ranges,
 * computed once at construction and fixed from then on. On each request it clips the asked area to
 * those bounds, samples both functions over the clipped area at the same resolution, and hands the
 * two samples to DifferenceSet.createDifferenceDataSet.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.model.PointSelectionModel;
import com.beldetia.chart.model.SelectionModel;

import java.util.HashMap;
import java.util.Map;

public class DifferenceDataSource implements DataSource<DifferenceSet> {

    private final DataSource<?> first;

    private final DataSource<?> second;

    /**
     * Fixed overlap of the two functions' domains and ranges; getDomain, getRange and getArea
     * return copies built from it.
     */
    private final Area<Double> area;
    
    /**
     * Passed as the same map instance to each generated data set.
     */
    private Map<String, Object> renderingProperties;
    
    public DifferenceDataSource(AbstractFunction first, AbstractFunction second) {
        this.first = first;
        this.second = second;
        this.area = new Area<>(
                first.getDomain().getIntersection(second.getDomain()),
                first.getRange().getIntersection(second.getRange()));
        renderingProperties = new HashMap<>();
    }

    public Interval<Double> getDomain() {
        return new Interval<>(area.getDomain().getMin(),
                area.getDomain().getMax());
    }

    public Interval<Double> getRange() {
        return new Interval<>(area.getRange().getMin(),
                area.getRange().getMax());
    }

    public void setRenderingProperties(Map<String, Object> renderingProperties) {
        this.renderingProperties = renderingProperties;
    }

    public Map<String, Object> getRenderingProperties() {
        return renderingProperties;
    }

    public DataSet<DifferenceSet> getDataSet(double resolution, Area<Double> area) {
        // Interval.getIntersection returns a copy of this source's bounds when the requested side
        // is null, and null when the two do not overlap.
        final Area<Double> localArea = new Area<>(
                getDomain().getIntersection(area.getDomain()),
                getRange().getIntersection(area.getRange()));
        // Requests outside the overlap get an empty set instead of sampling the functions.
        if (localArea.getDomain() == null || localArea.getRange() == null) {
            return DifferenceSet.createEmptySet();
        }
        return DifferenceSet.createDifferenceDataSet(
                first.getDataSet(resolution, localArea),
                second.getDataSet(resolution, localArea),
                localArea.getDomain(), renderingProperties);
    }

    /**
     * Builds a new selection model on every call, so selection state is not kept between calls.
     */
    public SelectionModel<DifferenceSet> getSelectionModel() {
        return new PointSelectionModel<>(this);
    }

    /**
     * The bounds come only from the two functions, so they cannot be set from outside.
     */
    public void setDomain(Interval<Double> domain) {
        throw new UnsupportedOperationException();
    }

    public void setRange(Interval<Double> range) {
        throw new UnsupportedOperationException();
    }
    
    public Area<Double> getArea() {
        return new Area<>(getDomain(), getRange());
    }
}
