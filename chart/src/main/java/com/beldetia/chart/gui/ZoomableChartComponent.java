package com.beldetia.chart.gui;

import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.gui.mousepolicy.ZoomMousePolicy;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A {@code ZoomableChartComponent} object is a component that can be used to
 * zoom into the chart.
 */
public class ZoomableChartComponent extends DefaultChartComponent {

    /**
     * Name of domain.
     */
    public static final String DOMAIN = "domain";
    /**
     * Name of range.
     */
    public static final String RANGE = "range";

    /**
     * The ZoomPolicy can be default or none policy.
     */
    public enum ZoomPolicyType {

        /**
         * A {@code ZoomMousePolicy} handles the mouse events.
         */
        DEFAULT,
        /**
         * No mouse policy is set.
         */
        NONE;
    }
    /**
     * The zoom type of the Zoomable chart component
     */
    private GuidelineChartComponent.ZoomType zoomType = GuidelineChartComponent.ZoomType.ALL;
    /**
     * Minimum zoom range restriction
     */
    private double minimumRange = 0;
    /**
     * Minimum zoom domain restriction
     */
    private double minimumDomain = 0;
    /**
     * Type of zoom policy of this chart.
     */
    private ZoomPolicyType zoomPolicyType;
    /**
     * Constant domain.
     */
    private Interval<Double> constantDomain;
    /**
     * Constant range.
     */
    private Interval<Double> constantRange;
    /**
     * If the value is true the area is set infinite, else the area is restricted
     * to the chart domain and range.
     */
    private boolean infiniteArea = false;

    /**
     * Constructor of {@code ZoomableChartComponent}.
     */
    public ZoomableChartComponent() {
        // Every zoomable component starts with a ZoomMousePolicy. Subclasses replace it after this
        // runs.
        setZoomPolicyType(ZoomPolicyType.DEFAULT);
    }

    /**
     * Getter of zoom policy type for this chart.
     *
     * @return zoom policy type
     */
    public ZoomPolicyType getZoomPolicyType() {
        return zoomPolicyType;
    }

    /**
     * Setter of zoom policy type for this chart.
     *
     * @param zoomPolicyType zoomPolicyType
     */
    public void setZoomPolicyType(final ZoomPolicyType zoomPolicyType) {
        this.zoomPolicyType = zoomPolicyType;
        // A null type throws a NullPointerException at this switch.
        switch (zoomPolicyType) {
            case DEFAULT:
                setMousePolicy(new ZoomMousePolicy(this));
                break;
            case NONE:
                setMousePolicy(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.black);
    }

    /**
     * Sets the visible frame of the panel setting the visible range and domain.
     * The range and the domain must contain the {@link #constantDomain} and
     * {@link #constantRange} intervals if they are not null, and must not be
     * smaller than the minimum domain and range.
     * @param domain the domain to set
     * @param range the range to set
     */
    public void setVisibleArea(final Interval<Double> domain, final Interval<Double> range) {
        // Every rejection below returns silently, leaving the view unchanged and firing no events.
        if (domain == null || range == null) {
            return;
        }
        if (constantDomain != null && !domain.contains(constantDomain)) {
            return;
        }
        if (constantRange != null && !range.contains(constantRange)) {
            return;
        }
        // Checks whether the minimum domain and range is met.
        if (domain.getMax() - domain.getMin() < getMinimumDomain()
                || range.getMax() - range.getMin() < getMinimumRange()) {
            return;
        }

        // The old values are captured before options change so the events carry them.
        final Interval<Double> oldDomain = getVisibleDomain();
        final Interval<Double> oldRange = getVisibleRange();
        // VERTICAL locks the domain and HORIZONTAL locks the range. Both events still fire with
        // the requested intervals.
        if (!zoomType.equals(GuidelineChartComponent.ZoomType.VERTICAL)) {
            options.setDomain(domain);
        }
        if (!zoomType.equals(GuidelineChartComponent.ZoomType.HORIZONTAL)) {
            options.setRange(range);
        }
        propertyChange.firePropertyChange(DOMAIN, oldDomain, domain);
        propertyChange.firePropertyChange(RANGE, oldRange, range);

        revalidate();
        repaint();
    }

    /**
     * Translates the visible area.
     * @param x x shift in pixels
     * @param y y shift in pixels
     */
    public void translateVisibleArea(final int x, final int y) {
        Interval<Double> domain = options.getDomain();
        Interval<Double> range = options.getRange();

        if (!zoomType.equals(GuidelineChartComponent.ZoomType.VERTICAL)) {
            // Pixels are converted to data units through the transformer's ratio; a ratio of 2 and
            // a 10 pixel shift move the domain by 5.
            final double dx = x / transformer.getHorizontalRatio();
            domain = new Interval<Double>(
                    options.getDomain().getMin() + dx,
                    options.getDomain().getMax() + dx);
            // When the view is finite, a shift that would leave the chart domain is dropped
            // entirely on this axis rather than clamped.
            if (!getChart().getDomain().contains(domain) && !infiniteArea) {
                domain = options.getDomain();
            }
        }

        if (!zoomType.equals(GuidelineChartComponent.ZoomType.HORIZONTAL)) {
            final double dy = y / transformer.getVerticalRatio();
            range = new Interval<Double>(
                    options.getRange().getMin() + dy,
                    options.getRange().getMax() + dy);

            if (!getChart().getRange().contains(range) && !infiniteArea) {
                range = options.getRange();
            }
        }

        // setVisibleArea can still reject the result, for example when it no longer contains the
        // constant intervals.
        setVisibleArea(domain, range);
        revalidate();
        repaint();
    }

    /**
     * Zoom in into the visible range and domain by 1/10. The action is allowed
     * only if the new visible domain and range contain the
     * {@link #constantDomain} and {@link #constantRange} intervals.
     */
    public void zoomIn() {
        zoomIn(zoomType, -1, -1);
    }

    /**
     * Zoom into the point given by {@code x} and {@code y}.
     * @param x axis coordinate in pixel
     * @param y orderindate in pixel
     */
    public void zoomIn(final int x, final int y) {
        zoomIn(zoomType, x, y);
    }

    /**
     * Zoom into the visible range and domain by 1/10.
     * @param zoomType the zoom type to apply
     */
    public void zoomIn(final GuidelineChartComponent.ZoomType zoomType) {
        zoomIn(zoomType, -1, -1);
    }

    /**
     * Zoom into the point given by {@code x} and {@code y}.
     * @param zoomType zoom in by this
     * @param x axis coordinate in pixel
     * @param y orderindate in pixel
     */
    public void zoomIn(final GuidelineChartComponent.ZoomType zoomType, final int x, final int y) {
        Interval<Double> domain = getVisibleDomain();
        Interval<Double> range = getVisibleRange();

        // The step is one tenth of the visible width. For [0, 100], dx is 10, and without a point
        // each side moves 5, giving [5, 95].
        final double dx = (domain.getMax() - domain.getMin()) / 10.;
        final double dy = (range.getMax() - range.getMin()) / 10.;
        double dxa = dx / 2;
        double dxb = dx / 2;
        double dya = dy / 2;
        double dyb = dy / 2;

        // The value -1 selects the centered split as long as the pixel interval starts at 0 or
        // above.
        if (x >= getOptions().getHorizontalPixels().getMin()) {
            // The step is split in proportion to the cursor position, so the point under the
            // cursor moves little. For pixels [0, 200], a shift of 0 and x = 50, the left side
            // moves 2.5 and the right side 7.5.
            dxa = dx * (x - getOptions().getHorizontalShift())
                    / (getOptions().getHorizontalPixels().getMax() - getOptions().getHorizontalPixels().getMin());
            dxb = dx - dxa;
        }
        if (y >= getOptions().getVerticalPixels().getMin()) {
            // The first vertical share moves the top and the remainder moves the bottom.
            dya = dy * (y - getOptions().getVerticalShift())
                    / (getOptions().getVerticalPixels().getMax() - getOptions().getVerticalPixels().getMin());
            dyb = dy - dya;
        }

        // A side moves only when both this component's zoomType and the argument allow it.
        if (this.zoomType.left() && zoomType.left()) {
            double left = domain.getMin() + dxa;
            if (!infiniteArea) {
                // A finite view is clamped to the chart's extent on this side.
                left = Math.max(getChart().getDomain().getMin(), left);
            }
            domain = new Interval<Double>(left, domain.getMax());
        }
        if (this.zoomType.right() && zoomType.right()) {
            // This uses the interval already narrowed on the left.
            double right = domain.getMax() - dxb;
            if (!infiniteArea) {
                right = Math.min(getChart().getDomain().getMax(), right);
            }
            domain = new Interval<Double>(domain.getMin(), right);
        }
        if (this.zoomType.bottom() && zoomType.bottom()) {
            double bottom = range.getMin() + dyb;
            if (!infiniteArea) {
                bottom = Math.max(getChart().getRange().getMin(), bottom);
            }
            range = new Interval<Double>(bottom, range.getMax());
        }
        if (this.zoomType.top() && zoomType.top()) {
            double top = range.getMax() - dya;
            if (!infiniteArea) {
                top = Math.min(getChart().getRange().getMax(), top);
            }
            range = new Interval<Double>(range.getMin(), top);
        }
        // A zoom that would go below the minimum width is refused as a whole by setVisibleArea.
        setVisibleArea(domain, range);
    }

    /**
     * Zoom out into the point given by {@code x} and {@code y}.
     * @param x axis coordinate in pixel
     * @param y orderindate in pixel
     */
    public void zoomOut(final int x, final int y) {
        zoomOut(zoomType, x, y);
    }

    /**
     * Zooms out from the visible range and domain by 1/10.
     */
    public void zoomOut() {
        zoomOut(zoomType, -1, -1);
    }

    /**
     * Zooms out from the visible range and domain by 1/10.
     * @param zoomType the zoom type to apply
     */
    public void zoomOut(final GuidelineChartComponent.ZoomType zoomType) {
        zoomOut(zoomType, -1, -1);
    }

    /**
     * Zoom out from the point given by {@code x} and {@code y}.
     * @param zoomType the zoom type to apply
     * @param x axis coordinate in pixel
     * @param y orderindate in pixel
     */
    public void zoomOut(final GuidelineChartComponent.ZoomType zoomType, final int x, final int y) {
        Interval<Double> domain = getVisibleDomain();
        Interval<Double> range = getVisibleRange();

        // This is the same one-tenth step, applied outward. For [0, 100] without a point, the
        // result is [-5, 105], clamped to [0, 100] if the chart domain is [0, 100] and the view is
        // finite.
        final double dx = (domain.getMax() - domain.getMin()) / 10.;
        final double dy = (range.getMax() - range.getMin()) / 10.;
        double dxa = dx / 2;
        double dxb = dx / 2;
        double dya = dy / 2;
        double dyb = dy / 2;

        if (x >= getOptions().getHorizontalPixels().getMin()) {
            dxa = dx * (x - getOptions().getHorizontalShift())
                    / (getOptions().getHorizontalPixels().getMax() - getOptions().getHorizontalPixels().getMin());
            dxb = dx - dxa;
        }
        if (y >= getOptions().getVerticalPixels().getMin()) {
            dya = dy * (y - getOptions().getVerticalShift())
                    / (getOptions().getVerticalPixels().getMax() - getOptions().getVerticalPixels().getMin());
            dyb = dy - dya;
        }

        if (this.zoomType.left() && zoomType.left()) {
            double left = domain.getMin() - dxa;
            if (!infiniteArea) {
                left = Math.max(getChart().getDomain().getMin(), left);
            }
            domain = new Interval<Double>(left, domain.getMax());
        }
        if (this.zoomType.right() && zoomType.right()) {
            double right = domain.getMax() + dxb;
            if (!infiniteArea) {
                right = Math.min(getChart().getDomain().getMax(), right);
            }
            domain = new Interval<Double>(domain.getMin(), right);
        }
        if (this.zoomType.bottom() && zoomType.bottom()) {
            double bottom = range.getMin() - dyb;
            if (!infiniteArea) {
                bottom = Math.max(getChart().getRange().getMin(), bottom);
            }
            range = new Interval<Double>(bottom, range.getMax());
        }
        if (this.zoomType.top() && zoomType.top()) {
            double top = range.getMax() + dya;
            if (!infiniteArea) {
                top = Math.min(getChart().getRange().getMax(), top);
            }
            range = new Interval<Double>(range.getMin(), top);
        }
        setVisibleArea(domain, range);
    }

    /**
     * Returns the range of the visible area.
     *
     * @return visible range of the chart
     */
    public Interval<Double> getVisibleRange() {
        return options.getRange();
    }

    /**
     * Returns the domain of the visible area.
     *
     * @return visible domain of the chart
     */
    public Interval<Double> getVisibleDomain() {
        return options.getDomain();
    }

    /**
     * Returns the zoom type of this zoomable chart component.
     * @return zoom type of this zoomable chart component
     */
    public GuidelineChartComponent.ZoomType getType() {
        return zoomType;
    }

    /**
     * Sets the zoom type of this zoomable chart component. If the options are
     * valid, the visible area is reset to the whole chart along the fixed axis.
     * @param zoomType zoom type of this zoomable chart component
     */
    public void setType(final GuidelineChartComponent.ZoomType zoomType) {
        if (options.isValid()) {
            // The full axis is restored while the old type is still stored. Storing the new type
            // first would make setVisibleArea skip that axis.
            if (zoomType.equals(GuidelineChartComponent.ZoomType.VERTICAL)) {
                setVisibleArea(getChart().getDomain(), getVisibleRange());
            }
            if (zoomType.equals(GuidelineChartComponent.ZoomType.HORIZONTAL)) {
                setVisibleArea(getVisibleDomain(), getChart().getRange());
            }
        }
        this.zoomType = zoomType;
    }

    /**
     * Returns the minimum range of visible range.
     * @return minimum range of visible range
     */
    public double getMinimumRange() {
        return minimumRange;
    }

    /**
     * Sets the minimum range of visible range.
     * @param minimumRange minimum range of visible range
     */
    public void setMinimumRange(final double minimumRange) {
        this.minimumRange = minimumRange;
    }

    /**
     * Returns the minimum domain of visible area.
     * @return minimum domain of visible area
     */
    public double getMinimumDomain() {
        return minimumDomain;
    }

    /**
     * Sets the minimum domain of visible area.
     * @param minimumDomain minimum domain of visible area
     */
    public void setMinimumDomain(final double minimumDomain) {
        this.minimumDomain = minimumDomain;
    }

    /**
     * Sets the constant part of all domains for zooming in and out.
     *
     * @param constantDomain the constantDomain to set
     */
    public void setConstantDomain(final Interval<Double> constantDomain) {
        this.constantDomain = constantDomain;
    }

    /**
     * Sets the constant part of all ranges for zooming in and out.
     *
     * @param constantRange the constantRange to set
     */
    public void setConstantRange(final Interval<Double> constantRange) {
        this.constantRange = constantRange;
    }

    /**
     * Returns true if the zoom area is infinite.
     *
     * @return true if the zoom area is infinite
     */
    public boolean isInfiniteArea() {
        return infiniteArea;
    }

    /**
     * Sets the zoom area to be infinite.
     *
     * @param infiniteArea if true than it is infinite area
     */
    public void setInfiniteArea(final boolean infiniteArea) {
        this.infiniteArea = infiniteArea;
    }
}
