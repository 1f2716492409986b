package com.beldetia.chart.gui;

import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.ChartEntry;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * The legend of the chart. The user can add information to the legend which is
 * viewed in the legend with a certain color and type.
 */
public class Legend {

    /**
     * The chart's name is displayed on the top of the legend.
     */
    private final Chart chart;

    /**
     * The type of the entries in the legend.
     */
    public static enum EntryType {

        /**
         * The legend entry is shown as a line.
         */
        LINE,
        /**
         * The legend entry is shown as a point.
         */
        POINT,
        /**
         * The legend entry is shown as a cross.
         */
        CROSS,
        /**
         * The legend entry is shown as a circle.
         */
        CIRCLE,
        /**
         * The legend entry is shown as a triangle.
         */
        TRIANGLE,
        /**
         * The legend entry is shown as a rectangle.
         */
        RECTANGLE,
        /**
         * The legend entry is shown as a color block.
         */
        COLOR;
    }
    /**
     * The font of the legend.
     */
    private Font font;
    /**
     * The color of the text: the title and the entries' labels.
     */
    private Color foregroundColor = Color.black;
    /**
     * The color of the legend's frame.
     */
    private Color outlineColor = Color.black;
    /**
     * The background color of the legend.
     */
    private Color backgroundColor = Color.white;
    /**
     * The opacity of the legend.
     */
    private static final float OPACITY = .7f;
    /**
     * The width of the icon (line, point, cros) representing the legend.
     */
    private static final int LINE_WIDTH = 35;
    /**
     * The margin around legend elements.
     */
    private static final int DISTANCE = 10;
    /**
     * The name of the legend is displayed in the title. If the chart has no name
     * the following string is used.
     */
    private static final String SIMPLE_TITLE = "Legend";
    /**
     * The title of the legend is made of prefix of this string concatenated with
     * the chart's name.
     */
    private static final String TITLE_PREFIX = "Legend of ";
    /**
     * The title of the legend is displayed in the top of the legend.
     */
    private final String title;
    /**
     * A legend can be collapsed or expended. By default it is enabled.
     */
    private boolean enabled = true;

    /**
     * Initializes the legend belonging to the argument chart. The title of the
     * chart is stored on initialization and not changed later.
     * @param chart the chart the legend is related to
     */
    public Legend(final Chart chart) {
        // The title is computed once here, so renaming the chart later does not change it. A null
        // name gives "Legend", and a chart named "A" gives "Legend of A". A null chart throws
        // here.
        this.chart = chart;
        this.title = chart.getName() == null ? SIMPLE_TITLE : TITLE_PREFIX + chart.getName();
    }

    /**
     * Paints the legend at the given location. If the legend is collapsed,
     * then only a small triangle is painted.
     * @param graphics double buffer object.
     * @param location top left corner of the legend
     */
    public void paint(final Graphics graphics, final Point2D location) {
        // Works on a copy, so the stroke, composite and font changes below do not leak into the
        // caller's graphics. The copy is disposed at the end.
        final Graphics2D g2 = (Graphics2D) graphics.create();
        // getBounds returns a rectangle at the origin, so it is moved to the requested corner. The
        // casts truncate fractional coordinates.
        final Rectangle r = getBounds(g2);
        r.setLocation((int) location.getX(), (int) location.getY());

        g2.setStroke(new BasicStroke());
        // The 0.7 alpha applies to everything painted afterwards, including the title, labels and
        // icons, not only the background.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, OPACITY));

        g2.setColor(backgroundColor);
        g2.fillRoundRect(r.x, r.y, r.width, r.height, DISTANCE, DISTANCE);
        g2.setColor(outlineColor);
        g2.drawRoundRect(r.x, r.y, r.width, r.height, DISTANCE, DISTANCE);

        if (enabled) {
            g2.setColor(foregroundColor);
            if (font != null) {
                g2.setFont(font);
            }
            // The title is bold, based on the configured font or the graphics' current font when
            // none is set. getBounds measures it the same way, and the two must stay in step or
            // the frame will not fit the text.
            g2.setFont(g2.getFont().deriveFont(Font.BOLD));
            // The caller's Point2D is mutated. It serves as the moving text baseline, and after
            // painting it lies below the last entry. For a font height of 16, the first baseline
            // is 10 + 8 = 18 pixels below the top.
            location.setLocation(location.getX() + DISTANCE, location.getY() + g2.getFontMetrics().getHeight() / 2 + DISTANCE);
            g2.drawString(title, (int) location.getX(), (int) location.getY());

            location.setLocation(location.getX(), location.getY() + g2.getFontMetrics().getHeight() + DISTANCE);
            // Entries use the plain style. getBounds measures label widths in plain as well.
            g2.setFont(g2.getFont().deriveFont(Font.PLAIN));
            g2.setStroke(new BasicStroke(1.5f));

            // Entries are painted in chart order, then in map iteration order. Null or empty keys
            // are skipped here and in getBounds alike, so the height computed there matches the
            // lines drawn.
            for (final ChartEntry e : chart) {
                final Map<String, LegendEntry> info = e.getLegendInfo();
                if (info != null) {
                    for (final String key : info.keySet()) {
                        if (key != null && !key.isEmpty()) {
                            // The icon offset is the frame width minus both margins and the icon
                            // width. With the width from getBounds, this leaves a 10 pixel gap
                            // after the widest label and a 10 pixel right margin.
                            paintEntry(g2, key, info.get(key), location, r.width - DISTANCE * 2 - LINE_WIDTH);
                        }
                    }
                }
            }
        } else {
            // The collapsed marker is drawn in the outline color, which is still set on g2. It is
            // a right triangle with 10 pixel legs, inset 5 pixels inside the 20x20 collapsed
            // frame.
            final GeneralPath p = new GeneralPath();
            p.moveTo(r.x + DISTANCE / 2, r.y + DISTANCE / 2);
            p.lineTo(r.x + DISTANCE / 2, r.y + DISTANCE / 2 + DISTANCE);
            p.lineTo(r.x + DISTANCE / 2 + DISTANCE, r.y + DISTANCE / 2 + DISTANCE);
            g2.fill(p);
        }
        g2.dispose();
    }

    /**
     * Paints an entry in the legend.
     * @param g2 double-buffer graphics object.
     * @param key the name of the entry
     * @param entry the object storing entry type and color.
     * @param location the text position of the entry; moved to the next line afterwards.
     * @param w the horizontal offset of the entry's icon from the text position.
     */
    private void paintEntry(final Graphics2D g2, final String key, final LegendEntry entry, final Point2D location, final int w) {
        g2.drawString(key, (int) location.getX(), (int) location.getY());
        // The icon box starts at the top of the text line (baseline minus max ascent) and is one
        // line tall, so icons line up vertically with their labels.
        entry.paint(g2, new Rectangle((int) location.getX() + w, (int) location.getY() - g2.getFontMetrics().getMaxAscent(),
                LINE_WIDTH, g2.getFontMetrics().getHeight()));

        // Restores the label color for the next entry.
        g2.setColor(foregroundColor);
        // Each entry advances by one line plus DISTANCE. getBounds adds exactly this step per
        // entry.
        location.setLocation(location.getX(), location.getY() + g2.getFontMetrics().getHeight() + DISTANCE);
    }

    /**
     * Returns the bounding rectangle of the legend. A collapsed legend has
     * reduced size (20x20) too.
     * @param g graphics object used to access font metrics.
     * @return the bounding rectangle of the legend
     */
    public Rectangle getBounds(final Graphics g) {
        // Uses a copy so the font changes made for measuring do not affect the caller's graphics.
        final Graphics2D g2 = (Graphics2D) g.create();
        if (font != null) {
            g2.setFont(font);
        }
        g2.setFont(g2.getFont().deriveFont(Font.BOLD));

        if (enabled) {
            int width = g2.getFontMetrics().stringWidth(title);
            // The title line's height is taken from the plain font, the same font the entries use.
            g2.setFont(g2.getFont().deriveFont(Font.PLAIN));
            int height = g2.getFontMetrics().getHeight();

            for (final ChartEntry e : chart) {
                final Map<String, LegendEntry> info = e.getLegendInfo();
                if (info != null) {
                    for (final String key : info.keySet()) {
                        if (key != null && !key.isEmpty()) {
                            width = Math.max(width, g2.getFontMetrics().stringWidth(key));
                            height += g2.getFontMetrics().getHeight() + DISTANCE;
                        }
                    }
                }
            }
            // Adds three margins (left, between text and icon, right) plus the icon width. For a
            // widest text of 80 pixels, the width is 80 + 30 + 35 = 145.
            g2.dispose();
            return new Rectangle(0, 0, width + DISTANCE * 3 + LINE_WIDTH, height + DISTANCE);
        } else {
            // The collapsed size must hold the triangle drawn by paint.
            g2.dispose();
            return new Rectangle(0, 0, 2 * DISTANCE, 2 * DISTANCE);
        }
    }

    /**
     * Sets the legend's background color.
     * @param backgroundColor background color of the legend
     */
    public void setBackground(final Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Sets the legend's foreground color.
     * @param foregroundColor foreground color of the legend
     */
    public void setForeground(final Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * Sets the outline color of the legend. This color can differ from 
     * the foreground color.
     * @param outline outline color of the legend
     */
    public void setOutline(final Color outline) {
        this.outlineColor = outline;
    }

    /**
     * Sets the font of all legend elements.
     * @param font font of all legend elements
     */
    public void setFont(final Font font) {
        this.font = font;
    }

    /**
     * Sets the expended/collapsed state of the legend.
     * @param enabled if it is true the legend is expended.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Entry information storage.
     */
    public static final class LegendEntry {

        /**
         * The entry icon's color.
         */
        private Color color = Color.black;
        /**
         * The entry icon's type.
         */
        private EntryType type = EntryType.LINE;

        /**
         * Initializes the entry with the color.
         * @param color the entry's icon's color
         */
        public LegendEntry(final Color color) {
            setColor(color);
        }

        /**
         * Initializes the type and color of legend entry
         * @param color legend entry color
         * @param type legend entry type.
         */
        public LegendEntry(final Color color, final EntryType type) {
            // The color is set first through the single-argument constructor. Without a type
            // argument, an entry stays LINE.
            this(color);
            this.type = type;
        }

        /**
         * Returns the color of the entry's icon.
         * @return the color of the entry's icon
         */
        public Color getColor() {
            return color;
        }

        /**
         * Sets the color of the entry's icon.
         * @param color the color of the entry's icon
         */
        public void setColor(final Color color) {
            this.color = color;
        }

        /**
         * Returns the type of the entry's icon.
         * @return the type of the entry's icon
         */
        public EntryType getType() {
            return type;
        }

        /**
         * Sets the type of the entry's icon.
         * @param type the type of the entry's icon
         */
        public void setType(final EntryType type) {
            this.type = type;
        }

        /**
         * Paints the icon of the entry to the graphics context at the position
         * defined by the rectangle.
         * @param g double buffer context
         * @param r the position of the icon
         */
        public void paint(final Graphics g, final Rectangle r) {
            final Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(color);
            switch (type) {
                case LINE:
                    // The line's height comes from the graphics' font, not from r. With the font
                    // used by the legend, this is the vertical middle of the icon box. The line is
                    // always LINE_WIDTH long, whatever r.width is.
                    final int y = g2.getFontMetrics().getHeight() / 2;
                    g2.drawLine(r.x, r.y + y, r.x + LINE_WIDTH, r.y + y);
                    break;
                case POINT:
                    // The marker size is the box height minus 2, capped at LINE_WIDTH, and
                    // centered in the box. For r 35x16, this gives a 14 pixel circle offset 10
                    // pixels horizontally and 1 pixel vertically.
                    final int pw = Math.min(LINE_WIDTH, r.height - 2);
                    g2.fillOval(r.x + (r.width - pw) / 2, r.y + (r.height - pw) / 2, pw, pw);
                    break;
                case CIRCLE:
                    final int cw = Math.min(LINE_WIDTH, r.height - 2);
                    g2.drawOval(r.x + (r.width - cw) / 2, r.y + (r.height - cw) / 2, cw, cw);
                    break;
                case CROSS:
                    final int cw2 = Math.min(LINE_WIDTH, r.height - 2);
                    // Both arms share one length derived from the height. Each arm is centered
                    // along its own axis.
                    g2.drawLine((int) r.getCenterX(), r.y + (r.height - cw2) / 2,
                            (int) r.getCenterX(), r.y + r.height - (r.height - cw2) / 2);
                    g2.drawLine(r.x + (r.width - cw2) / 2, (int) r.getCenterY(),
                            r.x + r.width - (r.width - cw2) / 2, (int) r.getCenterY());
                    break;
                case RECTANGLE:
                    final int rw = Math.min(LINE_WIDTH, r.height - 2);
                    g2.fillRect(r.x + (r.width - rw) / 2, r.y + (r.height - rw) / 2, rw, rw);
                    break;
                case TRIANGLE:
                    final int tw = Math.min(LINE_WIDTH, r.height - 2);
                    final int w0 = (r.width - tw) / 2;
                    final int h0 = (r.height - tw) / 2;
                    // The apex is at the top center and the base along the bottom, within the same
                    // centered square as the other markers.
                    g2.fillPolygon(
                            new int[]{r.x + w0, (int) r.getCenterX(), r.x + r.width - w0},
                            new int[]{r.y + r.height - h0, r.y + h0, r.y + r.height - h0},
                            3);
                    break;
                default:
                    // COLOR and any other type fill a block one pixel inside the box top,
                    // LINE_WIDTH wide.
                    g2.fillRect(r.x + 1, r.y + 1, LINE_WIDTH, r.height - 2);
                    break;
            }
            g2.dispose();
        }
    }
}
