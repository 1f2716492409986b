package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.model.Transformer;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Map;

/**
 * Draws one data set and measures how far a pixel point lies from it.
 */
public interface DataSetRenderer {

    void render(Graphics graphics, DataSet<?> dataSet, Transformer transformer);

    /**
     * @return the distance in pixels from point to the drawn data
     */
    double distance(Point point, DataSet<?> dataSet, Transformer transformer);

    /**
     * Reads the keys this renderer knows from a data set's rendering properties.
     */
    void applyProperties(Map<String, Object> properties);
}
