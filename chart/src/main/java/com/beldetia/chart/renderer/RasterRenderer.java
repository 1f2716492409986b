/*
 * Draws a data set as a density raster. Each entry fills the grid cell it falls in, once on a
 * coarse grid and once on a grid finer by the resize factor. Entries that share a cell repaint the
 * same translucent rectangle, so the color builds up where entries cluster. applyProperties sets
 * the cell size, resize factor, pixel threshold and color that render reads later. render shrinks
 * the cell until it fits the pixel threshold and derives both passes' alpha from the final cell
 * size; distance measures to the nearest raw entry in pixels.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

public class RasterRenderer implements DataSetRenderer {
    /** Property key for the raster size */
    public static final String PROPERTY_RASTER_SIZE = "rasterSize";
    /** Property key for the raster resize factor */
    public static final String PROPERTY_RASTER_RESIZE_MULTIPLIER =
            "rasterResize";
    /** Property key for the pixel threshold */
    public static final String PROPERTY_RASTER_MAX_PIXELS = "rasterPicles";
    // state
    private transient double rasterSize = 1;
    /**
     * Divisor applied to the cell size and both pixel sizes on each shrink step, and also the
     * split factor for the finer second pass.
     */
    private transient int resizeMultiplier = 2;
    /**
     * Largest cell edge, in pixels, allowed before the cell is shrunk; it is also the scale the
     * alpha is computed against.
     */
    private transient int maxPixels = 80;
    /**
     * When null, render keeps whatever color the passed graphics already has.
     */
    private transient Color foreground;
    
    /**
     *{@inheritDoc}
     */
    @Override
    public void render(final Graphics g, final DataSet< ? > dataSet,
            final Transformer transformer) {
        // Works on a copy so color changes do not reach the caller's graphics; each return path
        // disposes the copy.
        final Graphics2D g2 = (Graphics2D) g.create();
        double cellSize = rasterSize;
        // Pixel width of one cell: the cell size in data units times the transformer's horizontal
        // ratio, truncated to int.
        int calculatedRatioX =
                (int) (rasterSize * transformer.getHorizontalRatio());
        int calculatedRatioY =
                (int) (rasterSize * transformer.getVerticalRatio());
        
        // Example with rasterSize 1, ratios 300 and 50, maxPixels 80 and multiplier 2: 300x50
        // becomes 150x25, then 75x12, and cellSize drops to 0.25, so the snapping below stays
        // matched to the pixel sizes.
        while (calculatedRatioX > maxPixels
               || calculatedRatioY > maxPixels) {
            calculatedRatioX /= resizeMultiplier;
            calculatedRatioY /= resizeMultiplier;
            cellSize /= resizeMultiplier;
        }
        
        // A cell narrower than one pixel cannot be drawn, so render stops here.
        if (calculatedRatioX == 0 || calculatedRatioY == 0) {
            g2.dispose();
            return;
        }
        if (foreground != null) {
            g2.setColor(foreground);
        }
        final Color c = g2.getColor();
        // Bigger cells get fainter fills: with the example's larger side of 75, this gives
        // 255*(1-75/80), truncated to 15, and the fine pass then uses 255-15 = 240.
        int alpha =
                (int) (255 * (1 - Math
                        .max(calculatedRatioX, calculatedRatioY)
                        / (double) maxPixels));
        g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
        // first we color the big rectangles
        for (DataSetEntry< ? > entry : dataSet) {
            // Java's % keeps the sign of the dividend, so this truncates toward zero, and negative
            // locations drop one more cell; for example, -0.3 with a cell of 0.25 gives -0.25,
            // then -0.5.
            double x = entry.getLocation() - entry.getLocation() % cellSize;
            if (entry.getLocation() < 0) {
                x -= cellSize;
            }
            // Positive values are moved up one cell so y is the cell's upper boundary; negative
            // values already truncate toward zero, which is their upper boundary.
            double y = entry.getValue() - entry.getValue() % cellSize;
            if (entry.getValue() > 0) {
                y += cellSize;
            }
            // The minus one leaves a one-pixel gap between neighbouring cells.
            g2.fillRect(transformer.getHorizontalPixel(x),
                    transformer.getVerticalPixel(y), calculatedRatioX - 1,
                    calculatedRatioY - 1);
        }
        g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 255
                                                                     - alpha));
        //for the smaller boxes we use a half size by default
        for (DataSetEntry< ? > entry : dataSet) {
            // Same snapping as the first pass, but on a grid resize-multiplier times finer, drawn
            // with the complementary alpha.
            double x =
                    entry.getLocation()
                            - entry.getLocation()
                            % (cellSize / resizeMultiplier);
            if (entry.getLocation() < 0) {
                x -= cellSize / resizeMultiplier;
            }
            double y =
                    entry.getValue()
                            - entry.getValue()
                            % (cellSize / resizeMultiplier);
            if (entry.getValue() > 0) {
                y += cellSize / resizeMultiplier;
            }
            g2.fillRect(transformer.getHorizontalPixel(x),
                    transformer.getVerticalPixel(y), calculatedRatioX
                                                     / resizeMultiplier - 1,
                    calculatedRatioY / resizeMultiplier - 1);
        }
        g2.dispose();
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public double distance(final Point p, final DataSet< ? > dataSet,
            final Transformer transformer) {
        // Compares squared pixel distances and takes one square root at the end; an empty data set
        // returns the root of Double.MAX_VALUE.
        double minDis = Double.MAX_VALUE;
        for (DataSetEntry< ? > entry : dataSet) {
            final double x =
                    (transformer.getHorizontalPixel(entry.getLocation()));
            final double y =
                    (transformer.getVerticalPixel(entry.getValue()));
            minDis =
                    Math.min(minDis, Math.pow(x - p.x, 2)
                                     + Math.pow(y - p.y, 2));
        }
        return Math.sqrt(minDis);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void applyProperties(final Map< String, Object > properties) {
        // A null map leaves every setting unchanged; each value is cast directly, so a value of
        // the wrong type throws ClassCastException.
        if (properties != null) {
            if (properties.containsKey(PROPERTY_RASTER_SIZE)) {
                rasterSize =
                        (Double) properties.get(PROPERTY_RASTER_SIZE);
            }
            if (properties.containsKey(PROPERTY_RASTER_RESIZE_MULTIPLIER)) {
                resizeMultiplier =
                        (Integer) (properties
                                .get(PROPERTY_RASTER_RESIZE_MULTIPLIER));
            }
            if (properties.containsKey("foreground")) {
                foreground =
                        (Color) (properties.get("foreground"));
            }
            // Checked after foreground, so selectionColor wins when both keys are present.
            if (properties.containsKey("selectionColor")) {
                foreground =
                        (Color) (properties.get("selectionColor"));
            }
            if (properties.containsKey(PROPERTY_RASTER_MAX_PIXELS)) {
                maxPixels =
                        (Integer) properties
                                .get(PROPERTY_RASTER_MAX_PIXELS);
            }
        }
    }
}
