/*
 * Paints a chart preview around a selection rectangle: everything outside the selection is light
 * gray, only the selection gets the chart background, and the inherited steps then draw scales and
 * data over it. The setters store the state, zoom type and selection, and each paintChart reads
 * them. While selecting or moving, the selection gets an orange outline. While resizing, it gets a
 * thicker outline plus diamond handles on the edges that the zoom type allows.
 */
package com.beldetia.chart.gui.painters;

import com.beldetia.chart.gui.GuidelineChartComponent;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.ChartRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class PreviewChartPainter extends DefaultChartPainter {
    private final Color outsideColor = Color.lightGray;
    private final Color selectionColor = Color.orange;
    private GuidelineChartComponent.State state;
    private GuidelineChartComponent.ZoomType zoomType;
    private Rectangle selection;

    /**
     * Replaces the inherited background entirely; with no selection set, the whole area stays
     * light gray.
     */
    @Override
    public void paintBackground(Graphics graphics, RenderOptions options) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(outsideColor);
        g.fillRect(0, 0, options.getWidth(), options.getHeight());
        g.setColor(options.getBackgroundColor());
        if (selection != null) {
            g.fill(selection);
        }
        g.dispose();
    }

    @Override
    public void paintChart(Graphics graphics, RenderOptions options, Chart chart, ChartRenderer renderer, Transformer transformer) {
        // The default layers come first, so the selection outline and handles are drawn on top of
        // the chart data.
        super.paintChart(graphics, options, chart, renderer, transformer);

        // These states draw the stored selection, so setSelection must have been called with a
        // rectangle before painting in them.
        if (state == GuidelineChartComponent.State.SELECTING
                || state == GuidelineChartComponent.State.MOVING) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(selectionColor);
            g.draw(selection);
            g.dispose();
        }

        // Needs a zoom type from setType, since its edge flags are read here. Each enabled edge
        // gets a handle at its midpoint; for example, a selection at x 10 with width 100 puts the
        // top and bottom handles at x 60.
        if (state == GuidelineChartComponent.State.RESIZING) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(selectionColor);
            g.setStroke(new BasicStroke(1.5f));
            g.draw(selection);

            // direction 0: handle on a horizontal edge, 1: handle on a vertical edge
            if (zoomType.top()) {
                g.fill(createHandle(new Point(selection.x + selection.width / 2, selection.y),
                        0));
            }
            if (zoomType.bottom()) {
                g.fill(createHandle(new Point(selection.x + selection.width / 2, selection.y + selection.height),
                        0));
            }
            if (zoomType.left()) {
                g.fill(createHandle(new Point(selection.x, selection.y + selection.height / 2),
                        1));
            }
            if (zoomType.right()) {
                g.fill(createHandle(new Point(selection.x + selection.width, selection.y + selection.height / 2),
                        1));
            }

            g.dispose();
        }
    }

    /**
     * Builds a diamond whose corners lie 7 pixels left of, above, right of and below the point.
     * Both accepted directions give the same shape, and any other direction returns null.
     */
    private Polygon createHandle(Point p, int direction) {
        int x = p.x;
        int y = p.y;
        int size = 7;
        Polygon polygon = null;

        switch (direction) {
            case 0: {
                polygon = new Polygon();
                polygon.addPoint(x - size, y);
                polygon.addPoint(x, y - size);
                polygon.addPoint(x + size, y);
                polygon.addPoint(x, y + size);
                break;
            }
            case 1: {
                polygon = new Polygon();
                polygon.addPoint(x - size, y);
                polygon.addPoint(x, y - size);
                polygon.addPoint(x + size, y);
                polygon.addPoint(x, y + size);
                break;
            }
        }

        return polygon;
    }

    public void setSelection(Rectangle selection) {
        this.selection = selection;
    }

    public void setType(GuidelineChartComponent.ZoomType type) {
        this.zoomType = type;
    }

    public void setState(GuidelineChartComponent.State state) {
        this.state = state;
    }
}
