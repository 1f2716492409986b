/*
 * Draws a line between a pixel point and a point given in data coordinates, optionally with a
 * filled arrow head. paint converts the to point to pixels through the transformer and picks which
 * end is the start by anchor type. It draws on a copy of the graphics and calls drawArrowHead for
 * the two arrow types. cloneAnchor gives a copy whose end points are separate objects from the
 * original's.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Anchor implements Cloneable {

    public static enum AnchorType {

        LINE, PIXEL_TO_REAL_ARROW, REAL_TO_PIXEL_ARROW
    }
    private AnchorType type = AnchorType.LINE;
    private Point2D from;
    private Point2D to;
    private Color color = Color.black;
    /**
     * Triangle with its tip at (0, 5) and its base at y = -5; it is turned so the tip points along
     * the line, away from the start.
     */
    private static final Polygon ARROW_HEAD = new Polygon();

    static {
        ARROW_HEAD.addPoint(0, 5);
        ARROW_HEAD.addPoint(-5, -5);
        ARROW_HEAD.addPoint(5, -5);
    }

    public Anchor(Point2D from, Point2D to) {
        setFrom(from);
        setTo(to);
    }

    public Anchor(Point2D from, Point2D to, AnchorType type) {
        this(from, to);
        this.type = type;
    }

    public void setTo(Point2D to) {
        this.to = to;
    }

    public void setFrom(Point2D from) {
        this.from = from;
    }

    public Point2D getFrom() {
        return from;
    }

    public Point2D getTo() {
        return to;
    }

    public void setAnchorType(AnchorType type) {
        this.type = type;
    }

    /**
     * Only the to point goes through the transformer; from is used as given, so it must already be
     * in pixels.
     */
    public final void paint(Graphics graphics, RenderOptions options, Transformer transformer) {
        Point2D start = null;
        Point2D end = null;
        switch (type) {
            // The line starts at the transformed to point and runs back to from, so the arrow head
            // sits at the data point.
            case PIXEL_TO_REAL_ARROW:
                start = new Point(transformer.getHorizontalPixel(to.getX()),
                        transformer.getVerticalPixel(to.getY()));
                end = from;
                break;
            // Both types share the same start and end; for the real-to-pixel type the head is
            // drawn at from.
            case REAL_TO_PIXEL_ARROW:
            case LINE:
                start = from;
                end = new Point(transformer.getHorizontalPixel(to.getX()),
                        transformer.getVerticalPixel(to.getY()));
                break;
        }
        if (start == null || end == null) {
            return;
        }
        // Hints, stroke and colour are set on a copy that is disposed afterwards, so the caller's
        // graphics keeps its own settings.
        Graphics2D g2 = (Graphics2D) graphics.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setStroke(new BasicStroke(1.5f));
        g2.setColor(color);

        g2.draw(new Line2D.Double(start.getX(), start.getY(), end.getX(), end.getY()));
        if (this.type != AnchorType.LINE) {
            drawArrowHead(g2, start, end);
        }
        g2.dispose();

    }

    private void drawArrowHead(Graphics2D g, Point2D start, Point2D end) {
        g.setStroke(new BasicStroke(1.5f));
        g.setColor(color);
        AffineTransform transform = g.getTransform();
        // This is the angle of the vector from end to start; rotating by the angle minus a quarter
        // turn maps the shape's +y axis onto that vector. For end (0, 0) and start (10, 0) the
        // angle is 0, and the tip lands 5 past the start at (15, 0).
        double angle = Math.atan2(start.getY() - end.getY(), start.getX() - end.getX());

        transform.translate(start.getX(), start.getY());
        transform.rotate(angle - (Math.PI / 2d));
        g.setTransform(transform);
        g.fill(ARROW_HEAD);
        transform.setToIdentity();
        g.setTransform(transform);
    }

    public Anchor cloneAnchor() {
        Anchor anchor = null;
        try {
            anchor = (Anchor) super.clone();
            anchor.type = this.type;
            // The points are rebuilt as new Point2D.Double values, so moving the clone's ends does
            // not touch this anchor. A Point end becomes a Point2D.Double in the copy.
            anchor.from = new Point2D.Double(this.from.getX(), this.from.getY());
            anchor.to = new Point2D.Double(this.to.getX(), this.to.getY());
            anchor.color = this.color;

        } catch (CloneNotSupportedException e) {
            System.out.println("fuck");
        }
        return anchor;
    }
}
