/*
 * Draws a linked chart object as a box with a background, an outline and a close button at its top
 * right. Its WindowMouseAdapter makes the box closable, resizable from the corners and movable by
 * dragging. paint draws the inherited arrow first, then the background, the controls and the
 * outline, and subclasses override those three hooks. The adapter remembers which edges the
 * pointer was near at the last mouseMoved, and mousePressed uses that to choose between resizing
 * and the inherited centring move. The controls appear only while the pointer hovers over the box,
 * unless displayControlsOnlyHovering is false or the adapter is not a WindowMouseAdapter.
 */
package com.beldetia.chart.objects;

import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class WindowObject extends LinkedObject{
    /**
     * Inset of the close button from the box edges, and the outward depth of the resize grab zone.
     */
    protected static final int BORDER = 5;
    private static final int HEADER_SIZE = 10;
    private static final int MIN_WIDTH = 30;
    private static final int MIN_HEIGHT = 30;

    protected boolean displayControlsOnlyHovering = true;

    private Color backgroundColor = Color.white;
    private Color outlineColor = Color.black;

    public WindowObject(Chart chart){
        // Replaces the default LinkedMouseAdapter. setMouseAdapter unregisters that adapter, so
        // only this one handles events.
        this.setMouseAdapter(new WindowMouseAdapter(this, chart));
    }

    protected Rectangle getInnerBounds(){
        Rectangle bounds = this.getBounds();
        // Leaves room for the close button on the right. For example, 100x60 at (0,0) gives
        // (5,5,75,50).
        bounds.setBounds(bounds.x+BORDER, bounds.y+BORDER, bounds.width-BORDER*3-HEADER_SIZE, bounds.height-BORDER*2);
        return bounds;
    }

    public void setDisplayControlsOnlyHovering(boolean displayControlsOnlyHovering) {
        this.displayControlsOnlyHovering = displayControlsOnlyHovering;
    }

    @Override
    public void paint(Graphics g, RenderOptions ro, Transformer transformer) {
        super.paint(g, ro, transformer);
        this.paintBackground(g, ro, transformer);
        this.paintControls(g, ro, transformer);
        this.paintOutline(g, ro, transformer);
    }

    protected void paintControls(Graphics g, RenderOptions ro, Transformer transformer) {
        // Any one of the three conditions is enough to show the controls.
        if (displayControlsOnlyHovering == false || !(this.mouseAdapter instanceof WindowMouseAdapter) ||
                ((WindowMouseAdapter) this.mouseAdapter).isHovering() == true){
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setStroke(new BasicStroke(1.2f));
            g2.setColor(Color.black);
            Rectangle bounds = getCloseButtonBounds();
            g2.draw(bounds);
            // The close button is a square with a horizontal bar through its middle, inset 2
            // pixels from each side.
            g2.drawLine(bounds.x+2, (int) bounds.getCenterY(), bounds.x+bounds.width-2, (int) bounds.getCenterY());
            g2.dispose();
        }
    }

    protected void paintOutline(Graphics g, RenderOptions ro, Transformer transformer) {
        if (outlineColor != null){
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(outlineColor);
            g2.setStroke(new BasicStroke(1.2f));
            g2.draw(this.getBounds());
            g2.dispose();
        }
    }

    protected void paintBackground(Graphics g, RenderOptions ro, Transformer transformer) {
        if (backgroundColor != null){
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(backgroundColor);
            g2.fill(this.getBounds());
            g2.dispose();
        }
    }

    protected Rectangle getCloseButtonBounds(){
        Rectangle bounds = this.getBounds();
        // For example, bounds (0,0,100,60) give a close button at (85,5,10,10).
        return new Rectangle(bounds.x + bounds.width - HEADER_SIZE - BORDER, bounds.y + BORDER, HEADER_SIZE, HEADER_SIZE);
    }

    public Color getBackground() {
        return backgroundColor;
    }

    public void setBackground(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getOutline() {
        return outlineColor;
    }

    public void setOutline(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public static class WindowMouseAdapter extends LinkedObject.LinkedMouseAdapter {
        private final WindowObject window;
        private final Chart chart;
        private Point dragStart;
        private boolean dragging = false;
        /**
         * 2 means the left edge, 4 the right edge and -1 neither. verticalHit uses 1 for top, 3
         * for bottom and -1 for neither.
         */
        private int horizontalHit;
        private int verticalHit;
        private boolean hovering = false;

        public WindowMouseAdapter(WindowObject windowObject, Chart chart) {
            super(windowObject);
            this.window = windowObject;
            this.chart = chart;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // A click inside the close button removes this window from the chart.
            if (!dragging && window.getCloseButtonBounds().contains(e.getPoint())){
                chart.removeObject(window);
                e.getComponent().repaint();
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            horizontalHit = horizontalEdge(window.getBounds(), e.getPoint());
            verticalHit = verticalEdge(window.getBounds(), e.getPoint());
            // Top-left and bottom-right corners get the NW resize cursor, and top-right and
            // bottom-left get the NE one.
            if ((horizontalHit == 2 && verticalHit == 1) || (horizontalHit == 4 && verticalHit == 3)) {
                e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            } else if ((horizontalHit == 4 && verticalHit == 1) || (horizontalHit == 2 && verticalHit == 3)) {
                e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (dragging){
                // Movement since the last drag event, because dragStart is reset below, so each
                // event applies only its own step.
                int diffX = e.getPoint().x - dragStart.x;
                int diffY = e.getPoint().y - dragStart.y;
                // The size is changed only while the new width stays above MIN_WIDTH.
                if ((horizontalHit == 2 ? -diffX : diffX) + window.getBounds().width > MIN_WIDTH){
                    // Moving x by diffX and shrinking the width by diffX keeps the right edge
                    // fixed. For example, x=50, w=100 and diffX=10 give x=60 and w=90, with the
                    // right edge staying at 150.
                    if (horizontalHit == 2) {
                        window.setLocation(new Point(window.getBounds().x + diffX, window.getBounds().y));
                        window.setSize(window.getBounds().width - diffX, window.getBounds().height);
                    }
                    if (horizontalHit == 4) {
                        window.setSize(window.getBounds().width + diffX, window.getBounds().height);
                    }
                }
                // The same rule applies to height: dragging the top edge up (negative diffY) grows
                // the height.
                if ((verticalHit == 1 ? -diffY : diffY) + window.getBounds().height > MIN_HEIGHT){
                    if (verticalHit == 1) {
                        window.setLocation(new Point(window.getBounds().x, window.getBounds().y + diffY));
                        window.setSize(window.getBounds().width, window.getBounds().height - diffY);
                    }
                    if (verticalHit == 3) {
                        window.setSize(window.getBounds().width, window.getBounds().height + diffY);
                    }
                }

                dragStart = e.getPoint();
                e.getComponent().repaint();
            }else{
                // When not resizing, the inherited handler centres the whole box on the pointer.
                super.mouseDragged(e);
            }
        }

        public void mousePressed(MouseEvent e) {
            // Both hits are required, so only the four corner zones start a resize; a press
            // anywhere else moves the window.
            if (horizontalHit >= 0 && verticalHit >= 0){
                dragging = true;
                dragStart = e.getPoint();
            }
        }

        public void mouseReleased(MouseEvent e) {
            dragging = false;
        }

        private int horizontalEdge(Rectangle bounds, Point p) {
            // The zone runs from BORDER pixels outside each edge to BORDER/2 (2 in integer
            // division) inside it. For example, x=50 gives 45 to 52. The left edge is tested
            // first.
            if (bounds.x + BORDER/2 >= p.x && bounds.x - BORDER <= p.x) {
                return 2;
            } else if (bounds.x + bounds.width + BORDER >= p.x && bounds.x + bounds.width - BORDER/2 <= p.x) {
                return 4;
            }
            return -1;
        }

        private int verticalEdge(Rectangle bounds, Point p) {
            // The same zones apply vertically: 1 for the top edge and 3 for the bottom edge.
            if (bounds.y + BORDER/2 >= p.y && bounds.y - BORDER <= p.y) {
                return 1;
            } else if (bounds.y + bounds.height + BORDER >= p.y && bounds.y + bounds.height - BORDER/2 <= p.y) {
                return 3;
            }
            return -1;
        }

        public void mouseEntered(MouseEvent e) {
            // paintControls reads hovering, so a repaint makes the close button appear or vanish
            // at once.
            hovering = true;
            e.getComponent().repaint();

        }

        public void mouseExited(MouseEvent e) {
            hovering = false;
            e.getComponent().repaint();
        }

        public boolean isHovering() {
            return hovering;
        }
    }



}
