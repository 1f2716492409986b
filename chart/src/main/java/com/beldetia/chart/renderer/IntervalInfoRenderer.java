/*
 * Draws a bracket and a text label for each entry whose data is an IntervalInfo, spanning the
 * interval's min and max on the horizontal axis at the entry's vertical value. render sizes a box
 * for each label. In selective mode it drops labels that touch an earlier one; otherwise
 * resolveOverlap shifts them vertically. It then hands the box to drawLabel. drawLabel paints the
 * bracket and the text and records the box in placedLabels, which intersectsAny and resolveOverlap
 * read, so a box only affects later labels of the same render call. applyProperties sets the
 * colors, side, orientation and mode that the next render uses.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.IntervalInfo;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Renderer for {@link IntervalInfo} data sources
 */
public class IntervalInfoRenderer implements DataSetRenderer {
  public static final String PROPERTY_ORIENTATION = "orientation";
  public static final String PROPERTY_SELECTIVE_RENDERING = "selective";

  /**
   * Color of the bracket; null skips the bracket but still draws the text.
   */
  private Color outline = Color.lightGray;
  private Color fontColor = Color.black;
  private static final int MINIMUM_INTERVAL_WIDTH = 20;

  /**
   * Holds the final bounds of every label drawn in the current render call, so later labels of
   * that call are pushed aside or suppressed.
   */
  private final List<Rectangle> placedLabels = new ArrayList<>();
  private static final int SELECTION_HEIGHT = 4;

  /**
   * TOP puts the label box above the entry's vertical pixel; any other value puts it below, with
   * the bracket along the box's top edge.
   */
  private int locationPolicy = SwingConstants.TOP;

  public static final String PROPERTY_LOCATION = "location";
  /**
   * HORIZONTAL draws the text left to right; drawLabel draws any other value rotated a quarter
   * turn so it runs bottom to top.
   */
  private int orientation = SwingConstants.HORIZONTAL;
  /**
   * When true, a label that would overlap an earlier one is skipped instead of moved.
   */
  private boolean selective = false;

  public IntervalInfoRenderer() {

  }


  @Override
  public void render(Graphics g, DataSet<?> dataSet, Transformer transformer) {
    // Works on a copy so color and rotation changes don't reach the caller's Graphics; the copy is
    // disposed at the end.
    Graphics2D g2d = (Graphics2D) g.create();
    // Boxes from a previous call must not block or shift this call's labels.
    placedLabels.clear();
    for (final DataSetEntry<?> entry : dataSet) {
      // Exact class match, so subclasses of IntervalInfo are skipped along with other data.
      if (entry.getData().getClass().equals(IntervalInfo.class)) {
        IntervalInfo info = (IntervalInfo) entry.getData();
        int x1 = transformer.getHorizontalPixel(info.interval.getMin().doubleValue());
        int x2 = transformer.getHorizontalPixel(info.interval.getMax().doubleValue());
        // The pixels of min and max may come out in either order, so the left edge and the width
        // are taken whatever that order is.
        int x = Math.min(x1, x2);
        int y = transformer.getVerticalPixel(entry.getValue());
        int w = Math.abs(x2 - x1);

        // descLength is the label's horizontal extent and h its vertical one: text width and font
        // height when horizontal, swapped when the text is rotated.
        int descLength = orientation == SwingConstants.HORIZONTAL ? g2d.getFontMetrics().stringWidth(info.data.toString()) :
            g2d.getFontMetrics().getHeight();
        int h = orientation == SwingConstants.VERTICAL ? g2d.getFontMetrics().stringWidth(info.data.toString()) :
            g2d.getFontMetrics().getHeight();
        // A label wider than its interval widens the box equally on both sides; for w 10 and
        // descLength 30, x moves left by 10 and the box is 30 wide, keeping the interval centered.
        if (w < descLength) {
          x -= (descLength - w) / 2;
        }
        if (locationPolicy == SwingConstants.TOP) {
          // Above the point the box is lifted by its full height h + 8, so its bottom edge lands
          // on the entry's vertical pixel.
          y -= h + SELECTION_HEIGHT * 2;
        }
        // The height adds room for the bracket: SELECTION_HEIGHT for the end ticks plus the same
        // again for the center tick.
        Rectangle bounds = new Rectangle(x, y, Math.max(w, descLength), h + SELECTION_HEIGHT * 2);
        if (selective) {
          // No overlap resolution
          // Only render labels without intersection
          if (!intersectsAny(bounds)) {
            drawLabel(g2d, info, bounds, locationPolicy, w);
          }
        } else {
          // resolveOverlap moves this box and drawLabel stores the moved box, so later labels are
          // checked against where this one was actually drawn.
          drawLabel(g2d, info, resolveOverlap(bounds, locationPolicy), locationPolicy, w);
        }
      }
    }
    g2d.dispose();
  }

  /**
   * Returns true as soon as one stored box intersects; with no stored boxes the answer is false.
   */
  private boolean intersectsAny(Rectangle bounds) {
    boolean intersects = false;
    for (Rectangle placedLabel : placedLabels) {
      if (placedLabel.intersects(bounds)) {
        intersects = true;
        break;
      }
    }
    return intersects;
  }

  /**
   * Resolves overlap by moving the actual rectangle or leaves it untouched if there is no overlapping
   *
   * @param rect    the rectangle that might have an overlap
   * @param overlapResolution method of overlap resolution
   * @return rectangle of the interval with minimal overlapping to other placed labels
   */
  private Rectangle resolveOverlap(Rectangle rect, int overlapResolution) {
    // top/bottom above/below
    for (Rectangle placedLabel : placedLabels) {
      // Repeats until this placed label is cleared. Example: placed y 0–20 and rect y 10–30 give
      // shift 10 (rect 0–20), then shift 20 (rect -20–0), where only the edges touch. TOP moves up
      // and any other location, placed below like BOTTOM, moves down.
      while (placedLabel.intersects(rect)) {
        // The shift is the smaller of the two overlap depths; stored boxes are visited once in
        // drawing order, and the box passed in is moved in place and returned as the same object.
        switch (overlapResolution) {
          case SwingConstants.TOP: {
            int shift = (int) Math.min(placedLabel.getMaxY() - rect.getMinY(), rect.getMaxY() - placedLabel.getMinY());
            rect.setLocation(rect.getLocation().x, rect.getLocation().y - shift);
            break;
          }
          default: {
            int shift = (int) Math.min(placedLabel.getMaxY() - rect.getMinY(), rect.getMaxY() - placedLabel.getMinY());
            rect.setLocation(rect.getLocation().x, rect.getLocation().y + shift);
            break;
          }
        }
      }
    }
    return rect;
  }

  private void drawLabel(Graphics2D g2d, IntervalInfo info, Rectangle bounds, int location, int w) {
    GeneralPath path = new GeneralPath();
    // The bracket spans w pixels centered on the box, and render centered the box on the interval
    // even when it widened it for the text, so the bracket stays under the interval.
    int interval_start = (int) (bounds.getCenterX() - w / 2);
    int interval_end = interval_start + w;
    int y;
    int vertical_selection_shift = 0;
    Rectangle fontRect = new Rectangle();
    int horizontal_label_shift = 0;
    int vertical_label_shift = 0;

    // Horizontal text starts half its width left of center; the anchor of rotated text moves right
    // by half the font height less 2, because after rotation the glyphs extend to the left of the
    // anchor.
    if (orientation == SwingConstants.HORIZONTAL) {
      fontRect.setSize(g2d.getFontMetrics().stringWidth(info.data.toString()), g2d.getFontMetrics().getHeight());
      horizontal_label_shift = fontRect.width / 2;
    } else {
      fontRect.setSize(g2d.getFontMetrics().getHeight(), g2d.getFontMetrics().stringWidth(info.data.toString()));
      horizontal_label_shift = -fontRect.width / 2 + 2;
    }
    // For TOP the bracket sits on the box's bottom edge with its ticks pointing up into the box.
    // Horizontal text has its baseline at the box top plus the max ascent. Rotated text starts its
    // length below the top, so it runs up to the top.
    if (location == SwingConstants.TOP) {
      y = (int) bounds.getMaxY();
      vertical_selection_shift = -SELECTION_HEIGHT;
      vertical_label_shift = orientation == SwingConstants.HORIZONTAL ? g2d.getFontMetrics().getMaxAscent() : fontRect.height;
      fontRect.setLocation((int) bounds.getCenterX() - horizontal_label_shift, bounds.y + vertical_label_shift);
    } else {
      // Below the point the bracket sits on the box's top edge with its ticks pointing down, and
      // the text ends at the box bottom: the baseline is raised by the max descent, or rotated
      // text starts at the bottom edge.
      y = (int) bounds.getMinY();
      vertical_selection_shift = SELECTION_HEIGHT;
      vertical_label_shift = orientation == SwingConstants.HORIZONTAL ? (int) bounds.getHeight() - g2d.getFontMetrics().getMaxDescent() : bounds.height;
      fontRect.setLocation((int) bounds.getCenterX() - horizontal_label_shift, bounds.y + vertical_label_shift);
    }
    // Uses the box width, which already includes a wider label; boxes up to 20 pixels get a single
    // center tick twice SELECTION_HEIGHT long instead of a bracket.
    if (Math.abs(bounds.width) > MINIMUM_INTERVAL_WIDTH) {
      // One path: end tick, crossbar to the middle, center tick out and back, crossbar to the far
      // end, end tick.
      path.moveTo(interval_start, y);
      path.lineTo(interval_start, y + vertical_selection_shift);
      path.lineTo(interval_start + w / 2, y + vertical_selection_shift);
      path.lineTo(interval_start + w / 2, y + 2 * vertical_selection_shift);
      path.lineTo(interval_start + w / 2, y + vertical_selection_shift);
      path.lineTo(interval_end, y + vertical_selection_shift);
      path.lineTo(interval_end, y);
    } else {
      path.moveTo(bounds.getCenterX(), y);
      path.lineTo(bounds.getCenterX(), y + 2 * vertical_selection_shift);
    }
    if (outline != null) {
      g2d.setColor(outline);
      g2d.draw(path);
    }
    g2d.setColor(fontColor);

    if (orientation == SwingConstants.HORIZONTAL) {
      g2d.drawString(info.data.toString(), fontRect.x, fontRect.y);
    } else {
      // Rotates a quarter turn counter-clockwise around the anchor so the text runs upward, then
      // turns back so later drawing on this copy is unrotated.
      g2d.rotate(-Math.PI / 2, fontRect.x, fontRect.y);
      g2d.drawString(info.data.toString(), fontRect.x, fontRect.y);
      g2d.rotate(Math.PI / 2, fontRect.x, fontRect.y);
    }

    // Recorded after drawing, so only labels that were actually drawn block or push later ones.
    placedLabels.add(bounds);

  }


  @Override
  public double distance(Point point, DataSet<?> dataSet, Transformer transformer) {
    // Measures from each entry's anchor pixel (its location and value), not from the interval. It
    // compares squared distances and takes one square root, so an empty data set gives the root of
    // Double.MAX_VALUE.
    double result = Double.MAX_VALUE;
    for (final DataSetEntry<?> entry : dataSet) {
      int x = transformer.getHorizontalPixel(entry.getLocation());
      int y = transformer.getVerticalPixel(entry.getValue());
      result = Math.min(result, Math.pow(x - point.x, 2) + Math.pow(y - point.y, 2));
    }
    return Math.sqrt(result);
  }


  public Color getOutlineColor() {
    return outline;
  }


  public void setOutlineColor(Color outlineColor) {
    this.outline = outlineColor;
  }


  public Color getFontColor() {
    return fontColor;
  }

  public void setFontColor(Color fontColor) {
    this.fontColor = fontColor;
  }


  public int getLocationPolicy() {
    return locationPolicy;
  }

  public void setLocationPolicy(int locationPolicy) {
    this.locationPolicy = locationPolicy;
  }

  @Override
  public void applyProperties(Map<String, Object> properties) {
    // A null map changes nothing, and each missing key keeps its current setting; a value of the
    // wrong type fails its cast.
    if (properties != null) {
      if (properties.containsKey(PROPERTY_LOCATION)) {
        locationPolicy = (int) properties.get(PROPERTY_LOCATION);
      }

      if (properties.containsKey("foreground")) {
        fontColor = (Color) properties.get("foreground");
        // A foreground key mapped to null falls back to black.
        if (fontColor == null) {
          fontColor = Color.black;
        }
      }
      if (properties.containsKey("outline")) {
        outline = (Color) properties.get("outline");
      }
      if (properties.containsKey(PROPERTY_ORIENTATION)) {
        orientation = (int) properties.get(PROPERTY_ORIENTATION);
      }
      if (properties.containsKey(PROPERTY_SELECTIVE_RENDERING)) {
        selective = (boolean) properties.get(PROPERTY_SELECTIVE_RENDERING);
      }

      // Checked last, so a selection color overrides both foreground and outline given in the same
      // map.
      if (properties.containsKey("selectionColor")) {
        fontColor = (Color) properties.get("selectionColor");
        outline = (Color) properties.get("selectionColor");
      }
    }
  }

}
