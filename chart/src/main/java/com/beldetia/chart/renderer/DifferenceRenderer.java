/*
 * Fills the regions between two series as polygons, coloured by which series is larger. Each
 * entry's data is a difference set whose own points give a region's outline; buildPaths turns each
 * one into a path, and render matches path i with entry i to choose its colour. distance always
 * reports Double.MAX_VALUE, so these regions are never picked by point search.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.DifferenceSet;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Difference renderer.
 */
public class DifferenceRenderer implements DataSetRenderer {

    public static final String PROPERTY_ALPHA = "alpha";
    /**
     * When set, these replace the starting colour for regions of the matching difference type.
     */
    public static final String PROPERTY_FIRST_LARGER_COLOR = "firstLargerColor";
    public static final String PROPERTY_SECOND_LARGER_COLOR = "secondLargerColor";
    private Color firstLargerColor;
    private Color secondLargerColor;
    private int alpha = 255;

    @Override
    public void render(final Graphics graphics, final DataSet<?> dataSet, final Transformer transformer) {
        final Graphics2D g2D = (Graphics2D) graphics.create();
        // The colour already on the graphics, set by ChartRenderer from the chart entry, is the
        // default fill for every region.
        final Color startColor = g2D.getColor();
        final List<GeneralPath> paths = buildPaths(dataSet, transformer);
        // Relies on buildPaths adding exactly one path per entry, in entry order, so
        // dataSet.get(i) is the entry the path came from.
        for (int i = 0; i < paths.size(); i++) {
            DifferenceSet differenceSet = (DifferenceSet) dataSet.get(i).getData();
            // Resets to the starting colour each time so a type colour from one region does not
            // carry into the next.
            g2D.setColor(startColor);
            if (firstLargerColor != null && differenceSet.getType() == DifferenceSet.Type.FIRST_LARGER) {
                g2D.setColor(firstLargerColor);
            }
            if (secondLargerColor != null && differenceSet.getType() ==  DifferenceSet.Type.SECOND_LARGER) {
                g2D.setColor(secondLargerColor);
            }
            // Alpha applies to whichever colour was chosen, including the starting colour.
            g2D.setColor(new Color(g2D.getColor().getRed(), g2D.getColor().getGreen(), g2D.getColor().getBlue(), alpha));
            g2D.fill(paths.get(i));
        }
        g2D.dispose();
    }

    private List<GeneralPath> buildPaths(final DataSet<?> dataSet, final Transformer transformer) {
        final List<GeneralPath> paths = new ArrayList<GeneralPath>();
        GeneralPath path = null;
        for (DataSetEntry<?> entry : dataSet) {
            final DifferenceSet differenceSet = (DifferenceSet) entry.getData();
            final DataSet<?> outline = differenceSet.getSet();
            for (DataSetEntry<?> point : outline) {
                // The first point both starts the path and is added again by lineTo, which adds a
                // zero-length segment.
                if (path == null) {
                    path = new GeneralPath();
                    path.moveTo(transformer.getHorizontalPixel(point.getLocation()), transformer.getVerticalPixel(point.getValue()));
                }
                path.lineTo(transformer.getHorizontalPixel(point.getLocation()), transformer.getVerticalPixel(point.getValue()));
            }
            // A set without entries gets an empty path, which fills nothing.
            paths.add(path != null ? path : new GeneralPath());
            // Cleared so the next entry starts a new path instead of extending this one.
            path = null;
        }
        return paths;
    }

    @Override
    public double distance(final Point point, final DataSet<?> dataSet, final Transformer transformer) {
        // Always the largest value, so getNearest never chooses a difference set as nearest.
        return Double.MAX_VALUE;
    }

    @Override
    public void applyProperties(final Map<String, Object> properties) {
        if (properties == null) {
            return;
        }
        if (properties.containsKey(PROPERTY_ALPHA)) {
            alpha = (Integer) properties.get(PROPERTY_ALPHA);
        }
        if (properties.containsKey(PROPERTY_FIRST_LARGER_COLOR)) {
            firstLargerColor = (Color) properties.get(PROPERTY_FIRST_LARGER_COLOR);
        }
        if (properties.containsKey(PROPERTY_SECOND_LARGER_COLOR)) {
            secondLargerColor = (Color) properties.get(PROPERTY_SECOND_LARGER_COLOR);
        }
    }
}
