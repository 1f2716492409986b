package com.beldetia.chart.objects;

import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * An object painted over the chart's data.
 */
public interface ChartObject {

    enum Orientation {

        HORIZONTAL,
        VERTICAL
    }

    enum HorizontalAlignment {

        LEFT,
        CENTER,
        RIGHT
    }

    enum VerticalAlignment {

        TOP,
        CENTER,
        BOTTOM
    }

    void paint(Graphics graphics, RenderOptions options, Transformer transformer);

    /**
     * @return the distance in pixels from point to this object
     */
    double distance(Point2D point, RenderOptions options, Transformer transformer);

    /**
     * The child objects, in the order they are searched for mouse events.
     */
    ChartObject[] getObjects();
}
