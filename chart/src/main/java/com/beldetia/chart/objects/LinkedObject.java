/*
 * Draws a chart object that an arrow can tie to a point in chart (real) coordinates, and lets the
 * user drag the object with the mouse. The arrow is an Anchor that runs from the object's top-left
 * pixel to the real point, and setLocation moves its start along with the object. At paint time a
 * copy of the arrow starts instead where the line from the real point to the object's centre
 * crosses the object's border. The mouse adapter is registered both as a mouse listener and as a
 * motion listener, and it is swapped as a pair.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class LinkedObject extends AbstractChartObject{

    /**
     * Null until setAnchor is called. While it is null, paint draws no arrow and getAnchor throws
     * NullPointerException.
     */
    protected Anchor anchor;
    /**
     * Kept so that the same listener can be unregistered from both lists when it is replaced.
     */
    protected MouseAdapter mouseAdapter;

    public LinkedObject(){
        this.setMouseAdapter(new LinkedMouseAdapter(this));
    }

    /**
     * Unregisters the previous adapter before adding the new one, so a replaced adapter stops
     * getting events. Passing null only detaches the current adapter.
     */
    public void setMouseAdapter(MouseAdapter mouseAdapter) {
        if (this.mouseAdapter != null){
            this.removeMouseListener(this.mouseAdapter);
            this.removeMouseMotionListener(this.mouseAdapter);
        }
        this.mouseAdapter = mouseAdapter;
        if (mouseAdapter != null){
            this.addMouseListener(mouseAdapter);
            this.addMouseMotionListener(mouseAdapter);
        }
    }

    public void setAnchor(Point2D anchor){
        // The arrow starts at the current top-left of the bounds, so the location should be set
        // before the anchor, as LinkedText's constructor does.
        this.anchor = new Anchor(this.getBounds().getLocation(), anchor, Anchor.AnchorType.PIXEL_TO_REAL_ARROW);
    }

    public Point2D getAnchor(){
        return this.anchor.getTo();
    }

    public void setLocation(Point location){
        super.setLocation(location);
        if (anchor != null){
            anchor.setFrom(location);
        }
    }

    @Override
    public void paint(Graphics g, RenderOptions ro, Transformer transformer) {
        if (anchor != null){
            // Paints a clone with the moved start, so repainting never changes the stored arrow,
            // which keeps its top-left start.
            Point2D intersection = findEdgeIntersection(this.getBounds(), transformer);
            if (intersection != null){
                Anchor displayAnchor = this.anchor.cloneAnchor();
                displayAnchor.setFrom(intersection);
                displayAnchor.paint(g, ro, transformer);
            }else{
                // No edge is crossed when the real point lies inside the rectangle; the stored
                // arrow is then drawn from the top-left corner.
                anchor.paint(g, ro, transformer);
            }
        }
    }

    private Point2D findEdgeIntersection(Rectangle2D rect, Transformer transformer){
        if (rect == null){
            return null;
        }
        // Converts the real point to pixels so that the line and the rectangle edges share one
        // coordinate space.
        double x1 = transformer.getHorizontalPixel(this.getAnchor().getX());
        double y1 = transformer.getVerticalPixel(this.getAnchor().getY());

        Line2D.Double l = new Line2D.Double(x1, y1, rect.getCenterX(), rect.getCenterY());
        // e1 lies along maxY, e2 along minY, e3 along minX and e4 along maxX.
        Line2D.Double e1 = new Line2D.Double(rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY());
        Line2D.Double e2 = new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY());
        Line2D.Double e3 = new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMinX(), rect.getMaxY());
        Line2D.Double e4 = new Line2D.Double(rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
        // Edges are tried in the order minY, maxY, minX, maxX, and the first hit is returned. A
        // segment from an outside point to the centre crosses the convex border once, or touches
        // two edges at the same corner point.
        for (Line2D.Double e : new Line2D.Double[]{e2, e1, e3, e4}) {
            if (this.intersection(l, e) != null){
                return this.intersection(l, e);
            }
        }
        return null;
    }

    /**
     * Calculates the intersect point of two lines.
     * Unfortunately, Line2D.java doesn't provides any functions like this, so we have to implement on ourself
     * @param l1 Line
     * @param l2 Line
     * @return The intersection point, or NULL if there is no intersection point
     */
    private static Point2D.Double intersection(Line2D l1, Line2D l2) {
        // Cross-product denominator of the line-line intersection; zero means the lines are
        // parallel or collinear.
        double d = (l1.getX1() - l1.getX2()) * (l2.getY1() - l2.getY2()) - (l1.getY1() - l1.getY2()) * (l2.getX1() - l2.getX2());
        if (d == 0) return null;

        // Gives the crossing of the infinite lines. For example, l1 (0,0)-(10,10) and l2
        // (0,5)-(10,5) give d=-100 and xi=yi=(-500)/(-100)=5, so the point is (5,5).
        double xi = ((l2.getX1() - l2.getX2()) * (l1.getX1() * l1.getY2() - l1.getY1() * l1.getX2()) - (l1.getX1() - l1.getX2()) * (l2.getX1() * l2.getY2() - l2.getY1() * l2.getX2())) / d;
        double yi = ((l2.getY1() - l2.getY2()) * (l1.getX1() * l1.getY2() - l1.getY1() * l1.getX2()) - (l1.getY1() - l1.getY2()) * (l2.getX1() * l2.getY2() - l2.getY1() * l2.getX2())) / d;

        // y is checked against the first line's span: a vertical second line has a single x value,
        // and a vertical first line would otherwise meet the edge behind it too.
        if (yi < Math.min(l1.getY1(), l1.getY2()) || yi > Math.max(l1.getY1(), l1.getY2())){
            //Point is outside the line
            return null;
        }

        Point2D.Double p = new Point2D.Double(xi,yi);
        // The x value must lie inside both segments' x ranges, so a crossing on an extension of
        // either segment is rejected.
        if (xi < Math.min(l1.getX1(),l1.getX2()) || xi > Math.max(l1.getX1(),l1.getX2())) return null;
        if (xi < Math.min(l2.getX1(),l2.getX2()) || xi > Math.max(l2.getX1(),l2.getX2())) return null;

        return p;
    }

    /**
     * Default adapter: a drag re-centres the object on the pointer.
     */
    public static class LinkedMouseAdapter extends MouseAdapter{
        private final LinkedObject linkedObject;

        public LinkedMouseAdapter(LinkedObject linkedObject) {
            this.linkedObject = linkedObject;
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // Subtracting half of the width and half of the height centres the object on the
            // pointer. For example, a 100x40 object dragged to (300,200) gets its top-left at
            // (250,180).
            linkedObject.setLocation(new Point(e.getPoint().x-linkedObject.getBounds().width/2,
                    e.getPoint().y-linkedObject.getBounds().height/2));
            e.getComponent().repaint();
        }
    }

}
