package com.beldetia.chart.gui;

import com.beldetia.chart.gui.mousepolicy.AreaSelectionMousePolicy;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * An area of the chart could be selected using the mouse with a rubber band
 * rectangle.
 */
public class SelectableChartComponent extends ZoomableChartComponent {

    /**
     * The color used in the selection.
     */
    private final Color selectionColor = Color.cyan;
    /**
     * The alpha field of the {@link #selectionColor} color.
     */
    private static final int ALPHA = 64;

    /**
     * Constructor of SelectableChartComponent. It creates new
     * AreaSelectionMousePolicy which handles the mouse events.
     */
    public SelectableChartComponent() {
        // The superclass constructor has already installed a zoom policy. Setting NONE first
        // clears it, and only then is the selection policy installed; the reverse order would
        // leave no mouse policy.
        final AreaSelectionMousePolicy areaSelectionMousePolicy = new AreaSelectionMousePolicy(this);
        super.setZoomPolicyType(ZoomPolicyType.NONE);
        super.setMousePolicy(areaSelectionMousePolicy);
    }

    @Override
    public void paintComponent(final Graphics g) {
        // The chart is painted first so the selection overlay sits on top.
        super.paintComponent(g);
        // The mouse policy can be replaced later. With any other policy, no selection overlay is
        // drawn.
        if (getMousePolicy() instanceof AreaSelectionMousePolicy) {
            final Rectangle selectionRectangle = ((AreaSelectionMousePolicy) getMousePolicy()).getSelectionRectangle();
            // If the selectionRecangle is not null, then paint it on the chart
            if (selectionRectangle != null) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setColor(selectionColor);
                // The fill uses the selection color at alpha 64 out of 255, so the chart stays
                // visible under it. The outline is drawn opaque.
                g2.setColor(new Color(g2.getColor().getRed(), g2.getColor().getGreen(), g2.getColor().getBlue(), ALPHA));
                g2.fillRect(selectionRectangle.x, selectionRectangle.y, selectionRectangle.width, selectionRectangle.height);
                g2.setColor(selectionColor);
                g2.drawRect(selectionRectangle.x, selectionRectangle.y, selectionRectangle.width, selectionRectangle.height);
                g2.dispose();
            }

            // A rectangle and a path can both be present; each is painted independently.
            final GeneralPath selectionPath = ((AreaSelectionMousePolicy) getMousePolicy()).getSelectionPath();
            // If the selectionPath is not null, then paint it on the chart
            if (selectionPath != null) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setColor(selectionColor);
                g2.setColor(new Color(g2.getColor().getRed(), g2.getColor().getGreen(), g2.getColor().getBlue(), ALPHA));
                g2.fill(selectionPath);
                g2.setColor(selectionColor);
                g2.draw(selectionPath);
                g2.dispose();
            }
        }
    }

    /**
     * Returns the mode of the rubber band rectangle. If the mouse policy is
     * not an area selection policy, zooming is returned.
     * @return mode of the rubber band rectangle
     */
    public AreaSelectionMousePolicy.Mode getMode() {
        if (getMousePolicy() instanceof AreaSelectionMousePolicy) {
            return ((AreaSelectionMousePolicy) getMousePolicy()).getMode();
        }
        return AreaSelectionMousePolicy.Mode.ZOOMING;
    }

    /**
     * Sets the mode of the rubber band rectangle if the mouse policy is an
     * area selection policy.
     * @param mode mode of the rubber band rectangle
     */
    public void setMode(final AreaSelectionMousePolicy.Mode mode) {
        if (getMousePolicy() instanceof AreaSelectionMousePolicy) {
            ((AreaSelectionMousePolicy) getMousePolicy()).setMode(mode);
        }
    }
}
