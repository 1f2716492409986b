/*
 * Base for chart objects that keeps a bounding rectangle and three listener lists. Each mouse and
 * mouse-motion event it receives goes to every registered listener, in the order they were added.
 * Subclasses call fireChangeEvent to notify change listeners. setLocation and setSize update the
 * bounds, which getBounds copies out and distance measures against. The object reports no child
 * objects.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractChartObject implements ControlObject {

    /**
     * Position and size, in the same coordinates as the points passed to distance; only
     * setLocation and setSize change it, and neither fires a change event.
     */
    private final Rectangle bounds = new Rectangle();
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
    private final List<MouseMotionListener> mouseMotionListeners = new ArrayList<MouseMotionListener>();

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * A fresh ChangeEvent with this object as source is built for each listener; with no listeners
     * registered nothing happens.
     */
    protected void fireChangeEvent() {
        for (ChangeListener listener : changeListeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    @Override
    public ChartObject[] getObjects() {
        // A leaf object: it returns an empty array rather than null, so callers can loop over the
        // result without a check.
        return new ChartObject[0];
    }

    @Override
    public void addMouseListener(MouseListener listener) {
        mouseListeners.add(listener);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        for (MouseListener listener : mouseListeners) {
            listener.mouseClicked(event);
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        for (MouseListener listener : mouseListeners) {
            listener.mousePressed(event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        for (MouseListener listener : mouseListeners) {
            listener.mouseReleased(event);
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        for (MouseListener listener : mouseListeners) {
            listener.mouseEntered(event);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        for (MouseListener listener : mouseListeners) {
            listener.mouseExited(event);
        }
    }

    @Override
    public void removeMouseListener(MouseListener listener) {
        mouseListeners.remove(listener);
    }

    @Override
    public void setLocation(Point point) {
        bounds.setLocation(point);
    }

    @Override
    public void setSize(int width, int height) {
        bounds.setSize(width, height);
    }

    @Override
    public Rectangle getBounds() {
        // Returns a copy, so callers cannot move or resize this object by editing the returned
        // rectangle.
        return new Rectangle(bounds);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        for (MouseMotionListener listener : mouseMotionListeners) {
            listener.mouseDragged(e);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        for (MouseMotionListener listener : mouseMotionListeners) {
            listener.mouseMoved(e);
        }
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener listener) {
        mouseMotionListeners.add(listener);
    }

    @Override
    public void removeMouseMotionListener(MouseMotionListener listener) {
        mouseMotionListeners.remove(listener);
    }

    @Override
    public double distance(Point2D point, RenderOptions options, Transformer transformer) {
        // The options and transformer are not used; the point is compared straight to the bounds,
        // so it must already be in the bounds' coordinates.
        Rectangle2D rect = getBounds();
        // A point inside the bounds counts as a hit at distance zero.
        if (rect.contains(point)) {
            return 0.0;
        }
        // If the point is level with the rectangle, the distance is to the nearer vertical edge.
        // With bounds x 10..30, y 10..30 and point (5, 15) this gives min(5, 25) = 5.
        if (rect.getMinY() <= point.getY() && point.getY() <= rect.getMaxY()) {
            return Math.min(Math.abs(point.getX() - rect.getMinX()), Math.abs(point.getX() - rect.getMaxX()));
        } else {
            // If the point is above or below but within the horizontal span, the distance is to
            // the nearer horizontal edge.
            if (rect.getMinX() <= point.getX() && point.getX() <= rect.getMaxX()) {
                return Math.min(Math.abs(point.getY() - rect.getMinY()), Math.abs(point.getY() - rect.getMaxY()));
            } else {
                // Otherwise the point lies diagonally outside, so the nearest spot is a corner and
                // the four corner distances are compared. For the bounds above and point (0, 0),
                // corner (10, 10) wins at about 14.14.
                double minimum = Double.MAX_VALUE;
                if (point.distance(rect.getMinX(), rect.getMinY()) < minimum) {
                    minimum = point.distance(rect.getMinX(), rect.getMinY());
                }
                if (point.distance(rect.getMinX(), rect.getMaxY()) < minimum) {
                    minimum = point.distance(rect.getMinX(), rect.getMaxY());
                }
                if (point.distance(rect.getMaxX(), rect.getMinY()) < minimum) {
                    minimum = point.distance(rect.getMaxX(), rect.getMinY());
                }
                if (point.distance(rect.getMaxX(), rect.getMaxY()) < minimum) {
                    minimum = point.distance(rect.getMaxX(), rect.getMaxY());
                }
                return minimum;
            }
        }
    }


}
