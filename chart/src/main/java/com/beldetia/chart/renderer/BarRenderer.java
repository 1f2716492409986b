/*
 * Paints bar entries of a data set as filled, outlined rectangles with optional value and name
 * labels, and measures how near a screen point is to them. render and distance both skip entries
 * whose data is not a bar, and both turn a bar's domain and range ends into pixels through
 * createRectangle, so drawing and hit testing use the same rectangle. Colours, alpha, label flags
 * and the number format live in fields that applyProperties overwrites key by key and that later
 * render calls read.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.BarDataSource;
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * Bar renderer.
 */
public class BarRenderer implements DataSetRenderer {

    /**
     * Keys read by applyProperties; the colour keys "foreground", "background", "outline" and
     * "selectionColor" are matched there as plain strings.
     */
    public static final String PROPERTY_DISPLAY_NAME = "displayName";
    public static final String PROPERTY_DISPLAY_VALUE = "displayValue";
    public static final String PROPERTY_VALUE_DECIMAL_COUNT = "valueDecimalCount";
    public static final String PROPERTY_ALPHA = "alpha";

    private boolean displayName = false;
    private Color background;
    private Color foreground = Color.black;
    private Color outline = Color.black;
    private Boolean displayValue = false;
    /**
     * Default format groups thousands and keeps two decimals, so 1234.5 prints as "1,234.50";
     * applyProperties can replace it through createFormatter.
     */
    private DecimalFormat formatter = new DecimalFormat("#,##0.00");
    /**
     * Alpha from 0 to 255, applied to both fill and outline; the Color constructor throws
     * IllegalArgumentException for values outside that range.
     */
    private int alpha = 255;

    @Override
    public void render(Graphics graphics, DataSet<?> dataSet, Transformer transformer) {
        // Works on a copy of the graphics so colour changes stay out of the caller's context; the
        // copy is disposed after the loop.
        Graphics2D g = (Graphics2D) graphics.create();
        int textY;
        for (DataSetEntry<?> entry : dataSet) {
            if (!(entry.getData() instanceof BarDataSource.Bar)) {
                continue;
            }

            BarDataSource.Bar bar = (BarDataSource.Bar) entry.getData();
            Rectangle rect = createRectangle(bar, transformer);

            // The fill starts from the bar's own colour, is replaced by the background colour when
            // one is set, and then gets the configured alpha.
            g.setColor(bar.getColor());
            if (background != null) {
                g.setColor(background);
            }
            g.setColor(new Color(g.getColor().getRed(), g.getColor().getGreen(), g.getColor().getBlue(), alpha));
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
            // A null outline skips the border; otherwise it is drawn with the same alpha as the
            // fill.
            if (outline != null) {
                g.setColor(new Color(outline.getRed(), outline.getGreen(), outline.getBlue(), alpha));
                g.drawRect(rect.x, rect.y, rect.width, rect.height);
            }

            g.setColor(foreground);
            // When the bar's value equals the low end of its range, labels go one font height
            // below the rectangle's bottom edge; otherwise they go one font height above its top
            // edge.
            textY = (bar.getData() == bar.getRange().getMin().doubleValue()) ? ((int) (rect.getMaxY())) + g.getFontMetrics().getHeight() : rect.y - g.getFontMetrics().getHeight();
            if (displayValue) {
                final String value = formatter.format(bar.getData());
                // Centres the text by starting half its width left of the rectangle's horizontal
                // centre.
                g.drawString(value, (int) (rect.getCenterX() - g.getFontMetrics().stringWidth(value) / 2), textY);
                // Moves one more line outward, down for the low-end case and up otherwise, so a
                // name drawn next does not overlap the value.
                textY = (bar.getData() == bar.getRange().getMin().doubleValue()) ? textY + g.getFontMetrics().getHeight() : textY - g.getFontMetrics().getHeight();
            }
            if (displayName) {
                final int nameX = (int) (rect.getCenterX() - g.getFontMetrics().stringWidth(bar.getName()) / 2);
                g.drawString(bar.getName(), nameX, textY);
            }
        }
        g.dispose();
    }

    @Override
    public double distance(Point point, DataSet<?> dataSet, Transformer transformer) {
        double minDistance = Double.MAX_VALUE;

        for (DataSetEntry<?> entry : dataSet) {
            if (!(entry.getData() instanceof BarDataSource.Bar)) {
                continue;
            }

            BarDataSource.Bar bar = (BarDataSource.Bar) entry.getData();
            Rectangle r = createRectangle(bar, transformer);
            // A point inside any bar counts as distance 0 and ends the search at once.
            if (r.contains(point)) {
                return 0d;
            }
            final double distance = distanceOf(r, point);
            // Keeps the smallest corner distance so far; an empty data set returns
            // Double.MAX_VALUE.
            if (distance <= minDistance) {
                minDistance = distance;
            }
        }
        return minDistance;
    }

    /**
     * Uses min and abs so the rectangle has positive size whichever way the pixel axes run: with
     * x1 = 50 and x2 = 20 it gets x = 20 and width 30.
     */
    private static Rectangle createRectangle(BarDataSource.Bar bar, Transformer transformer) {
        final int x1 = transformer.getHorizontalPixel(bar.getDomain().getMin());
        final int x2 = transformer.getHorizontalPixel(bar.getDomain().getMax());
        final int y1 = transformer.getVerticalPixel(bar.getRange().getMin());
        final int y2 = transformer.getVerticalPixel(bar.getRange().getMax());

        final int x, y, w, h;
        x = Math.min(x1, x2);
        y = Math.min(y1, y2);
        w = Math.abs(x1 - x2);
        h = Math.abs(y1 - y2);

        return new Rectangle(x, y, w, h);
    }

    /**
     * Measures only to the four corners; for a rectangle at (0, 0) of size 10 by 100 and the point
     * (15, 50) the nearest corner gives about 52.2.
     */
    private static double distanceOf(Rectangle rect, Point p) {
        double min = Double.MAX_VALUE;
        if (p.distance(new Point(rect.x, rect.y)) < min) {
            min = p.distance(new Point(rect.x, rect.y));
        }
        if (p.distance(new Point(rect.x, rect.y + rect.height)) < min) {
            min = p.distance(new Point(rect.x, rect.y + rect.height));
        }
        if (p.distance(new Point(rect.x + rect.width, rect.y)) < min) {
            min = p.distance(new Point(rect.x + rect.width, rect.y));
        }
        if (p.distance(new Point(rect.x + rect.width, rect.y + rect.height)) < min) {
            min = p.distance(new Point(rect.x + rect.width, rect.y + rect.height));
        }
        return min;
    }

    @Override
    public void applyProperties(Map<String, Object> properties) {
        if (properties == null) {
            return;
        }

        // A key missing from the map leaves the earlier value of its field in place, so settings
        // carry over between calls.
        if (properties.containsKey(PROPERTY_DISPLAY_NAME)) {
            displayName = (Boolean) properties.get(PROPERTY_DISPLAY_NAME);
        }
        if (properties.containsKey(PROPERTY_DISPLAY_VALUE)) {
            displayValue = (Boolean) properties.get(PROPERTY_DISPLAY_VALUE);
        }
        if (properties.containsKey("foreground")) {
            foreground = (Color) properties.get("foreground");
            // A null foreground falls back to black, since the labels always need a colour.
            if (foreground == null) {
                foreground = Color.black;
            }
        }
        if (properties.containsKey("background")) {
            background = (Color) properties.get("background");
        }
        if (properties.containsKey("outline")) {
            outline = (Color) properties.get("outline");
        }
        // Read after "outline" and "background", so a selection colour replaces both and the whole
        // bar takes that colour.
        if (properties.containsKey("selectionColor")) {
            outline = (Color) properties.get("selectionColor");
            background = (Color) properties.get("selectionColor");
        }
        if (properties.containsKey(PROPERTY_VALUE_DECIMAL_COUNT)) {
            formatter = createFormatter((Integer) properties.get(PROPERTY_VALUE_DECIMAL_COUNT));
        }
        if (properties.containsKey(PROPERTY_ALPHA)) {
            alpha = (Integer) properties.get(PROPERTY_ALPHA);
        }
    }

    /**
     * Builds a pattern with the given count of zero decimals: 3 gives "#,##0.000", while 0 or a
     * negative count gives "#,##0" with no decimal point.
     */
    private static DecimalFormat createFormatter(int decimals) {
        final StringBuilder sb = new StringBuilder("#,##0");
        if (decimals > 0) {
            sb.append('.');
        }

        for (int i = 0; i < decimals; i++) {
            sb.append('0');
        }

        return new DecimalFormat(sb.toString());
    }
}
