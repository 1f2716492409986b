package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.model.scaling.RelativeScaleModel;
import com.beldetia.chart.model.scaling.ScaleModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * This class encapsulates only the rendering states - not the provided values.
 */
public class RenderOptions extends ComponentAdapter implements Cloneable {

    /**
     * Controls whether the data set label legend is to be visible on the plot
     * by default.
     */
    private boolean displayLegend = false;
    
    /**
     * Contains the actual domain and range of this particular chart panel.
     */
    private Interval<Double> domain;
    private Interval<Double> range;

    /**
     * Defines the rendering space(in pixels) of this particular chart panel.
     */
    private Interval<Integer> verticalPixels;
    private Interval<Integer> horizontalPixels;

    /**
     * Scale models for the background grid and the distribution bars.
     */
    private transient ScaleModel gridScaler;
    private transient ScaleModel countScaler;

    /**
     * These mirror whether scale unit and gridlines should be visible on axis.
     */
    private transient boolean verticalScalingVisible = true;
    private transient boolean verticalGridlineVisible = true;
    private transient boolean horizontalScalingVisible = true;
    private transient boolean horizontalGridlineVisible = true;
    
    private Color highlightColor = Color.cyan;
    private Color selectionColor = Color.red;

    /**
     * Contains the extra color dedicated styles.
     */
    private Color backgroundColor = Color.white;
    private Color gridlineColor = Color.gray;
    private Color scalingBackgroundColor = Color.white;

    /**
     * Name of the property fired whenever the dimensions of this options
     * change.
     *
     * @see #getPropertyChangeSupport()
     */
    public static final String VALID = "valid";

    /**
     * Pixels removed from the start (shift) and end (limit) of the pixel intervals, on top of the
     * insets.
     */
    private int horizontalShift = 0;
    private int verticalShift = 0;
    private int horizontalLimit = 0;
    private int verticalLimit = 0;

    /**
     * Listeners registered here receive the VALID event, with this options object as the source.
     */
    protected final transient PropertyChangeSupport propertyChange =
            new SwingPropertyChangeSupport(this);
    private Color outlineColor = Color.black;
    private Insets insets = new Insets(0, 0, 0, 0);

    /**
     * Constructs a <code>RenderOptions</code>.
     */
    public RenderOptions() {
        gridScaler = new RelativeScaleModel(0, 0, 10, 10);
        countScaler = new RelativeScaleModel(0, 0, 10, 10);
    }

    /**
     * Constructs a <code>RenderOptions</code>.
     *
     * @param range vertical interval of the domain of the borded area
     * @param domain horizontal interval of the domain of the borded area
     */
    public RenderOptions(final Interval<Double> range,
            final Interval<Double> domain) {
        // this() must run first so the scale models exist. Null intervals throw
        // NullPointerException in the setters.
        this();
        setRange(range);
        setDomain(domain);
    }

    /**
     * Gets the horizontal interval of the domain of the borded area
     * @return the horizontal interval
     */
    public Interval<Double> getDomain() {
        return domain;
    }

    /**
     * Sets the horizontal interval of the domain of the borded area.
     * @param domain the horizontal interval of the domain
     */
    public final void setDomain(final Interval<Double> domain) {
        // Calls equals on the argument, so null throws. An equal interval fires no event.
        if (!domain.equals(this.domain)) {
            this.domain = domain;
            notifyValidityChanged();
        }
    }

    /**
     * Gets the vertical interval of the domain of the borded area
     * @return the vertical interval
     */
    public Interval<Double> getRange() {
        return range;
    }

    /**
     * Sets the vertical interval of the domain of the borded area.
     * @param range the vertical interval of the domain
     */
    public final void setRange(final Interval<Double> range) {
        if (!range.equals(this.range)) {
            this.range = range;
            notifyValidityChanged();
        }
    }

    /**
     * Gets the vertical interval of the pixels of the border
     *
     * @return the vertical interval
     */
    public Interval<Integer> getVerticalPixels() {
        return verticalPixels;
    }

    /**
     * Sets the vertical interval of the pixels of the border
     *
     * @param verticalPixels the new vertical interval of the pixels of the
     *            border
     */
    public void setVerticalPixels(final Interval<Integer> verticalPixels) {
        // The stored interval is already trimmed, so a raw interval equals it only when shift,
        // limit and insets are all zero. Example: raw 0..400, shift 10, top 5, limit 20, bottom 5
        // gives 15..375.
        if (!verticalPixels.equals(this.verticalPixels)) {
            this.verticalPixels = new Interval<Integer>(verticalPixels.getMin()
                    + verticalShift + insets.top, verticalPixels.getMax()
                    - verticalLimit - insets.bottom);
            notifyValidityChanged();
        }
    }

    /**
     * Gets the horizontal interval of the pixels of the border
     *
     * @return the horizontal interval
     */
    public Interval<Integer> getHorizontalPixels() {
        return horizontalPixels;
    }

    /**
     * Sets the horizontal interval of the pixels of the border
     *
     * @param horizontalPixels the new horizontal interval of the pixels of the
     *            border
     */
    public void setHorizontalPixels(final Interval<Integer> horizontalPixels) {
        if (!horizontalPixels.equals(this.horizontalPixels)) {
            this.horizontalPixels =
                    new Interval<Integer>(horizontalPixels.getMin()
                            + horizontalShift + insets.left, horizontalPixels
                            .getMax()
                            - horizontalLimit
                            - insets.right);
            notifyValidityChanged();
        }
    }

    /**
     * Getter for property highlightColor.
     *
     * @return the color used for hightlight entries of the dataset.
     */
    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * Setter for property highlightColor.
     *
     * @param highlightColor the color used for highlighting selected data set
     *            entries.
     */
    public void setHighlightColor(final Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * Only acts when this object is registered as a component listener.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // The component must be a JComponent. The insets are read first because the pixel setters
        // below subtract them.
        insets = ((JComponent) e.getComponent()).getInsets();
        setHorizontalPixels(new Interval<Integer>(0, e.getComponent()
                .getWidth()));
        setVerticalPixels(new Interval<Integer>(0, e.getComponent().getHeight()));
        e.getComponent().repaint();
        // The root is repainted as well, so surrounding components follow the new size. It is null
        // while the component has no root.
        Component root = SwingUtilities.getRoot(e.getComponent());
        if (root != null) {
            root.repaint();
        }
    }

    /**
     * If all dimension values are valid and positive then the property rendered
     * is considered valid
     *
     * @return whether the whole estate of this options is considered valid
     *         configuration yet
     */
    public boolean isValid() {
        // A reversed or zero-length interval makes the options invalid, just like a missing one.
        return verticalPixels != null
                && horizontalPixels != null
                && domain != null
                && range != null
                && 0 < getSizeOfDouble(domain)
                && 0 < getSizeOfDouble(range)
                && 0 < getSizeOfInt(verticalPixels)
                && 0 < getSizeOfInt(horizontalPixels);
    }

    /**
     * Returns with the length of this interval if it is was understood as
     * <code>java.lang.Integer</code> using their subtraction method.
     *
     * @param interval the Interval to take into account
     * @return the size of the interval as it was primitive int
     */
    public static int getSizeOfInt(final Interval<Integer> interval) {
        return interval.getMax() - interval.getMin();
    }

    /**
     * Returns with the length of this interval if it is was understood as
     * <code>java.lang.Double</code> using their subtraction method.
     *
     * @param interval the Interval to take into account
     * @return the size of the interval as it was primitive double
     */
    public static double getSizeOfDouble(final Interval<Double> interval) {
        return interval.getMax() - interval.getMin();
    }

    private void notifyValidityChanged() {
        // The old and new values always differ, so every call reaches the listeners. They must
        // treat it as a signal, not as state.
        propertyChange.firePropertyChange(VALID, true, false);
    }

    public boolean isVerticalScalingVisible() {
        return verticalScalingVisible;
    }

    public void setVerticalScalingVisible(boolean verticalScalingVisible) {
        this.verticalScalingVisible = verticalScalingVisible;
    }

    public boolean isVerticalGridlineVisible() {
        return verticalGridlineVisible;
    }

    public void setVerticalGridlineVisible(boolean verticalGridlineVisible) {
        this.verticalGridlineVisible = verticalGridlineVisible;
    }

    public boolean isHorizontalScalingVisible() {
        return horizontalScalingVisible;
    }

    public void
        setHorizontalScalingVisible(boolean horizontalScalingVisible) {
        this.horizontalScalingVisible = horizontalScalingVisible;
    }

    public boolean isHorizontalGridlineVisible() {
        return horizontalGridlineVisible;
    }

    public void setHorizontalGridlineVisible(
            boolean horizontalGridlineVisible) {
        this.horizontalGridlineVisible = horizontalGridlineVisible;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getGridlineColor() {
        return gridlineColor;
    }

    public void setGridlineColor(Color gridlineColor) {
        this.gridlineColor = gridlineColor;
    }

    public Color getScalingBackgroundColor() {
        return scalingBackgroundColor;
    }

    public void setScalingBackgroundColor(Color scalingBackgroundColor) {
        this.scalingBackgroundColor = scalingBackgroundColor;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChange;
    }

    public ScaleModel getGridScaler() {
        return gridScaler;
    }

    public ScaleModel getCountScaler() {
        return countScaler;
    }

    public void setGridScaler(ScaleModel gridScaler) {
        this.gridScaler = gridScaler;
    }

    public void setCountScaler(ScaleModel countScaler) {
        this.countScaler = countScaler;
    }

    public int getHorizontalShift() {
        return horizontalShift;
    }

    public void setHorizontalShift(int horizontalShift) {
        if (horizontalShift != this.horizontalShift) {
            if (getHorizontalPixels() != null) {
                // Adjusts the current interval in place: the old shift is removed and the new one
                // applied. Example: min 15 with shift 10 changed to 4 gives 9. Holders of the
                // returned interval see the change.
                getHorizontalPixels().setMin(
                        getHorizontalPixels().getMin()
                                - this.horizontalShift
                                + horizontalShift);
            }
            this.horizontalShift = horizontalShift;
            notifyValidityChanged();
        }
    }

    public int getVerticalShift() {
        return verticalShift;
    }

    public void setVerticalShift(int verticalShift) {
        if (verticalShift != this.verticalShift) {
            if (getVerticalPixels() != null) {
                getVerticalPixels().setMin(
                        getVerticalPixels().getMin()
                                - this.verticalShift
                                + verticalShift);
            }
            this.verticalShift = verticalShift;
            notifyValidityChanged();
        }
    }

    public int getHorizontalLimit() {
        return horizontalLimit;
    }

    public void setHorizontalLimit(int horizontalLimit) {
        if (horizontalLimit != this.horizontalLimit) {
            if (getHorizontalPixels() != null) {
                // A limit lowers max, so the signs are the reverse of the shift case.
                getHorizontalPixels().setMax(
                        getHorizontalPixels().getMax()
                                + this.horizontalLimit
                                - horizontalLimit);
            }
            this.horizontalLimit = horizontalLimit;
            notifyValidityChanged();
        }
    }

    public int getVerticalLimit() {
        return verticalLimit;
    }

    public void setVerticalLimit(int verticalLimit) {
        if (verticalLimit != this.verticalLimit) {
            if (getVerticalPixels() != null) {
                getVerticalPixels().setMax(
                        getVerticalPixels().getMax()
                                + this.verticalLimit
                                - verticalLimit);
            }
            this.verticalLimit = verticalLimit;
            notifyValidityChanged();
        }
    }

    public int getWidth() {
        // Adds back everything that was trimmed, giving the full component size. Example: 15..375
        // plus 20, 10, 5 and 5 gives 400. Throws NullPointerException before the pixels are set.
        return getHorizontalPixels().getMax()
                - getHorizontalPixels().getMin()
                + horizontalLimit + horizontalShift + insets.left + insets.right;
    }

    public int getHeight() {
        return getVerticalPixels().getMax()
                - getVerticalPixels().getMin()
                + verticalLimit + verticalShift + insets.top + insets.bottom;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public boolean isDisplayLegend() {
        return displayLegend;
    }

    public void setDisplayLegend(boolean displayLegend) {
        this.displayLegend = displayLegend;
    }

    public Area<Double> getArea() {
        // A new Area is built on every call from the current domain and range.
        return new Area<Double>(getDomain(), getRange());
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    /**
     * The stored Insets object, which is replaced on each resize.
     */
    public Insets getInsets() {
        return insets;
    }

}
