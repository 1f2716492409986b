package com.beldetia.chart.gui;

import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.gui.painters.PreviewChartPainter;
import com.beldetia.chart.model.Chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A graphical component for visually displaying {@link Chart} objects,
 * allowing for scaling operations by mouse movements. The enumeration
 * {@link State} contains all possible states of the component:
 * <ul>
 * <li>MOVING - A scaling area is being moved by the mouse;</li>
 * <li>RESIZING - A scaling area is being resized by the mouse;</li>
 * <li>SELECTING - A new scaling area is being selected by the mouse;</li>
 * <li>DISPLAYING - No action is in progress.</li>
 * </ul>
 *
 */
public class GuidelineChartComponent extends DefaultChartComponent {
    /**
     * The {@code String} <i>"domain"</i> that is used as the name of the
     * current domain in {@code PropertyChangeEvent} objects.
     */
    public static final String DOMAIN = "domain";

    /**
     * The {@code String} <i>"range"</i> that is used as the name of the
     * current range in {@code PropertyChangeEvent} objects.
     */
    public static final String RANGE = "range";
    private Interval<Double> domain;
    private Interval<Double> range;
    private Rectangle selection = null;
    private static final int SELECTION_BOUNDING = 4;
    private double minimumRange = 0;
    private double minimumDomain = 0;
    private static final int MINIMUM_RECT_SIZE = 5;
    private ZoomType zoomType = ZoomType.ALL;
    private final Map<Integer, ZoomType> selectionModes = new HashMap<>();
    private Interval<Double> constantDomain;
    private Interval<Double> constantRange;

    /**
     * An enumeration of possible {@code GuidelineChartComponent} states.
    */
    public enum State {
        /**
         * The {@code MOVING} state of a {@code GuidelineChartComponent}
         * represents the state when a scaling area is being moved by the
         * mouse.
        */
        MOVING,
        /**
         * The {@code RESIZING} state of a {@code GuidelineChartComponent}
         * represents the state when a scaling area is being resized by
         * the mouse.
        */
        RESIZING,
        /**
         * The {@code SELECTING} state of a {@code GuidelineChartComponent}
         * represents the state when a new scaling area is being selected
         * by the mouse.
        */
        SELECTING,
        /**
         * The {@code DISPLAYING} state of a {@code GuidelineChartComponent}
         * represents the state when no action is in progress.
        */
        DISPLAYING
    }

    private State state = State.DISPLAYING;

    /**
     * Default constructor.
     * Selection types: all
     */
    public GuidelineChartComponent() {
        MouseEventManager manager = new MouseEventManager();
        setPainter(new PreviewChartPainter());
        ((PreviewChartPainter) getPainter()).setType(zoomType);
        addMouseListener(manager);
        addMouseMotionListener(manager);
        options.setHorizontalGridlineVisible(false);
        options.setVerticalGridlineVisible(false);
        options.setVerticalScalingVisible(false);
        options.setHorizontalScalingVisible(false);

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                // A forced minimum size keeps a narrow area visible and grabbable after resizing.
                setSelection(computeSelection(true));
                repaint();
            }
        });
    }

    @Override
    public void setChart(final Chart chart) {
        super.setChart(chart);
        setArea(chart.getDomain(), chart.getRange());
    }

    /**
     * Set the scaling on the axes. Scaling area is get placed to
     * the given range and domain.
     * @param domain a given {@link Interval}
     * @param range a given {@link Interval}
     */
    public void setArea(final Interval<Double> domain, final Interval<Double> range) {
        // Both spans must strictly exceed their minimums. With a minimum of 0, empty or inverted
        // intervals are rejected. A rejected call changes nothing and fires no event.
        if ((domain != null) && (range != null) && 
                ((domain.getMax() - domain.getMin()) > getMinimumDomain()) && 
                ((range.getMax() - range.getMin()) > getMinimumRange())) {
            Interval<Double> oldDomain = getDomain();
            Interval<Double> oldRange = getRange();
            this.domain = domain;
            // append is called on the caller's own interval object, because the field holds that
            // reference.
            if (constantDomain != null) {
                this.domain.append(constantDomain);
            }
            this.range = range;
            if (constantRange != null) {
                this.range.append(constantRange);
            }
            // Events fire only after both fields are set, so listeners see a consistent domain and
            // range.
            propertyChange.firePropertyChange(DOMAIN, oldDomain, domain);
            propertyChange.firePropertyChange(RANGE, oldRange, range);

            // The selection is rebuilt from the accepted area, so the rectangle snaps to the pixel
            // bounds of the new interval.
            setSelection(defaultSelection());
        }
    }

    /**
     * Reset the scaling on the axes.
     */
    public void resetArea() {
        setArea(getChart().getDomain(), getChart().getRange());
    }

    /**
     * Set the selection area. A non-null area is passed on to the painter.
     * @param selection a given {@link Rectangle}
     */
    public void setSelection(final Rectangle selection) {
        this.selection = selection;
        // A null selection is stored but not passed on, so the painter keeps the previous
        // rectangle.
        if (selection != null) {
            ((PreviewChartPainter) getPainter()).setSelection(selection);
        }
        validate();
        repaint();
    }

    @Override
    public void paintComponent(final Graphics graphics) {
        // The selection is created lazily, because options and transformer may become valid only
        // when painting.
        if (selection == null) {
            setSelection(defaultSelection());
        }

        super.paintComponent(graphics);
    }

    /**
     * Get the current domain area.
     * @return the current domain
     */
    public Interval<Double> getDomain() {
        return domain;
    }

    /**
     * Get the current range area.
     * @return the current range
     */
    public Interval<Double> getRange() {
        return range;
    }

    private class MouseEventManager extends MouseAdapter {
        private Point lastPoint;
        private int direction;


        @Override
        public void mouseReleased(final MouseEvent event) {
            // Events are ignored only when options exist and are invalid; null options do not
            // block handling.
            if ((getOptions() != null) && !getOptions().isValid()) {
                return;
            }
            if (event.getButton() == MouseEvent.BUTTON1) {
                // The pixel rectangle is converted back to chart values. setArea may reject the
                // result, in which case the previous area and selection remain.
                setArea(new Interval<>(
                        transformer.getDomainElement(selection.x),
                        transformer.getDomainElement(selection.x + selection.width)),
                        new Interval<>(
                        transformer.getRangeElement(selection.y),
                        transformer.getRangeElement(selection.y + selection.height)));
           
                // The direction is recomputed at the release point, so a pointer resting on an
                // edge can resize again without moving first.
                direction = resizeDirection(event.getPoint());
                if (0 < direction) {
                    setState(State.RESIZING);
                    revalidate();
                    repaint();
                } else {
                    setState(State.DISPLAYING);
                    revalidate();
                    repaint();
                }
            }
        }

        @Override
        public void mouseExited(final MouseEvent event) {
            if ((getOptions() != null) && !getOptions().isValid()) {
                return;
            }
            // Only a hover-resize is cancelled when the pointer leaves; moving or selecting
            // continues.
            if (getState() == State.RESIZING) {
                setState(State.DISPLAYING);
                revalidate();
                repaint();
            }
        }

        @Override
        public void mousePressed(final MouseEvent event) {
            if ((getOptions() != null) && !getOptions().isValid()) {
                return;
            }
            if (event.getButton() == MouseEvent.BUTTON1) {
                // In SELECTING state this point stays as the fixed anchor for the whole drag.
                lastPoint = event.getPoint();
                switch (getState()) {
                    // RESIZING is kept so the following drag resizes along the direction chosen
                    // while hovering.
                    case RESIZING:
                        break;
                    default:
                        // The two corner points are inset by SELECTION_BOUNDING / 2 = 2 pixels
                        // from the plot corners. A selection containing both covers the whole
                        // plot, and a press inside it starts a new selection instead of a move.
                        if (getSelection().contains(event.getPoint())
                                // Only if the selected area does not cover
                                // the whole scaling area, the user can move
                                // what's being selected.
                                && (!getSelection().contains(
                                        options.getHorizontalPixels().getMin() + SELECTION_BOUNDING / 2,
                                        options.getVerticalPixels().getMin() + SELECTION_BOUNDING / 2)
                                || !getSelection().contains(
                                        options.getHorizontalPixels().getMax() - SELECTION_BOUNDING / 2,
                                        options.getVerticalPixels().getMax() - SELECTION_BOUNDING / 2))) {

                            setState(State.MOVING);
                            revalidate();
                            repaint();
                            break;
                        } else {
                            setState(State.SELECTING);
                            revalidate();
                            repaint();
                        }
                }
            }
        }

        @Override
        public void mouseDragged(final MouseEvent event) {
            if ((getOptions() != null) && !getOptions().isValid()) {
                return;
            }
            // A modifier combination registered with setSelectionMode overrides the default type
            // for this drag only.
            ZoomType type = zoomType;
            if (selectionModes.containsKey(event.getModifiers())) {
                type = selectionModes.get(event.getModifiers());
            }

            switch (getState()) {
                case RESIZING:
                    resizeSelection(event);
                    break;
                case MOVING:
                    int x = selection.x;
                    int y = selection.y;
                    // Move the selection to the given position and prevent
                    // from exiting from the scaling area
                    if (type.left() && type.right()) {
                        // An axis moves only when both of its sides are active. The position is
                        // clamped so the selection stays inside the plot. Example: pixels 10..110
                        // and width 30 give an x in 10..80.
                        x = Math.min(
                            Math.max(options.getHorizontalPixels().getMin(), getSelection().x + event.getX() - lastPoint.x),
                            options.getHorizontalPixels().getMax() - getSelection().width);
                    }
                    if (type.top() && type.bottom()) {
                        y = Math.min(
                                Math.max(options.getVerticalPixels().getMin(), getSelection().y + event.getY() - lastPoint.y),
                                options.getVerticalPixels().getMax() - getSelection().height);
                    }
                    setSelection(new Rectangle(x, y, getSelection().width, getSelection().height));
                    // Moving uses incremental deltas, so the reference point advances after every
                    // drag event.
                    lastPoint = event.getPoint();
                    break;
                case SELECTING:
                    setSelection(createSelection(type, event.getPoint(), lastPoint));
                    break;
                default:
            }
            revalidate();
            repaint();
        }

        private void resizeSelection(final MouseEvent event) {
            ZoomType type = zoomType;
            // This uses zoomType directly, so modifier-based selection modes do not affect
            // resizing. The direction value comes from the last mouseMoved or mouseReleased.
            switch (direction) {
                case 1: // top
                    if (type.top()) {
                        // The bottom edge stays fixed, so the new height is the old height minus
                        // the movement of the top edge. It must stay above MINIMUM_RECT_SIZE, and
                        // the edge may not go above the plot minimum.
                        int shift = event.getY() - getSelection().y;
                        if ((getSelection().height - shift > MINIMUM_RECT_SIZE 
                                && event.getY() >= options.getVerticalPixels().getMin())) {
                            setSelection(new Rectangle(
                                    getSelection().x,
                                    event.getY(),
                                    getSelection().width,
                                    getSelection().height - shift));
                        }
                    }
                    break;
                case 2: // left
                    if (type.left()
                            && event.getX() >= options.getHorizontalPixels().getMin()) {
                        int shift = event.getX() - getSelection().x;
                        if (getSelection().width - shift > MINIMUM_RECT_SIZE) {
                            setSelection(new Rectangle(
                                    event.getX(),
                                    getSelection().y,
                                    getSelection().width - shift,
                                    getSelection().height));
                        }
                    }
                    break;
                case 3: // bottom:
                    if (type.bottom()) {
                        // The shift is measured from the top edge, so it is the new height itself.
                        // It must exceed MINIMUM_RECT_SIZE and may not pass the plot maximum.
                        int shift = event.getY() - getSelection().y;
                        if (shift > MINIMUM_RECT_SIZE && getSelection().y +
                                shift <= options.getVerticalPixels().getMax()) {
                             setSelection(new Rectangle(
                                     getSelection().x, getSelection().y,
                                     getSelection().width, shift));
                        }
                    }
                    break;
                case 4: // right
                    if (type.right()) {
                        // The shift is measured from the left edge, so it is the new width. The
                        // same size and bound rules apply as for the bottom edge.
                        int shift = event.getX() - getSelection().x;
                        if (shift > MINIMUM_RECT_SIZE && getSelection().x +
                                shift <= options.getHorizontalPixels().getMax()) {
                            setSelection(new Rectangle(
                                    getSelection().x, getSelection().y,
                                    shift, getSelection().height));
                        }
                    }
                    break;
                default:
            }
        }

        @Override
        public void mouseMoved(final MouseEvent event) {
            if ((getOptions() != null) && !getOptions().isValid()) {
                return;
            }
            
            // Hover feedback is updated only while no drag is in progress.
            switch (getState()) {
                case RESIZING:
                case DISPLAYING:
                    // With no selection yet, the edge tests cannot run, so this counts as no edge.
                    direction = getSelection() == null ? -1 : resizeDirection(event.getPoint());
                    if (direction > 0) {
                        setState(State.RESIZING);
                        revalidate();
                        repaint();
                    } else {
                        setState(State.DISPLAYING);
                        revalidate();
                        repaint();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Set the selection type.
     * 
     * @param type
     *            a given {@link ZoomType}
     */
    @SuppressWarnings("EI_EXPOSE_REP2")
    public void setType(final ZoomType type) {
        // Switching to a one-axis type restores the full extent of the other axis from the chart.
        // This happens only while the options are valid. zoomType is assigned afterwards.
        if (options.isValid()) {
            if (type.equals(ZoomType.VERTICAL)) {
                setArea(getChart().getDomain(), getRange());
            }
            if (type.equals(ZoomType.HORIZONTAL)) {
                setArea(getDomain(), getChart().getRange());
            }
        }
        zoomType = type;
        ((PreviewChartPainter) getPainter()).setType(type);
    }

    public void setSelectionMode(final int modifiers, final ZoomType type) {
        // The key includes BUTTON1_MASK because mouseDragged looks up the drag event's modifiers,
        // which carry the button 1 bit during a left-button drag. The lookup is exact, so a mode
        // fires only for exactly this key combination.
        selectionModes.put(InputEvent.BUTTON1_MASK | modifiers, type);
    }

    public void resetSelectionMode(final int modifiers) {
        // The key has to be built the same way as in setSelectionMode, or the entry is not found.
        selectionModes.remove(InputEvent.BUTTON1_MASK | modifiers);
    }

    /**
     * Get the current selection type.
     * @return the current {@link ZoomType} 
     *      which specifies which side or sides is active
     */
    public ZoomType getType() {
        return zoomType;
    }

    /**
     * Get the minimal range interval.
     * @return the minimalRange
     */
    public double getMinimumRange() {
        return minimumRange;
    }

    /**
     * Set the minimal range interval.
     * @param minimumRange the minimalRange to set
     */
    public void setMinimumRange(final double minimumRange) {
        this.minimumRange = minimumRange;
    }

    /**
     * Get the minimum domain interval.
     * @return the minimalDomain
     */
    public double getMinimumDomain() {
        return minimumDomain;
    }

    /**
     * Set the minimal domain interval.
     * @param minimumDomain the minimalDomain to set
     */
    public void setMinimumDomain(final double minimumDomain) {
        this.minimumDomain = minimumDomain;
    }

    private Rectangle createSelection(final ZoomType type, final Point point, final Point lastPoint) {
        Rectangle rectangle = new Rectangle(
                Math.abs(point.x - lastPoint.x),
                Math.abs(point.y - lastPoint.y));
        rectangle.setLocation(
                Math.min(point.x, lastPoint.x),
                Math.min(point.y, lastPoint.y));
        // Inactive sides snap to the plot edges. y and x are set before height and width, which
        // are measured from the snapped origin.
        if (!type.top()) {
            rectangle.y = options.getVerticalPixels().getMin();
        }
        if (!type.bottom()) {
            rectangle.height = options.getVerticalPixels().getMax() - rectangle.y;
        }
        if (!type.left()) {
            rectangle.x = options.getHorizontalPixels().getMin();
        }
        if (!type.right()) {
            rectangle.width = options.getHorizontalPixels().getMax() - rectangle.x;
        }
        // The result is clipped to the component's own area, in its own coordinates.
        return rectangle.intersection(new Rectangle(0, 0, getWidth(), getHeight()));
    }

    private Rectangle defaultSelection() {
        return computeSelection(false);
    }

    private Rectangle computeSelection(final boolean forceRectSize) {
        Rectangle selectionArea = null;
        // This returns null while the options are missing or invalid; paintComponent then retries
        // on each paint.
        if (options != null && options.isValid()) {
            int x0 = transformer.getHorizontalPixel(getDomain().getMin());
            int x1 = transformer.getHorizontalPixel(getDomain().getMax());
            int y0 = transformer.getVerticalPixel(getRange().getMin());
            int y1 = transformer.getVerticalPixel(getRange().getMax());

            // After a component resize the area can map to fewer than 5 pixels. Each such axis is
            // then widened by 2 pixels on each side so the selection can still be grabbed.
            // Example: x0=100, x1=102 becomes 98 and 104, a width of 6.
            if (forceRectSize) {
                // Prevent rectangle size zero
                if (Math.abs(x0 - x1) < GuidelineChartComponent.MINIMUM_RECT_SIZE) {
                    if (x0 > x1) {
                        x0 += 2;
                        x1 -= 2;
                    } else {
                        x0 -= 2;
                        x1 += 2;
                    }
                }
                if (Math.abs(y0 - y1) < GuidelineChartComponent.MINIMUM_RECT_SIZE) {
                    if (y0 > y1) {
                        y0 += 2;
                        y1 -= 2;
                    } else {
                        y0 -= 2;
                        y1 += 2;
                    }
                }
            }

            selectionArea = new Rectangle(
                    Math.min(x0, x1), Math.min(y0, y1),
                    Math.abs(x0 - x1), Math.abs(y0 - y1));
        }
        return selectionArea;
    }

    /**
     * Checks which edge of the selected rectangle is under the given point.
     * If there is no close edge then <code>-1</code> is returned. 
     * @param point A point instance.
     * @return 1 for top, 2 for left, 3 for bottom, 4 for right edge, 
     *      -1 for other.
     */
    public int resizeDirection(final Point point) {
        int direction = -1;
        // Only edges within 4 pixels count. Each later test uses <=, so on a tie the later edge
        // wins: top beats left and right, and bottom beats all. The codes returned are the cases
        // handled in resizeSelection.
        double dist = SELECTION_BOUNDING;
        if (leftEdge().ptSegDist(point.x, point.y) <= dist) {
            dist = leftEdge().ptSegDist(point.x, point.y);
            direction = 2;
        }
        if (rightEdge().ptSegDist(point.x, point.y) <= dist) {
            dist = rightEdge().ptSegDist(point.x, point.y);
            direction = 4;
        }
        if (topEdge().ptSegDist(point.x, point.y) <= dist) {
            dist = topEdge().ptSegDist(point.x, point.y);
            direction = 1;
        }
        if (bottomEdge().ptSegDist(point.x, point.y) <= dist) {
            dist = bottomEdge().ptSegDist(point.x, point.y);
            direction = 3;
        }

        return direction;
    }

    private Line2D leftEdge() {
        return new Line2D.Double(
                getSelection().getMinX(), getSelection().getMinY(),
                getSelection().getMinX(), getSelection().getMaxY());
    }

    private Line2D rightEdge() {
        return new Line2D.Double(
                getSelection().getMaxX(), getSelection().getMinY(),
                getSelection().getMaxX(), getSelection().getMaxY());
    }

    private Line2D topEdge() {
        return new Line2D.Double(
                getSelection().getMinX(), getSelection().getMinY(),
                getSelection().getMaxX(), getSelection().getMinY());
    }

    private Line2D bottomEdge() {
        return new Line2D.Double(
                getSelection().getMinX(), getSelection().getMaxY(),
                getSelection().getMaxX(), getSelection().getMaxY());
    }

    private void setState(final State state) {
        this.state = state;
        ((PreviewChartPainter) getPainter()).setState(state);
    }
    private State getState() {
        return state;
    }

    private Rectangle getSelection() {
        return selection;
    }

    /**
     * Defines constant domain upper and/or lower bound.
     * @param constantDomain the constant domain
     */
    public void setConstantDomain(final Interval<Double> constantDomain) {
        this.constantDomain = constantDomain;
    }

    /**
     * Defines constant range upper and/or lower bound.
     * @param constantRange the constant range
     */
    public void setConstantRange(final Interval<Double> constantRange) {
        this.constantRange = constantRange;
    }

    /**
     * The scaling type, given as a combination of the flags
     * TOP, BOTTOM, LEFT and RIGHT:
     * <ul>
     * <li>VERTICAL (TOP and BOTTOM)</li>
     * <li>HORIZONTAL (LEFT and RIGHT)</li>
     * <li>ALL (all four sides)</li>
     * </ul>
     *
     */
    public static class ZoomType {
        /**
         * Top flag type.
         */
        public static final int TOP = 1;
        /**
         * Bottom flag type.
         */
        public static final int BOTTOM = 2;
        /**
         * Left flag type.
         */
        public static final int LEFT = 4;
        /**
         * Right flag type.
         */
        public static final int RIGHT = 8;
        private final int flags;

        /**
        * Vertical scaling type.
        * The scaling area is only allow to resize and move on
        * the y-axis.
        * The x-boundaries of the selection rectangle are got placed to match
        * the horizontal boundaries of the chart's plot area.
        */
        public static final ZoomType VERTICAL = new ZoomType(TOP + BOTTOM);
        /**
        * Horizontal scaling type.
        * The scaling area is only allow to resize and move on
        * the x-axis.
        * The y-boundaries of the selection rectangle are got placed to match
        * the vertical boundaries of the chart's plot area.
        */
        public static final ZoomType HORIZONTAL = new ZoomType(RIGHT + LEFT);

        /**
         * Same as {@link #VERTICAL}.
        */
        public static final ZoomType RANGE = VERTICAL;

        /**
         * Same as {@link #HORIZONTAL}.
         */
        public static final ZoomType DOMAIN = HORIZONTAL;

        /**
        * Both scaling type.
        * The scaling area is allowed to resize and move on
        * both the x- and y-axis.
        */
        public static final ZoomType ALL = new ZoomType(TOP + BOTTOM + LEFT + RIGHT);

        /**   
         * Same as {@link #ALL}.
        */
        public static final ZoomType BOTH = ALL;

        /**
         * Construct a new instance with the given flags.
         * Values outside 0..15 result in no active side.
         * 
         * @param flags a combination of the following flags: TOP, BOTTOM, LEFT, RIGHT
         */
        public ZoomType(final int flags) {
            // Negative values or values of 16 and up give 0, a type with no active side, instead
            // of a partial flag set.
            this.flags = (flags >= 0 && flags < 16) ? flags : 0;
        }

        /**
         * If the top side of the selection is active.
         * @return true only if the top side is active, otherwise false
         */
        public boolean top() {
            // Bit 0 (TOP) is set exactly when flags is odd; the constructor keeps flags within
            // 0..15, so this needs no masking.
            return (flags % 2) == 1;
        }

        /**
         * If the right side of the selection is active.
         * @return true only if the right side is active, otherwise false
         * @see #top()
         */
        public boolean right() {
            // Because flags is at most 15, any value above 7 must carry bit 3 (RIGHT).
            return flags > 7;
        }

        /**
         * If the left side of the selection is active.
         * @return true only if the left side is active, otherwise false
         * @see #top()
         */
        public boolean left() {
            // RIGHT is removed first, so what remains is 0..7 and a value above 3 means bit 2
            // (LEFT). Example: 6 (BOTTOM+LEFT) stays 6, and 6 > 3 gives true.
            int mask = flags;
            if (right()) {
                mask -= RIGHT;
            }
            return mask > 3;
        }

        /**
         * If the bottom side of the selection is active.
         * @return true if the bottom side is active, otherwise false
         * @see #top()
         */
        public boolean bottom() {
            // RIGHT and LEFT are removed in turn, leaving 0..3, where a value above 1 means bit 1
            // (BOTTOM). Example: 6 becomes 2 after LEFT is removed, so bottom() is true and top()
            // is false.
            int mask = flags;
            if (right()) {
                mask -= RIGHT;
            }
            if (left()) {
                mask -= LEFT;
            }
            return mask > 1;
        }

        @Override
        public int hashCode() {
            return flags;
       }

        @Override
        public boolean equals(final Object object) {
            boolean equals = false;
            // Only the exact class compares equal, so a subclass instance never equals a ZoomType.
            // hashCode returns flags, which keeps it consistent with this test.
            if (object != null && object.getClass().equals(ZoomType.class)) {
                equals = ((ZoomType) object).flags == this.flags;
            }
            return equals;
        }
    }
}
