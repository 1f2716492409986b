/*
 * Draws bubble entries as discs centred on their location and value, with a radius worked out from
 * each bubble's size, and measures point distances to the bubble centres. Colours, alpha and a
 * radius scale are fields set by applyProperties and read on later render calls.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.BubbleDataSource;
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

/**
 * Bubble renderer.
 */
public class BubbleRenderer implements DataSetRenderer {

    public static final String PROPERTY_RATIO = "ratio";
    public static final String PROPERTY_ALPHA = "alpha";
    /**
     * Multiplier applied to every computed radius.
     */
    private double ratio = 1.;
    private int alpha = 255;
    /**
     * When set, this colour replaces each bubble's own fill colour.
     */
    private Color selectionColor = null;
    private Color outline = null;
    private Color background = null;

    @Override
    public void render(Graphics graphics, DataSet<?> dataSet, Transformer transformer) {
        final Graphics2D g2 = (Graphics2D) graphics.create();

        for (DataSetEntry<?> entry : dataSet) {
            if (!(entry.getData() instanceof BubbleDataSource.Bubble)) {
                continue;
            }

            final BubbleDataSource.Bubble bubble = (BubbleDataSource.Bubble) entry.getData();

            final int r = bubbleRadius(bubble, transformer);
            // A radius that truncates to 0 pixels draws nothing for that bubble.
            if (r != 0) {
                final int x = transformer.getHorizontalPixel(entry.getLocation());
                final int y = transformer.getVerticalPixel(entry.getValue());

                if (background != null) {
                    g2.setColor(background);
                    // One pixel right and down, and larger than the main disc, so after the main
                    // fill only a rim up to two pixels wide stays visible on the right and bottom.
                    g2.fillOval(x - r + 1, y - r + 1, 2 * r + 2, 2 * r + 2);
                }
                if (outline != null) {
                    g2.setColor(outline);
                    g2.drawOval(x - r, y - r, 2 * r + 1, 2 * r + 1);
                }
                g2.setColor(selectionColor != null ? selectionColor : bubble.getColor());
                // Alpha is applied only to the main disc, not to the background rim or the
                // outline.
                g2.setColor(new Color(g2.getColor().getRed(), g2.getColor().getGreen(), g2.getColor().getBlue(), alpha));
                g2.fillOval(x - r, y - r, 2 * r + 1, 2 * r + 1);
            }
        }
        g2.dispose();
    }

    /**
     * Treats size as an area: π·r² equals size times both axis ratios, then r is scaled by ratio
     * and truncated; size 314.16 with both ratios 1 and ratio 1 gives r = 10.
     */
    private int bubbleRadius(BubbleDataSource.Bubble bubble, Transformer transformer) {
        return (int) (Math.sqrt(bubble.getSize() / Math.PI * transformer.getHorizontalRatio() * transformer.getVerticalRatio()) * ratio);
    }

    @Override
    public double distance(Point point, DataSet<?> dataSet, Transformer transformer) {
        // Compares squared distances to the bubble centres regardless of entry type or radius,
        // taking the square root once at the end; an empty set gives the root of Double.MAX_VALUE.
        double distance = Double.MAX_VALUE;
        for (DataSetEntry<?> entry : dataSet) {
            final double x = transformer.getHorizontalPixel(entry.getLocation());
            final double y = transformer.getVerticalPixel(entry.getValue());

            distance = Math.min(distance, Math.pow(x - point.x, 2) + Math.pow(y - point.y, 2));
        }
        return Math.sqrt(distance);
    }

    @Override
    public void applyProperties(Map<String, Object> properties) {
        if (properties == null) {
            return;
        }
        // A key missing from the map keeps the earlier value; a present key holding null clears
        // that colour.
        if (properties.containsKey("selectionColor")) {
            selectionColor = (Color) properties.get("selectionColor");
        }
        if (properties.containsKey("outline")) {
            outline = (Color) properties.get("outline");
        }
        if (properties.containsKey("background")) {
            background = (Color) properties.get("background");
        }
        if (properties.containsKey(PROPERTY_RATIO)) {
            ratio = (Double) properties.get(PROPERTY_RATIO);
        }
        if (properties.containsKey(PROPERTY_ALPHA)) {
            alpha = (Integer) properties.get(PROPERTY_ALPHA);
        }
    }
}
