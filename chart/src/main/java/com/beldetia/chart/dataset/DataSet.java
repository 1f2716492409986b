package com.beldetia.chart.dataset;

import com.beldetia.chart.renderer.DataSetRenderer;

import java.util.List;
import java.util.Map;

/**
 * A list of entries together with the chart metadata a renderer needs: value type, domain, range,
 * rendering properties and renderer.
 */
public interface DataSet<E> extends List<DataSetEntry<E>> {

    /**
     * How the entries are drawn; RendererFactory picks the renderer by this type.
     */
    enum ValueType {

        LINE, TEXT, POINT, SQUARE, TRIANGLE, IMAGE, LINEPEAKS, INTERVAL_INFO, DIFFERENCE, BAR,
        RASTER, BUBBLE, SUMMARY, PIE, SCATTER
    }

    ValueType getValueType();

    Interval<Double> getDomain();

    Interval<Double> getRange();

    Map<String, Object> getRenderingProperties();

    DataSetRenderer getRenderer();

    /**
     * A set with the same value type and rendering properties and no entries.
     */
    DataSet<E> createEmptySet();
}
