/*
 * Pans and zooms a ZoomableChartComponent. A press records the pointer, each drag shifts the
 * visible area by the pixel difference since the previous event, a release ends the drag, and each
 * wheel notch zooms one step. Every handler returns early when options exist but are invalid, and
 * clicks and moves still select and highlight through DefaultMousePolicy.
 */
package com.beldetia.chart.gui.mousepolicy;

import com.beldetia.chart.gui.ZoomableChartComponent;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public class ZoomMousePolicy extends DefaultMousePolicy {

    /**
     * Typed as the zoomable component so that subclasses can reach the zoom and translate calls.
     */
    protected final ZoomableChartComponent component;

    /**
     * Null between a release and the next press, so the first drag after a release only records
     * its position.
     */
    private Point lastMouseLocation;

    private boolean cursorCentered;

    public ZoomMousePolicy(final ZoomableChartComponent chartComponent) {
        super(chartComponent);
        this.component = chartComponent;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (component.getOptions() != null && !component.getOptions().isValid()) return;
        lastMouseLocation = null;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (component.getOptions() != null && !component.getOptions().isValid()) return;
        // set the last pressed position to the first drag point
        lastMouseLocation = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (component.getOptions() != null && !component.getOptions().isValid()) return;
        // Example: a last x of 100 and a current x of 90 give a domain offset of 10, or -10 when
        // the domain is reversed. A last y of 50 and a current y of 60 give a range offset of 10.
        final int reverse = component.getTransformer().isReverseDomain() ? -1 : 1;
        // translate the mouse clicks into logical offset values
        // and translate the currently drawn zoom location with these offsets
        if (lastMouseLocation != null) {
            component.translateVisibleArea(reverse * (lastMouseLocation.x - e.getX()), e.getY() - lastMouseLocation.y);
        }
        // set the last pressed position to the last drag position
        lastMouseLocation = e.getPoint();
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        if (component.getOptions() != null && !component.getOptions().isValid()) return;
        // A rotation of 3 calls zoomOut three times and -2 calls zoomIn twice; a rotation of 0
        // runs neither loop.
        if (e.getWheelRotation() > 0) {
            // zoom out
            for (int i = 0; i < e.getWheelRotation(); ++i) {
                // When cursorCentered is set, the zoom uses the pointer pixel; otherwise the
                // argument-less variant is called.
                if (cursorCentered) {
                    component.zoomOut(e.getX(), e.getY());
                } else {
                    component.zoomOut();
                }
            }
        } else {
            // zoom in
            for (int i = 0; i > e.getWheelRotation(); --i) {
                if (cursorCentered) {
                    component.zoomIn(e.getX(), e.getY());
                } else {
                    component.zoomIn();
                }
            }
        }
    }

    /**
     * Defaults to false, so wheel zooming ignores the pointer position until this is enabled.
     */
    public boolean getCursorCentered() {
        return this.cursorCentered;
    }

    public void setCursorCentered(boolean cursorCentered) {
        this.cursorCentered = cursorCentered;
    }
}
