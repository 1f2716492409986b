/*
 * Shows an editable numeric interval as two draggable lines, one at its minimum and one at its
 * maximum, plus an optional label in a box beside them with a bracket. The Interval passed in is
 * kept as value and changed in place. Each line's change listener writes its new location into the
 * interval's min or max and then notifies this object's own listeners. Most styling setters
 * forward to both lines. Painting draws the lines first; when text is set, computeBounds sizes the
 * label box, locateBounds places it in pixels, and a build…Path method draws the bracket and picks
 * the text origin.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.LabelRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntervalDisplay implements ChartObject {

    /**
     * LEFT and RIGHT are handled only for HORIZONTAL orientation, and TOP and BOTTOM only for
     * VERTICAL; the locate and build methods have no branch for the other pairs.
     */
    public enum Alignment {

        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }
    /**
     * Index 0 is the minimum line and index 1 the maximum line; the listeners, getters, distance
     * and getObjects all rely on this order.
     */
    private final LineDisplay[] lines = new LineDisplay[2];
    private String text;
    private final LabelRenderer labelRenderer = new LabelRenderer();
    /**
     * Pixel step for the bracket: its arms are one step deep, its tick reaches one step further,
     * and the label box reserves three steps beyond the text's size.
     */
    private static final int SELECTION_HEIGHT = 6;
    private Orientation orientation = Orientation.HORIZONTAL;
    private Color lineColor;
    private Color textColor;
    /**
     * Optional data-space limits passed to both lines to shorten them; when no text location is
     * set, it also moves the label box to sit just outside the segment.
     */
    private Interval<Double> segment;
    /**
     * Data-space position of the box edge that carries the bracket (right edge for LEFT, left edge
     * for RIGHT, bottom for TOP, top for BOTTOM). When non-null it wins over both the plot-edge
     * default and the segment placement; it stays null until setTextLocation is called.
     */
    private Double textLocation;
    private Alignment alignment = Alignment.LEFT;
    /**
     * The caller's own interval object, not a copy; the line listeners write into it, so anyone
     * holding the same reference sees drags at once.
     */
    private final Interval<Double> value;
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    public IntervalDisplay(final Interval<Double> interval) {
        labelRenderer.setFont(labelRenderer.getFont().deriveFont(Font.BOLD));

        value = interval;
        lines[0] = new LineDisplay(interval.getMin());
        lines[0].addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {
                // The min line's move is accepted only while it stays at or below the max line;
                // equality is allowed, so the interval can shrink to a single value.
                if (lines[0].getLocation() <= lines[1].getLocation()) {
                    interval.setMin(lines[0].getLocation());
                    fireChangeEvent();
                } else {
                    // Otherwise the min line is snapped onto the max line. setLocation fires the
                    // line's change event again; if that reaches this listener, the locations are
                    // now equal and the min is taken from the max line. Example: max at 5, min
                    // dragged to 7, min line snaps to 5, interval becomes 5 to 5.
                    lines[0].setLocation(lines[1].getLocation());
                }
            }
        });

        lines[1] = new LineDisplay(interval.getMax());
        lines[1].addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {
                // Mirror of the min listener: the max line may not go below the min line.
                if (lines[0].getLocation() <= lines[1].getLocation()) {
                    interval.setMax(lines[1].getLocation());
                    fireChangeEvent();
                } else {
                    // Snaps the max line onto the min line instead of letting the interval invert.
                    lines[1].setLocation(lines[0].getLocation());
                }
            }
        });
    }

    public IntervalDisplay(final Interval<Double> interval, final Orientation orientation) {
        this(interval);

        setOrientation(orientation);
    }

    public IntervalDisplay(final Interval<Double> interval, final Orientation orientation, final String text) {
        this(interval, orientation);

        setText(text);
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final void setAlignment(final Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Orientation also picks which locate and build branch places and draws the label.
     */
    public final void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
        lines[0].setOrientation(orientation);
        lines[1].setOrientation(orientation);
    }

    public void setRenderType(final LineDisplay.RenderType renderType) {
        lines[0].setRenderType(renderType);
        lines[1].setRenderType(renderType);
    }

    /**
     * lineColor is kept for the bracket path, which uses it unless a text color has been set.
     */
    public void setColor(final Color color) {
        lines[0].setColor(color);
        lines[1].setColor(color);
        lineColor = color;
    }

    public void setTextColor(final Color color) {
        textColor = color;
    }

    public void setLineWidth(final float lineWidth) {
        lines[0].setLineWidth(lineWidth);
        lines[1].setLineWidth(lineWidth);
    }

    public void setSegment(final Interval<Double> segment) {
        this.segment = segment;
        lines[0].setSegment(segment);
        lines[1].setSegment(segment);
    }

    public void setTextLocation(final double location) {
        textLocation = location;
    }

    @Override
    public void paint(final Graphics graphics, final RenderOptions options, final Transformer transformer) {
        // Lines are painted before the label, so the bracket and text are drawn over them.
        lines[0].paint(graphics, options, transformer);
        lines[1].paint(graphics, options, transformer);

        // Without text no box is computed and only the two lines show.
        if (text != null) {
            paintText(graphics, transformer, options);
        }
    }

    private void paintText(final Graphics graphics, final Transformer transformer, final RenderOptions options) {

        // Works on a copy of the graphics so the color set here does not reach the caller; the
        // copy is disposed at the end.
        final Graphics2D g = (Graphics2D) graphics.create();
        final GeneralPath path = new GeneralPath();

        final Point2D origin = new Point2D.Double();
        // Size first, then position: computeBounds returns only a width and height at 0,0, and
        // locateBounds moves that rectangle to pixel coordinates.
        final Rectangle2D bounds = locateBounds(computeBounds(transformer), transformer, options);

        final Dimension size = labelRenderer.getSize(text);
        final int textWidth = (int) size.getWidth();
        final int textHeight = (int) size.getHeight();
        // Each builder fills the path and writes the text origin into origin; an alignment with no
        // branch in the chosen builder leaves the path empty and origin at 0,0.
        switch (orientation) {
            case VERTICAL:
                buildVerticalPath(path, origin, bounds, textWidth, textHeight);
                break;
            case HORIZONTAL:
                buildHorizontalPath(path, origin, bounds, textWidth, textHeight);
                break;
        }

        // The bracket uses the text color when one is set, otherwise the line color.
        g.setColor(lineColor);
        if (textColor != null) {
            g.setColor(textColor);
        }
        g.draw(path);

        // The origin is cast to int, dropping any fractional pixel.
        labelRenderer.drawText(g, (int) origin.getX(), (int) origin.getY(), text);
        g.dispose();
    }

    // Builds a bracket spanning the interval with a tick pointing toward the label.
    private void buildHorizontalPath(final GeneralPath path, final Point2D origin, final Rectangle2D bounds, final int textWidth, final int textHeight) {
        switch (alignment) {
            case LEFT:
                // LEFT: the text starts at the box's left edge, centered vertically, and the
                // bracket hugs the right edge with its tick pointing left. With textWidth 40 the
                // box is 58 wide, so the text ends at 40 and the tick tip at 58 - 12 = 46, leaving
                // a 6 pixel gap.
                origin.setLocation(bounds.getMinX(), bounds.getCenterY() - (textHeight / 2));
                path.moveTo(bounds.getMaxX(), bounds.getMinY());
                path.lineTo(bounds.getMaxX() - SELECTION_HEIGHT, bounds.getMinY());
                path.lineTo(bounds.getMaxX() - SELECTION_HEIGHT, bounds.getCenterY());
                path.lineTo(bounds.getMaxX() - 2 * SELECTION_HEIGHT, bounds.getCenterY());
                path.lineTo(bounds.getMaxX() - SELECTION_HEIGHT, bounds.getCenterY());
                path.lineTo(bounds.getMaxX() - SELECTION_HEIGHT, bounds.getMaxY());
                path.lineTo(bounds.getMaxX(), bounds.getMaxY());
                break;
            case RIGHT:
                // RIGHT mirrors LEFT: the text ends at the box's right edge and the bracket sits
                // on the left edge, its tick pointing right toward the text.
                origin.setLocation(bounds.getMaxX() - textWidth, bounds.getCenterY() - (textHeight / 2));
                path.moveTo(bounds.getMinX(), bounds.getMinY());
                path.lineTo(bounds.getMinX() + SELECTION_HEIGHT, bounds.getMinY());
                path.lineTo(bounds.getMinX() + SELECTION_HEIGHT, bounds.getCenterY());
                path.lineTo(bounds.getMinX() + 2 * SELECTION_HEIGHT, bounds.getCenterY());
                path.lineTo(bounds.getMinX() + SELECTION_HEIGHT, bounds.getCenterY());
                path.lineTo(bounds.getMinX() + SELECTION_HEIGHT, bounds.getMaxY());
                path.lineTo(bounds.getMinX(), bounds.getMaxY());
                break;
        }
    }

    /**
     * Vertical counterpart of buildHorizontalPath: the bracket spans the box's width, which is the
     * pixel gap between the two vertical lines, and the text is centered horizontally. TOP puts
     * the text at the top of the box and the bracket along the bottom with its tick pointing up;
     * BOTTOM does the reverse.
     */
    private void buildVerticalPath(final GeneralPath path, final Point2D origin, final Rectangle2D bounds, final int textWidth, final int textHeight) {
        switch (alignment) {
            case TOP:
                origin.setLocation(bounds.getCenterX() - (textWidth / 2), bounds.getMinY());
                path.moveTo(bounds.getMinX(), bounds.getMaxY());
                path.lineTo(bounds.getMinX(), bounds.getMaxY() - SELECTION_HEIGHT);
                path.lineTo(bounds.getCenterX(), bounds.getMaxY() - SELECTION_HEIGHT);
                path.lineTo(bounds.getCenterX(), bounds.getMaxY() - 2 * SELECTION_HEIGHT);
                path.lineTo(bounds.getCenterX(), bounds.getMaxY() - SELECTION_HEIGHT);
                path.lineTo(bounds.getMaxX(), bounds.getMaxY() - SELECTION_HEIGHT);
                path.lineTo(bounds.getMaxX(), bounds.getMaxY());
                break;
            case BOTTOM:
                origin.setLocation(bounds.getCenterX() - (textWidth / 2), bounds.getMaxY() - textHeight);
                path.moveTo(bounds.getMinX(), bounds.getMinY());
                path.lineTo(bounds.getMinX(), bounds.getMinY() + SELECTION_HEIGHT);
                path.lineTo(bounds.getCenterX(), bounds.getMinY() + SELECTION_HEIGHT);
                path.lineTo(bounds.getCenterX(), bounds.getMinY() + 2 * SELECTION_HEIGHT);
                path.lineTo(bounds.getCenterX(), bounds.getMinY() + SELECTION_HEIGHT);
                path.lineTo(bounds.getMaxX(), bounds.getMinY() + SELECTION_HEIGHT);
                path.lineTo(bounds.getMaxX(), bounds.getMinY());
                break;
        }
    }

    /**
     * Returns a rectangle the size of bounds, moved to the corner chosen by the orientation's
     * locate method.
     */
    private Rectangle2D locateBounds(final Rectangle2D bounds, final Transformer transformer, final RenderOptions options) {

        final Point2D origin = new Point2D.Double();
        switch (orientation) {
            case VERTICAL:
                locateVertical(bounds, transformer, options, origin);
                break;
            case HORIZONTAL:
                locateHorizontal(bounds, transformer, options, origin);
                break;
        }

        return new Rectangle2D.Double(origin.getX(), origin.getY(), bounds.getWidth(), bounds.getHeight());
    }

    private void locateHorizontal(final Rectangle2D bounds, final Transformer transformer, final RenderOptions options, final Point2D origin) {
        double x = 0;
        // The box's top is the upper of the two lines' pixel rows; with its height equal to their
        // pixel gap, it runs exactly from one line to the other. The minimum is taken because
        // pixel order need not match data order.
        final double y = Math.min(transformer.getVerticalPixel(value.getMin()), transformer.getVerticalPixel(value.getMax()));
        switch (alignment) {
            case LEFT:
                // By default the box's left edge sits on the plot's left edge.
                x = Math.min(transformer.getHorizontalPixel(options.getDomain().getMax()), transformer
                        .getHorizontalPixel(options.getDomain().getMin()));

                if (textLocation != null) {
                    x = transformer.getHorizontalPixel(textLocation) - bounds.getWidth();
                } else if (segment != null) {
                    x = Math.max(x, Math.min(transformer.getHorizontalPixel(segment.getMin()), transformer.getHorizontalPixel(segment.getMax()))
                            - bounds.getWidth());
                }
                break;
            case RIGHT:
                // RIGHT: by default the box's right edge sits on the plot's right edge.
                x = Math.max(transformer.getHorizontalPixel(options.getDomain().getMax()), transformer
                        .getHorizontalPixel(options.getDomain().getMin()))
                        - bounds.getWidth();

                if (textLocation != null) {
                    x = transformer.getHorizontalPixel(textLocation);
                } else if (segment != null) {
                    x = Math.min(x, Math.max(transformer.getHorizontalPixel(segment.getMin()), transformer.getHorizontalPixel(segment.getMax())));
                }
                break;
        }
        origin.setLocation(x, y);
    }

    private void locateVertical(final Rectangle2D bounds, final Transformer transformer, final RenderOptions options, final Point2D origin) {
        // The box's left edge is the left of the two lines' pixel columns; computeBounds makes its
        // width equal to their pixel gap.
        final double x = Math.min(transformer.getHorizontalPixel(value.getMin()), transformer.getHorizontalPixel(value.getMax()));
        double y = 0;
        switch (alignment) {
            case TOP:
                // TOP: by default the box's top edge sits on the plot's top edge; a text location
                // or segment places the box's bottom edge instead, and in the segment case the box
                // is kept below the plot's top.
                y = Math.min(transformer.getVerticalPixel(options.getRange().getMax()), transformer
                        .getVerticalPixel(options.getRange().getMin()));

                if (textLocation != null) {
                    y = transformer.getVerticalPixel(textLocation) - bounds.getHeight();
                } else if (segment != null) {
                    y = Math.max(y, Math.min(transformer.getVerticalPixel(segment.getMin()), transformer.getVerticalPixel(segment.getMax()))
                            - bounds.getHeight());
                }
                break;
            case BOTTOM:
                // BOTTOM: the box's bottom edge defaults to the plot's bottom edge; a text
                // location or segment sets its top edge instead, and in the segment case min keeps
                // the box above the plot's bottom.
                y = Math.max(transformer.getVerticalPixel(options.getRange().getMax()), transformer
                        .getVerticalPixel(options.getRange().getMin()))
                        - bounds.getHeight();

                if (textLocation != null) {
                    y = transformer.getVerticalPixel(textLocation);
                } else if (segment != null) {
                    y = Math.min(y, Math.max(transformer.getVerticalPixel(segment.getMin()), transformer.getVerticalPixel(segment.getMax())));
                }
                break;
        }
        origin.setLocation(x, y);
    }

    /**
     * Only the size matters here. The side along the interval equals the interval's pixel length,
     * and the other side is the text's size plus three SELECTION_HEIGHT steps. Example,
     * horizontal: lines at pixels 120 and 200 with textWidth 40 give a 58 by 80 box.
     */
    private Rectangle2D computeBounds(final Transformer transformer) {
        final Dimension size = labelRenderer.getSize(text);
        final int textWidth = (int) size.getWidth();
        final int textHeight = (int) size.getHeight();
        final Rectangle2D.Double bounds = new Rectangle2D.Double();
        switch (orientation) {
            case VERTICAL:
                bounds.setRect(0, 0,
                        Math.abs(transformer.getHorizontalPixel(value.getMax()) - transformer.getHorizontalPixel(value.getMin())),
                        textHeight + 3 * SELECTION_HEIGHT);
                break;
            case HORIZONTAL:
                bounds.setRect(0, 0, textWidth + 3 * SELECTION_HEIGHT,
                        Math.abs(transformer.getVerticalPixel(value.getMax()) - transformer.getVerticalPixel(value.getMin())));
                break;
        }
        return bounds;
    }

    @Override
    public double distance(final Point2D point, final RenderOptions options, final Transformer transformer) {
        // Hit-testing uses the nearer of the two lines; the label and bracket are not part of the
        // hit area.
        return Math.min(lines[0].distance(point, options, transformer), lines[1].distance(point, options, transformer));
    }

    @Override
    public ChartObject[] getObjects() {
        // Returns the lines array itself, min line first.
        return lines;
    }

    public void addChangeListener(final ChangeListener changeListener) {
        changeListeners.add(changeListener);
    }

    public void removeChangeListener(final ChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }

    /**
     * Each listener gets its own ChangeEvent whose source is this display, not the line that
     * moved.
     */
    protected void fireChangeEvent() {
        for (ChangeListener listener : changeListeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * The same interval object that was passed in, kept current by the line listeners.
     */
    public Interval<Double> getValue() {
        return value;
    }

    public LineDisplay getMinDisplay() {
        return lines[0];
    }

    public LineDisplay getMaxDisplay() {
        return lines[1];
    }
}
