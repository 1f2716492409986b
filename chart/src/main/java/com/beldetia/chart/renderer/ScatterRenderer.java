/*
 * Paints each scatter entry whose data is a ScatterDataSource.Point with that point's own shape,
 * size and color; entries carrying other data are skipped. Both paintPoint variants choose the
 * color, with or without an alpha, and then hand off to drawShape, which sizes the mark and draws
 * it around the pixel center.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.ScatterDataSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Renders scatter data set entries using the color, size and shape of each
 * <code>ScatterDataSource.Point</code>.
 */
public class ScatterRenderer extends PointRenderer {

    @Override
    protected void
            paintPoint(Graphics2D g2, int x, int y, DataSetEntry< ? > entry) {
        if (entry.getData() instanceof ScatterDataSource.Point) {
            ScatterDataSource.Point data = (ScatterDataSource.Point) entry.getData();
            // While selection is set, the color already on the graphics is kept, so all selected
            // points share it.
            if (!selection) {
                g2.setColor(data.getColor());
            }
            drawShape(g2, x, y, data);
        }
    }

    protected void paintPoint(
            Graphics2D g2, int x, int y, DataSetEntry< ? > entry, int alpha) {
        if (entry.getData() instanceof ScatterDataSource.Point) {
            ScatterDataSource.Point data = (ScatterDataSource.Point) entry.getData();
            if (!selection) {
                g2.setColor(
                        new Color(data.getColor().getRed(), data.getColor().getGreen(), data.getColor().getBlue(), alpha));
            }
            drawShape(g2, x, y, data);
        }
    }
    
    private void drawShape(Graphics2D g2, int x, int y, ScatterDataSource.Point data) {
        // The argument is half of the size minus one, so a size of 7 passes 3; radius and diameter
        // below bound every shape.
        setSize((data.getSize() - 1) / 2);
        switch (data.getShape()) {
        case CROSS:
            g2.drawLine(x - radius, y, x + radius, y);
            g2.drawLine(x, y - radius, x, y + radius);
            break;
        case POINT:
            g2.fillOval(x - radius, y - radius, diameter, diameter);
            break;
        case RECTANGLE:
            g2.fillRect(x - radius, y - radius, diameter, diameter);
            break;
        case TRIANGLE:
            // The apex sits at y - radius and the base at y + radius, centred on x.
            g2.fill(new Polygon(new int[] {x - radius, x, x + radius},
                                new int[] {y + radius, y - radius, y + radius}, 3));
            break;
        case CIRCLE:
            g2.drawOval(x - radius, y - radius, diameter, diameter);
            break;
        // Any other shape draws nothing.
        default:
            break;
        }
    }

}
