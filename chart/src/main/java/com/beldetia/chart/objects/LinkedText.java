/*
 * Draws a text label in a rounded, half-transparent box that an arrow links to a chart point, and
 * that WindowObject's mouse handling can close, move and resize. The size starts at 0x0, and the
 * first paint measures the text to set it. Every location change fires a change event. The paint
 * order is inherited: arrow, background, text with the close control, then outline.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.LabelRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

public class LinkedText extends WindowObject {

    private String text;
    private Font font;
    private Color fontColor = Color.black;

    /**
     * The Graphics copy made by the previous paintControls, which the next call disposes.
     */
    private Graphics2D lastGraphics;
    private final LabelRenderer labelRenderer = new LabelRenderer();

    public LinkedText(Chart chart, String text, Point location, Point2D anchor) {
        super(chart);
        this.setLocation(location);
        this.setAnchor(anchor);
        // A zero size makes the first paint measure the text, because paint remeasures whenever
        // the width or height is 10 or less.
        this.setSize(0,0);
        // White at alpha 128, so the chart shows through the box.
        this.setBackground(new Color(255,255,255,128));
        this.text = text;
    }

    public void setLocation(Point location) {
        super.setLocation(location);
        // Fires after the arrow start has moved too, so listeners see the updated position.
        this.fireChangeEvent();
    }

    @Override
    public void paint(Graphics g, RenderOptions ro, Transformer transformer) {
        // Only sizes of 10 pixels or less are recomputed. A size of 30 or more, chosen by dragging
        // a corner, is kept even after setText or setFont.
        if (this.getBounds().width <= 10 || this.getBounds().height <= 10){
            Rectangle b = this.calculateBounds(g, ro, transformer);
            this.setSize(b.width, b.height);
        }
        super.paint(g, ro, transformer);
    }

    @Override
    protected void paintControls(Graphics g, RenderOptions ro, Transformer transformer) {
        if (this.lastGraphics != null){
            lastGraphics.dispose();
        }
        Graphics2D g2 = (Graphics2D) g.create();
        if (font != null){
            g2.setFont(font);
            labelRenderer.setFont(font);
        }
        g2.setColor(fontColor);
        // The text starts 5 pixels in from the top-left, which matches the 10 pixels that
        // calculateBounds adds to each dimension.
        this.labelRenderer.drawText(g2, (int) this.getBounds().getX()+5, (int) this.getBounds().getY()+5, text);
        lastGraphics = g2;

        // The close control is drawn after the text, so it stays on top.
        super.paintControls(g, ro, transformer);
    }

    @Override
    protected void paintOutline(Graphics g, RenderOptions ro, Transformer transformer) {
        // Replaces WindowObject's square outline with one that has 5-pixel rounded corners,
        // matching the background shape.
        if (this.getOutline() != null){
            Rectangle rect = this.getBounds();
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(this.getOutline());
            g2.setStroke(new BasicStroke(1.2f));
            g2.draw(new RoundRectangle2D.Double(rect.x, rect.y, rect.width, rect.height, 5, 5));
            g2.dispose();
        }
    }

    @Override
    protected void paintBackground(Graphics g, RenderOptions ro, Transformer transformer) {
        if (this.getBackground() != null){
            Rectangle rect = this.getBounds();
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(this.getBackground());
            g2.fill(new RoundRectangle2D.Double(rect.x, rect.y, rect.width, rect.height, 5, 5));
            g2.dispose();
        }
    }

    /**
     * Keeps the current top-left and adds 5 pixels of padding on each side. For example, text
     * measured at 80x14 gives a 90x24 box.
     */
    protected Rectangle calculateBounds(Graphics g, RenderOptions ro, Transformer transformer) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (font != null){
            g2.setFont(font);
            // The font must reach the renderer before getSize, or the text would be measured in
            // the renderer's current font.
            labelRenderer.setFont(font);
        }
        Dimension dim = labelRenderer.getSize(text);
        g2.dispose();
        return new Rectangle(this.getBounds().x, this.getBounds().y, dim.width+10, dim.height+10);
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


}
