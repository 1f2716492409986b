/*
 * Draws a text label at a point in chart (real) coordinates, with an optional background and
 * outline that share one alpha, and lets the user drag the label unless it is fixed. Each paint
 * converts the point to pixels, shifts the box by the alignment, updates the object's size, then
 * draws the background, the outline and the text in that order. distance measures how far a pixel
 * point lies from that box, and it returns Double.MAX_VALUE until the first paint. setLocation
 * fires a change event.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.gui.AbstractChartComponent;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.LabelRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * TextDisplay is a movable text element on the chart.
 */
public class TextDisplay extends AbstractChartObject {
    private String text;
    private Font font;
    private Color fontColor = Color.black;

    private Color outlineColor = null;
    private Color backgroundColor = null;
    /**
     * Applied to the background and outline colours but not to the text. The Color constructor
     * throws on values outside 0-255 when painting.
     */
    private int alpha = 255;

    private ChartObject.VerticalAlignment verticalAlignment = ChartObject.VerticalAlignment.TOP;
    private ChartObject.HorizontalAlignment horizontalAlignment = ChartObject.HorizontalAlignment.LEFT;

    /**
     * Real coordinates of the point; the alignment decides which corner or side centre of the box
     * sits on it.
     */
    private double x = 0;
    private double y = 0;
    private static final int PADDING = 2;
    /**
     * The Graphics copy from the last paint. distance treats null as not painted yet, and the next
     * paint disposes the copy.
     */
    private Graphics2D lastGraphics;
    private final LabelRenderer labelRenderer = new LabelRenderer();
    private boolean fixed = false;

    public TextDisplay(double x, double y, String text){
        this.x = x;
        this.y = y;
        this.text = text;

        // Converts the pointer pixel back to chart coordinates with the component's transformer,
        // so the point follows the mouse. The cast requires the event's component to be an
        // AbstractChartComponent.
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (fixed == false){
                    Transformer transformer = ((AbstractChartComponent) e.getComponent()).getTransformer();
                    setLocation(new Point2D.Double(transformer.getDomainElement(e.getX()), transformer.getRangeElement(e.getY())));
                    e.getComponent().repaint();
                }
            }
        });
    }

    public TextDisplay(double x, double y, String text, Font f) {
        this(x, y, text);
        this.font = f;
    }

    public void setText(String text){
        this.text = text;
    }

    public void setFont(Font f){
        this.font = f;
    }

    public void setFontColor(Color fontColor){
        this.fontColor = fontColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setVerticalAlignment(ChartObject.VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }
    public void setHorizontalAlignment(ChartObject.HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void paint(Graphics g, RenderOptions ro, Transformer transformer) {
        if (this.lastGraphics != null){
            lastGraphics.dispose();
        }
        Graphics2D g2 = (Graphics2D) g.create();
        // The font reaches the renderer before layoutRectangle measures the text, so the box fits
        // that font.
        if (font != null){
            g2.setFont(font);
            labelRenderer.setFont(font);
        }
        Rectangle rect = layoutRectangle(transformer);

        this.setSize(rect.width, rect.height);
        this.setLocation(rect.getLocation());

        if (backgroundColor != null){
            // Rebuilds the colour with the alpha field, which replaces any alpha that
            // backgroundColor already had.
            g2.setColor(new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), alpha));
            g2.fillRoundRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight(), 3, 3);
        }

        if (outlineColor != null){
            g2.setColor(outlineColor);
            g2.setColor(new Color(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), alpha));
            g2.drawRoundRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight(), 3, 3);
        }

        g2.setColor(fontColor);
        // PADDING shifts the text in by the same amount that was added twice to the width and
        // height.
        this.labelRenderer.drawText(g2, (int)rect.getX()+PADDING, (int)rect.getY()+PADDING, text);
        lastGraphics = g2;
    }

    /**
     * For example, a point at pixel (100,50) with 40x12 text gives a 44x16 box. CENTER vertically
     * gives y1=50-8=42, RIGHT gives x1=100-44=56, so the result is (56,42,44,16).
     */
    private Rectangle layoutRectangle(Transformer transformer) {
        double x1 = transformer.getHorizontalPixel(x);
        double y1 = transformer.getVerticalPixel(y);

        double xOffset = 0;
        double yOffset = 0;
        Dimension dim = labelRenderer.getSize(text);
        double width = dim.getWidth()+PADDING*2;
        double height = dim.getHeight()+PADDING*2;

        switch (verticalAlignment){
            case TOP: {break;}
            case BOTTOM: {y1 -= height;break;}
            case CENTER: {y1 -= height/2;break;}
        }
        switch (horizontalAlignment){
            case LEFT: {break;}
            case CENTER: {x1 -= width/2; break;}
            case RIGHT: {x1 -= width; break;}
        }
        // The int casts truncate the fractional pixel values.
        return new Rectangle((int)x1, (int)y1, (int)width, (int)height);
    }

    /**
     * Pixel distance from the point to the box: 0 inside, the nearer vertical side when the point
     * is level with the box, the nearer horizontal side when it is above or below, and otherwise
     * the nearest corner.
     */
    public double distance(Point2D point, RenderOptions ro, Transformer transformer) {
        if (lastGraphics == null){
            // Before the first paint the label reports the largest possible distance.
            return Double.MAX_VALUE;
        }

        Rectangle2D rect = layoutRectangle(transformer);

        if (rect.contains(point)){
            return 0;
        }else if (rect.getMinY() <= point.getY() && point.getY() <= rect.getMaxY()){
            // For example, with the box spanning x 10 to 60 and the point at x 70 and level with
            // it, the result is min(60,10)=10.
            return Math.min(Math.abs(point.getX()-rect.getMinX()),
                    Math.abs(point.getX()-rect.getMaxX()));
        }else if (rect.getMinX() <= point.getX() && point.getX() <= rect.getMaxX()){
            return Math.min(Math.abs(point.getY()-rect.getMinY()),
                    Math.abs(point.getY()-rect.getMaxY()));
        }else{
            // For example, with the nearest corner at (60,30) and the point at (63,34), the result
            // is the 3-4-5 distance, 5.
            double min = Double.MAX_VALUE;
            if (point.distance(rect.getMinX(), rect.getMinY()) < min){
                min = point.distance(rect.getMinX(), rect.getMinY());
            }
            if (point.distance(rect.getMinX(), rect.getMaxY()) < min){
                min = point.distance(rect.getMinX(), rect.getMaxY());
            }
            if (point.distance(rect.getMaxX(), rect.getMinY()) < min){
                min = point.distance(rect.getMaxX(), rect.getMinY());
            }
            if (point.distance(rect.getMaxX(), rect.getMaxY()) < min){
                min = point.distance(rect.getMaxX(), rect.getMaxY());
            }
            return min;
        }
    }

    /**
     * Stores chart coordinates, not pixels; the next paint recomputes the pixel box.
     */
    public void setLocation(Point2D location){
        this.x = location.getX();
        this.y = location.getY();
        this.fireChangeEvent();
    }

    public Point2D getLocation(){
        // Returns a new point each time, so changing it does not move the label.
        return new Point2D.Double(this.x, this.y);
    }

    /**
     * Prevents the object from being moved by dragging it.
     * @param fixed If set to true, the object cannot be moved by dragging with mouse.
     */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
