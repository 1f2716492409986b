/*
 * Shows a two-dimensional area as a pair of interval displays, one horizontal and one vertical,
 * built from the area's domain and range. Styling setters pass each value to one or both children.
 * Painting and hit distance combine the two displays. Each child's change event is fired again
 * with this object as source, so one listener sees edits to either axis.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AreaDisplay implements ChartObject {

    private final IntervalDisplay horizontalDisplay;
    private final IntervalDisplay verticalDisplay;
    /**
     * Listeners of this object itself, kept apart from the children's own listener lists.
     */
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    public AreaDisplay(Area<Double> area) {
        // The horizontal display is built from the area's range and gets the domain as its segment
        // below; the vertical one takes the reverse.
        horizontalDisplay = new IntervalDisplay(area.getRange(), Orientation.HORIZONTAL);
        horizontalDisplay.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent event) {
                fireChangeEvent();
            }
        });
        verticalDisplay = new IntervalDisplay(area.getDomain(), Orientation.VERTICAL);
        verticalDisplay.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent event) {
                fireChangeEvent();
            }
        });
        // Segments are set after the relay listeners are attached, so any event these calls fire
        // is passed on; at this point this object's own list is still empty.
        horizontalDisplay.setSegment(area.getDomain());
        verticalDisplay.setSegment(area.getRange());
    }

    /**
     * The first string labels the vertical display and the second the horizontal one.
     */
    public AreaDisplay(Area<Double> area, String verticalText, String horizontalText) {
        this(area);
        horizontalDisplay.setText(horizontalText);
        verticalDisplay.setText(verticalText);
    }

    public void setColor(Color color) {
        horizontalDisplay.setColor(color);
        verticalDisplay.setColor(color);
    }

    public void setTextColor(Color color) {
        horizontalDisplay.setTextColor(color);
        verticalDisplay.setTextColor(color);
    }

    public void setVerticalAlignment(IntervalDisplay.Alignment alignment) {
        verticalDisplay.setAlignment(alignment);
    }

    public void setHorizontalAlignment(IntervalDisplay.Alignment alignment) {
        horizontalDisplay.setAlignment(alignment);
    }

    public void setRenderType(LineDisplay.RenderType type) {
        horizontalDisplay.setRenderType(type);
        verticalDisplay.setRenderType(type);
    }

    public final void setVerticalText(String text) {
        verticalDisplay.setText(text);
    }

    public final void setHorizontalText(String text) {
        horizontalDisplay.setText(text);
    }

    public void setLineWidth(float lineWidth) {
        horizontalDisplay.setLineWidth(lineWidth);
        verticalDisplay.setLineWidth(lineWidth);
    }

    @Override
    public void paint(Graphics graphics, RenderOptions options, Transformer transformer) {
        // Both children paint on one shared copy, horizontal first, so the vertical display draws
        // over any overlap; the copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) graphics.create();
        horizontalDisplay.paint(g2, options, transformer);
        verticalDisplay.paint(g2, options, transformer);
        g2.dispose();
    }

    @Override
    public double distance(Point2D point, RenderOptions options, Transformer transformer) {
        // The nearer of the two displays decides, so a point close to either axis counts as close
        // to the whole area.
        return Math.min(horizontalDisplay.distance(point, options, transformer),
                verticalDisplay.distance(point, options, transformer));
    }

    @Override
    public ChartObject[] getObjects() {
        // A new array each call, holding the live child displays rather than copies, so changes
        // made through it affect this area.
        return new IntervalDisplay[]{horizontalDisplay, verticalDisplay};
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Called by the relay listeners; each listener gets its own event naming this area as source,
     * not the child.
     */
    protected void fireChangeEvent() {
        for (ChangeListener listener : changeListeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Delegates to the horizontal display on each call; nothing is cached here.
     */
    public Interval<Double> getHorizontalValue() {
        return horizontalDisplay.getValue();
    }

    public Interval<Double> getVerticalValue() {
        return verticalDisplay.getValue();
    }

    public IntervalDisplay getHorizontalDisplay() {
        return horizontalDisplay;
    }

    public IntervalDisplay getVerticalDisplay() {
        return verticalDisplay;
    }
}
