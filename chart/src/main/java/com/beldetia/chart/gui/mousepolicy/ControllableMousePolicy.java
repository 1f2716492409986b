package com.beldetia.chart.gui.mousepolicy;

import com.beldetia.chart.gui.ZoomableChartComponent;
import com.beldetia.chart.objects.ChartObject;
import com.beldetia.chart.objects.ControlObject;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends mouse events to the nearest ControlObject within distance 10. When none is that close, the
 * zoom and pan behaviour handles the event.
 */
public class ControllableMousePolicy extends ZoomMousePolicy {

    private ControlObject controlled = null;

    private ControlObject hovered = null;

    public ControllableMousePolicy(final ZoomableChartComponent chartComponent) {
        super(chartComponent);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // release the controlled object if there was one
        if (controlled != null) {
            component.setCursor(new Cursor(Cursor.HAND_CURSOR));
            controlled.mouseReleased(e);
        } else if ((controlled = getClosest(e.getPoint(), 10)) != null) {
            component.setCursor(new Cursor(Cursor.HAND_CURSOR));
            controlled.mouseReleased(e);
        } else {
            super.mouseReleased(e);
        }
        // there is no controllable object anymore!
        controlled = null;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // if there is a controllable object close to the clicked point then forward this event to it.
        controlled = getClosest(e.getPoint(), 10);
        if (controlled == null) {
            super.mousePressed(e);
        } else {
            controlled.mousePressed(e);
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // The object is picked again for the click and cleared afterwards, so a click never leaves
        // an object grabbed for later drags.
        controlled = getClosest(e.getPoint(), 10);
        if (controlled != null) {
            controlled.mouseClicked(e);
        } else {
            super.mouseClicked(e);
        }
        controlled = null;
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        // if there is a controllable object then forward this event to it.
        if (controlled != null) {
            controlled.mouseDragged(e);
        } else {
            super.mouseDragged(e);
        }
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        // ignore moves while an object is being controlled
        if (controlled != null) {
            // The hover state stays frozen while an object is being dragged.
            return;
        }
        final ControlObject newHovered = getClosest(e.getPoint(), 10);
        if (newHovered != null) {
            component.setCursor(new Cursor(Cursor.HAND_CURSOR));
            if (hovered == null) {
                // start hovering if nothing was hovered the last mouse move
                this.hovered = newHovered;
                this.hovered.mouseEntered(e);
            } else if (this.hovered.equals(newHovered)) {
                // just move over the hovered object if it was also the same the last mouse move
                hovered.mouseMoved(e);
            } else {
                // moving over another hovered object if it was already hovered over another object the last mouse move
                hovered.mouseExited(e);
                this.hovered = newHovered;
                this.hovered.mouseEntered(e);
            }
        } else {
            component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // moving over nothing if it was over something that was a controllable in the last mouse move
            if (this.hovered != null) {
                hovered.mouseExited(e);
                this.hovered = null;
            } else {
                // The superclass only sees moves when no control object is hovered. The move that
                // leaves an object is not passed on.
                super.mouseMoved(e);
            }
        }
    }

    /**
     * These empty overrides keep DefaultMousePolicy from clearing the highlight when the cursor
     * leaves.
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    /**
     * Iterates the flattened object tree from its end. With a strict "<", the later object wins a
     * tie. Non-control objects never set min, and the limit is inclusive.
     */
    protected ControlObject getClosest(final Point point, final double maxDistance) {
        double min = Double.MAX_VALUE;
        ControlObject closest = null;
        final List<ChartObject> objects = new ArrayList<ChartObject>();
        for (ChartObject object : component.getChart().getObjects()) {
            collectObjects(object, objects);
        }
        for (int i = objects.size() - 1; i >= 0; --i) {
            final double d = objects.get(i).distance(point, component.getOptions(), component.getTransformer());
            if (d < min && objects.get(i) instanceof ControlObject) {
                min = d;
                closest = (ControlObject) objects.get(i);
            }
        }
        if (min <= maxDistance) {
            return closest;
        }
        return null;
    }

    /**
     * Depth-first: a parent is added before its children.
     */
    private void collectObjects(final ChartObject object, final List<ChartObject> result) {
        result.add(object);
        if (object.getObjects() != null) {
            final ChartObject[] objects = object.getObjects();
            for (int i = 0; i < objects.length; ++i) {
                collectObjects(objects[i], result);
            }
        }

    }

    protected boolean isControlling() {
        return controlled != null;
    }

    protected boolean isHovering() {
        return hovered != null;
    }
}
