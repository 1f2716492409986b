/*
 * Draws a straight line at one data value, across the plot or across part of it, with an optional
 * bold label and a chosen dash pattern. A VERTICAL line stands at a domain value and spans the
 * range; a HORIZONTAL line stands at a range value and spans the domain; in both cases a segment
 * can shorten it. createEndPoints turns these settings into two pixel points shared by painting,
 * label placement and hit-testing. Dragging the mouse moves the line unless it is fixed, and each
 * setLocation call fires a change event, which is how IntervalDisplay follows its lines.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.gui.AbstractChartComponent;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.LabelRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LineDisplay extends AbstractChartObject {

    public enum RenderType {

        SOLID,
        DOTTED,
        DASHED,
        DASH_AND_DOT
    }
    /**
     * Stroke width in pixels; every dash length in createStroke is a multiple of it.
     */
    private float lineWidth = 1.5f;
    private Orientation orientation = Orientation.VERTICAL;
    /**
     * Position in data units: on the domain axis for a vertical line, on the range axis for a
     * horizontal one.
     */
    private double location = 0;
    private Color color = Color.black;
    private String text;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    private VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
    private RenderType renderType = RenderType.SOLID;
    /**
     * Pixel gap between the line and a label placed beside it.
     */
    private static final int TEXT_DISTANCE = 5;
    /**
     * Data-space limits on the line's extent along its length; null lets the line span the whole
     * plot.
     */
    private Interval<Double> segment;
    private final LabelRenderer labelRenderer = new LabelRenderer();
    /**
     * When true, mouse drags are ignored; setLocation can still move the line.
     */
    private boolean fixed = false;

    public LineDisplay(final double location) {
        this.location = location;

        labelRenderer.setFont(labelRenderer.getFont().deriveFont(Font.BOLD));

        // A drag converts the mouse coordinate across the line back to data: y for a horizontal
        // line, x for a vertical one. The event's component must be an AbstractChartComponent,
        // because its transformer does the conversion.
        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(final MouseEvent e) {
                if (!fixed) {
                    final Transformer transformer = ((AbstractChartComponent)e.getComponent()).getTransformer();
                    setLocation(Orientation.HORIZONTAL == orientation ? transformer.getRangeElement(e.getY()) : transformer.getDomainElement(e.getX()));
                    // Repaints so the moved line shows at once; setLocation has already fired the
                    // change event.
                    e.getComponent().repaint();
                }
            }
        });
    }

    public LineDisplay(final double location, final String text) {
        this(location);

        this.text = text;
    }

    public LineDisplay(final double location, final Orientation orientation, final String text) {
        this(location, text);

        this.orientation = orientation;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    public void setRenderType(final RenderType renderType) {
        this.renderType = renderType;
    }

    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    public void setHorizontalAlignment(final HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(final VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setLineWidth(final float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setSegment(final Interval<Double> segment) {
        this.segment = segment;
    }

    @Override
    public void paint(final Graphics graphics, final RenderOptions options, final Transformer transformer) {
        // Draws on a copy so the stroke and color set here do not reach the caller's graphics.
        final Graphics2D g = (Graphics2D) graphics.create();

        g.setColor(color);

        final Stroke stroke = createStroke();

        g.setStroke(stroke);

        final Point2D[] endPoints = createEndPoints(options, transformer);

        // Endpoints are cast to int pixels before drawing.
        g.drawLine((int) endPoints[0].getX(), (int) endPoints[0].getY(), (int) endPoints[1].getX(), (int) endPoints[1].getY());

        if (text != null) {
            final Point2D textPoint = createTextPoint(g, endPoints, transformer);
            labelRenderer.drawText(g, (int) textPoint.getX(), (int) textPoint.getY(), text);
        }

        g.dispose();
    }

    /**
     * The returned point is treated as the label's top-left corner, since BOTTOM subtracts the
     * text height and RIGHT subtracts the text width. For a vertical line, vertical alignment
     * picks the top end, middle or bottom end and horizontal alignment picks a side; for a
     * horizontal line, vertical alignment picks above or below and horizontal alignment picks the
     * left end, middle or right end.
     */
    protected Point2D createTextPoint(final Graphics graphics, final Point2D[] endPoints, final Transformer transformer) {
        final Dimension size = labelRenderer.getSize(text);
        final int textWidth = (int) size.getWidth();
        final int textHeight = (int) size.getHeight();

        double x = 0;
        double y = 0;
        switch (verticalAlignment) {
            case TOP:
                switch (orientation) {
                    case VERTICAL:
                        y = endPoints[0].getY();
                        break;
                    case HORIZONTAL:
                        // Above a horizontal line, TEXT_DISTANCE clear of it: line at y 100 with
                        // textHeight 12 gives y 83.
                        y = endPoints[0].getY() - TEXT_DISTANCE - textHeight;
                        break;
                }
                break;
            case CENTER:
                switch (orientation) {
                    case VERTICAL:
                        y = (endPoints[0].getY() + endPoints[1].getY() - textHeight) / 2;
                        break;
                    case HORIZONTAL:
                        // textHeight / 2 is integer division, so an odd height puts the label half
                        // a pixel low.
                        y = endPoints[0].getY() - textHeight / 2;
                        break;
                }
                break;
            case BOTTOM:
                switch (orientation) {
                    case VERTICAL:
                        y = endPoints[1].getY() - textHeight;
                        break;
                    case HORIZONTAL:
                        y = endPoints[0].getY() + TEXT_DISTANCE;
                        break;
                }
                break;
        }
        switch (horizontalAlignment) {
            case LEFT:
                switch (orientation) {
                    case VERTICAL:
                        // Left of a vertical line, the text ends TEXT_DISTANCE before it: line at
                        // x 200 with textWidth 40 gives x 155.
                        x = endPoints[0].getX() - textWidth - TEXT_DISTANCE;
                        break;
                    case HORIZONTAL:
                        x = endPoints[0].getX() + TEXT_DISTANCE;
                        break;
                }
                break;
            case CENTER:
                switch (orientation) {
                    case VERTICAL:
                        x = endPoints[0].getX() - textWidth / 2;
                        break;
                    case HORIZONTAL:
                        x = (endPoints[0].getX() + endPoints[1].getX() - textWidth) / 2;
                        break;
                }
                break;
            case RIGHT:
                switch (orientation) {
                    case VERTICAL:
                        x = endPoints[0].getX() + TEXT_DISTANCE;
                        break;
                    case HORIZONTAL:
                        // Right-aligns the text with the line's right end, with no gap.
                        x = endPoints[1].getX() - textWidth;
                        break;
                }
                break;
        }
        return new Point2D.Double(x, y);
    }

    /**
     * Dash lengths scale with lineWidth so the patterns keep their shape at any width. At the
     * default 1.5, DOTTED is 1.5 on and 7.5 off, DASHED 15 on and 7.5 off, and DASH_AND_DOT 15,
     * 4.5, 1.5, 4.5. Only SOLID uses round caps and joins; the dashed kinds use square caps and a
     * miter limit of 10.
     */
    protected Stroke createStroke() {
        BasicStroke stroke = null;
        switch (renderType) {
            case SOLID:
                stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
                break;
            case DOTTED:
                stroke = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] {lineWidth, 5 * lineWidth}, 0);
                break;
            case DASHED:
                stroke = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] {10 * lineWidth, 5 * lineWidth}, 0);
                break;
            case DASH_AND_DOT:
                stroke = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] {10 * lineWidth, 3 * lineWidth, lineWidth,
                            3 * lineWidth}, 0);
                break;
        }
        return stroke;
    }

    /**
     * Min and max of both pixel values are used because pixel order need not match data order.
     * endPoints[0] starts from the plot's lower pixel edge and endPoints[1] from its higher one,
     * and a segment can only pull them inward. Example: range pixels 20 to 380 with a segment at
     * pixels 100 to 500 give ends at 100 and 380.
     */
    protected Point2D[] createEndPoints(final RenderOptions options, final Transformer transformer) {
        final Point2D[] endPoints = new Point2D[2];
        switch (orientation) {
            case VERTICAL:
                final double x = transformer.getHorizontalPixel(location);
                double yStart = Math.min(transformer.getVerticalPixel(options.getRange().getMax()), transformer
                        .getVerticalPixel(options.getRange().getMin()));
                if (segment != null) {
                    yStart = Math.max(yStart, Math.min(transformer.getVerticalPixel(segment.getMin()), transformer.getVerticalPixel(segment.getMax())));
                }
                endPoints[0] = new Point2D.Double(x, yStart);

                double yEnd = Math.max(transformer.getVerticalPixel(options.getRange().getMax()), transformer
                        .getVerticalPixel(options.getRange().getMin()));
                if (segment != null) {
                    yEnd = Math.min(yEnd, Math.max(transformer.getVerticalPixel(segment.getMin()), transformer.getVerticalPixel(segment.getMax())));
                }
                endPoints[1] = new Point2D.Double(x, yEnd);
                break;
            case HORIZONTAL:
                double xStart = Math.min(transformer.getHorizontalPixel(options.getDomain().getMax()), transformer
                        .getHorizontalPixel(options.getDomain().getMin()));
                // A horizontal line's row comes from its location on the range axis.
                final double y = transformer.getVerticalPixel(location);
                if (segment != null) {
                    xStart = Math.max(xStart, Math.min(transformer.getHorizontalPixel(segment.getMin()), transformer.getHorizontalPixel(segment.getMax())));
                }
                endPoints[0] = new Point2D.Double(xStart, y);

                double xEnd = Math.max(transformer.getHorizontalPixel(options.getDomain().getMax()), transformer
                        .getHorizontalPixel(options.getDomain().getMin()));
                if (segment != null) {
                    xEnd = Math.min(xEnd, Math.max(transformer.getHorizontalPixel(segment.getMin()), transformer.getHorizontalPixel(segment.getMax())));
                }
                endPoints[1] = new Point2D.Double(xEnd, y);
                break;
        }
        return endPoints;
    }

    @Override
    public double distance(final Point2D point, final RenderOptions options, final Transformer transformer) {
        final Point2D[] endPoints = createEndPoints(options, transformer);
        // The pixel distance to the drawn segment, measured to the nearer end when the point lies
        // beyond one, is truncated to a whole number, so 3.7 becomes 3.0.
        return (int) Line2D.ptSegDist(endPoints[0].getX(), endPoints[0].getY(), endPoints[1].getX(), endPoints[1].getY(), point.getX(), point.getY());
    }

    public double getLocation() {
        return location;
    }

    /**
     * The value is not clamped, and listeners are notified even when it is unchanged.
     */
    public void setLocation(final double location) {
        this.location = location;
        fireChangeEvent();
    }

    public void setFixed(final boolean fixed) {
        this.fixed = fixed;
    }
}
