/*
 * Extends the control and pan handling with left-button area selection in two modes. In rectangle
 * mode a press stores the anchor, each drag rebuilds a normalized pixel rectangle, and the release
 * converts it into one data-space area applied to the sources of all highlightable chart entries.
 * In lasso mode drags collect pixel points, and on release each highlightable source's entries
 * inside the closed polygon are turned into areas. Zooming mode, controlled objects and other
 * buttons fall through to the parent handlers, and every release clears the drag state.
 */
package com.beldetia.chart.gui.mousepolicy;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.dataset.SelectionUtility;
import com.beldetia.chart.gui.ZoomableChartComponent;
import com.beldetia.chart.model.ChartEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class AreaSelectionMousePolicy extends ControllableMousePolicy {

    /**
     * ZOOMING, the default, sends every left-button gesture to the parent handlers, so a drag pans
     * the chart instead of selecting.
     */
    public static enum Mode {

        ZOOMING,
        RECTANGLE_SELECTING,
        LASSO_SELECTING,
    }

    /**
     * Anchor pixel of a rectangle drag, set by a press in RECTANGLE_SELECTING mode and cleared on
     * every release.
     */
    private Point pressPoint;

    /**
     * Stays null until the first drag after a press, so a plain click never produces a rectangle
     * selection.
     */
    private Rectangle selectionRectangle;

    /**
     * Pixel points of the lasso in drag order, starting with the press point; null outside a lasso
     * drag.
     */
    private List<Point2D> lassoPoints;

    private Mode mode = Mode.ZOOMING;

    public AreaSelectionMousePolicy(final ZoomableChartComponent chartComponent) {
        super(chartComponent);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && !isControlling() && selectionRectangle != null && mode == Mode.RECTANGLE_SELECTING) {
            // Converts the pixel rectangle's corner coordinates through the transformer into
            // domain and range intervals.
            final Area<Double> selectionArea = new Area<Double>(
                    new Interval<Double>(component.getTransformer().getDomainElement((int) selectionRectangle.getMinX()), component.getTransformer().getDomainElement((int) selectionRectangle.getMaxX())),
                    new Interval<Double>(component.getTransformer().getRangeElement((int) selectionRectangle.getMinY()), component.getTransformer().getRangeElement((int) selectionRectangle.getMaxY())));
            final List<Area<Double>> areas = new ArrayList<Area<Double>>();
            areas.add(selectionArea);
            final List<DataSource<?>> sources = new ArrayList<DataSource<?>>();
            // Only highlightable entries receive the selection, and all of them share the single
            // rectangle area.
            for (ChartEntry entry : component.getChart()) {
                if (entry.isHighlightable()) {
                    sources.add(entry.getDataSource());
                }
            }
            component.setSelection(sources, areas);
            component.revalidate();
            component.repaint();

        } else if (e.getButton() == MouseEvent.BUTTON1 && !isControlling() && lassoPoints != null && mode == Mode.LASSO_SELECTING) {
            final List<Area<Double>> areas = new ArrayList<Area<Double>>();
            final List<DataSource<?>> sources = new ArrayList<DataSource<?>>();
            for (ChartEntry entry : component.getChart()) {
                if (entry.isHighlightable()) {
                    sources.add(entry.getDataSource());
                    // Each source is tested against the lasso separately, because its entries come
                    // from that source's own data set.
                    areas.addAll(SelectionUtility.getSelectedAreasFor(
                            evaluateLasso(component, lassoPoints, entry.getDataSource())));
                }
            }
            component.setSelection(sources, areas);
            component.revalidate();
            component.repaint();

        } else {
            super.mouseReleased(e);
        }
        // Runs after every release, so a finished rectangle or lasso is not painted again, and a
        // later drag starts from its own press.
        component.repaint();
        pressPoint = null;
        selectionRectangle = null;
        lassoPoints = null;
    }

    /**
     * Maps the lasso to data coordinates and fetches only the source's entries inside the lasso's
     * bounding box, at resolution 1 / horizontal ratio. It then keeps the entries whose location
     * and value fall inside the polygon.
     */
    private static List<DataSetEntry<?>> evaluateLasso(final ZoomableChartComponent component, final List<Point2D> points, final DataSource<?> dataSource) {
        final List<Point2D> realData = createRealData(component.getTransformer(), points);
        final Area<Double> searchBounds = createBounds(realData);
        final DataSet<?> set = dataSource.getDataSet(1d / component.getTransformer().getHorizontalRatio(), searchBounds);
        final List<DataSetEntry<?>> selection = new ArrayList<DataSetEntry<?>>();
        final GeneralPath selectionPath = createPath(realData);
        for (DataSetEntry<?> e : set) {
            if (selectionPath.contains(e.getLocation(), e.getValue())) {
                selection.add(e);
            }
        }
        return selection;
    }

    /**
     * Bounding box of the points: for (1, 5) and (3, 2) it gives domain [1, 3] and range [2, 5].
     * top holds the smallest y and bottom the largest.
     */
    private static Area<Double> createBounds(final List<Point2D> points) {
        double left = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        for (Point2D p : points) {
            left = Math.min(left, p.getX());
            right = Math.max(right, p.getX());
            top = Math.min(top, p.getY());
            bottom = Math.max(bottom, p.getY());
        }
        return new Area<Double>(new Interval<Double>(left, right), new Interval<Double>(top, bottom));

    }

    private static List<Point2D> createRealData(final Transformer transformer, final List<Point2D> points) {
        final List<Point2D> realData = new ArrayList<Point2D>();
        for (Point2D p : points) {
            // Coordinates are truncated to int pixels before transforming; points taken from mouse
            // events are whole pixels already.
            realData.add(new Point2D.Double(transformer.getDomainElement((int) p.getX()), transformer.getRangeElement((int) p.getY())));
        }
        return realData;
    }

    /**
     * Needs at least one point for moveTo, and a lasso always holds its press point. Returns null
     * for a null list, which getSelectionPath relies on when no lasso is active.
     */
    private static GeneralPath createPath(final List<Point2D> points) {
        if (points == null) return null;
        final GeneralPath result = new GeneralPath();
        // With the even-odd rule, a region that a self-crossing lasso encloses twice counts as
        // outside.
        result.setWindingRule(GeneralPath.WIND_EVEN_ODD);
        result.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 1; i < points.size(); ++i) {
            final Point2D p = points.get(i);
            result.lineTo(p.getX(), p.getY());
        }
        // Joins the last point back to the first, so the lasso is closed even when the release is
        // far from the press.
        result.closePath();
        return result;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && !isControlling() && mode == Mode.RECTANGLE_SELECTING) {
            // open chartlocation with a first mouse press
            pressPoint = e.getPoint();
        } else if (e.getButton() == MouseEvent.BUTTON1 && !isControlling() && mode == Mode.LASSO_SELECTING) {
            // open chartlocation with a first mouse press
            lassoPoints = new ArrayList<Point2D>();
            lassoPoints.add(e.getPoint());
        } else {
            super.mousePressed(e);
        }
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        // if the user isn't controlling anything and there is an open chartlocation
        // update the rectangle to contain the press point and the current drag point
        if (!isControlling() && mode == Mode.RECTANGLE_SELECTING && pressPoint != null) {
            // Either drag direction works because createRectangle orders the corners.
            selectionRectangle = createRectangle(e.getPoint(), pressPoint);
            component.repaint();
        } else if (!isControlling() && mode == Mode.LASSO_SELECTING && lassoPoints != null) {
            lassoPoints.add(e.getPoint());
            component.repaint();
        } else {
            // Drags that start no selection go to the parent, which forwards them to a controlled
            // object or pans.
            super.mouseDragged(e);
        }
    }

    /**
     * Normalizes two corners: for (10, 40) and (30, 20) it gives location (10, 20) and size 20 x
     * 20.
     */
    private Rectangle createRectangle(final Point p1, final Point p2) {
        final Rectangle result =
                new Rectangle(Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));
        result.setLocation(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y));
        return result;
    }

    /**
     * Pixel rectangle being dragged, for painting; null when no rectangle drag is active.
     */
    public Rectangle getSelectionRectangle() {
        return selectionRectangle;
    }

    /**
     * Builds a new pixel-space path from the lasso points on every call; null when no lasso is
     * active.
     */
    public GeneralPath getSelectionPath() {
        return createPath(lassoPoints);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(final Mode mode) {
        this.mode = mode;
    }
}
