/*
 * Draws each entry's image with its top left corner at the entry's location and value in pixels,
 * and measures point distances to those corners. A selection colour set through applyProperties
 * adds a rectangle around every image drawn afterwards.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Image renderer.
 */
public class ImageRenderer implements DataSetRenderer {
    /**
     * Stays set until a later applyProperties call brings a "selectionColor" key, possibly with
     * null.
     */
    private Color selectionColor;

    @Override
    public void render(final Graphics graphics, final DataSet<?> dataSet, final Transformer transformer) {
        final Graphics2D g2D = (Graphics2D) graphics.create();

        for (DataSetEntry<?> entry : dataSet) {
            final int x = transformer.getHorizontalPixel(entry.getLocation());
            final int y = transformer.getVerticalPixel(entry.getValue());
            // Each entry's data must be a BufferedImage, or the cast throws ClassCastException.
            final BufferedImage image = (BufferedImage) entry.getData();
            g2D.drawImage(image, x, y, null);
            if (selectionColor != null) {
                g2D.setColor(selectionColor);
                // The rectangle matches the image's width and height at the same top left corner.
                g2D.drawRect(x, y, image.getWidth(), image.getHeight());
            }
        }
        g2D.dispose();
    }

    @Override
    public double distance(final Point point, final DataSet<?> dataSet, final Transformer transformer) {
        double distance = Double.MAX_VALUE;
        for (DataSetEntry<?> entry : dataSet) {
            final int x = transformer.getHorizontalPixel(entry.getLocation());
            final int y = transformer.getVerticalPixel(entry.getValue());
            // Measures to the top left corner, not the image's area; squared distances are
            // compared and the square root taken once, so an empty set returns the root of
            // Double.MAX_VALUE.
            distance = Math.min(distance, Math.pow(x - point.x, 2) + Math.pow(y - point.y, 2));
        }
        return Math.sqrt(distance);
    }

    @Override
    public void applyProperties(final Map<String, Object> properties) {
        if (properties == null) {
            return;
        }
        if (properties.containsKey("selectionColor")) {
            selectionColor = (Color) properties.get("selectionColor");
        }
    }
}
