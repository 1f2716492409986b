/*
 * Marks each entry with a small shape centered on its pixel position, chosen from the PointShape
 * values. distance reports the pixel distance to the nearest entry center. applyProperties sets
 * color, size and shape, and flags whether a selection color was given. paintPoint draws one
 * marker and can be overridden.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Map;

/**
 * Default renderer that will draw simple points to the coordinates of DataSetEntries
 */
public class PointRenderer implements DataSetRenderer {

  public static final String PROPERY_RADIUS = "radius";
  public static final String PROPERY_POINT_SHAPE = "pointType";

  public static enum PointShape {POINT, TRIANGLE, CROSS, RECTANGLE, CIRCLE}


  protected transient int radius = 2;
  /**
   * setSize keeps it at 2 × radius + 1, so a shape covers an odd number of pixels centered on the
   * point; the defaults 2 and 5 fit that.
   */
  protected transient int diameter = 5;
  private transient Color foregroundColor;
  private PointShape pointShape = PointShape.POINT;
  /**
   * True only while the last applyProperties call had a selectionColor key.
   */
  protected boolean selection = false;

  public PointRenderer() {
  }

  @Override
  public void render(final Graphics g, final DataSet<?> dataSet, final Transformer transformer) {
    final Graphics2D g2d = (Graphics2D) g.create();
    // A null foreground keeps the color of the passed Graphics.
    if (foregroundColor != null) {
      g2d.setColor(foregroundColor);
    }
    for (final DataSetEntry<?> entry : dataSet) {
      paintPoint(g2d, transformer.getHorizontalPixel(entry.getLocation()),
          transformer.getVerticalPixel(entry.getValue()),
          entry);

    }
    g2d.dispose();
  }

  @Override
  public double distance(final Point point, final DataSet<?> dataSet, final Transformer transformer) {
    double minDistance = Double.MAX_VALUE;
    for (DataSetEntry<?> entry : dataSet) {
      double x = transformer.getHorizontalPixel(entry.getLocation());
      double y = transformer.getVerticalPixel(entry.getValue());
      // Squared distances are compared and one square root is taken at the end; an empty data set
      // gives the root of Double.MAX_VALUE.
      double distance = Math.pow(x - point.x, 2) + Math.pow(y - point.y, 2);
      minDistance = Math.min(minDistance, distance);
    }
    return Math.sqrt(minDistance);
  }

  public void setSize(final int size) {
    this.radius = size;
    // Size 3 gives radius 3 and diameter 7, covering pixels x − 3 to x + 3.
    this.diameter = 2*size+1;
  }

  @Override
  public void applyProperties(final Map<String, Object> properties) {
    if (properties != null) {

      if (properties.containsKey("foreground")) {
        foregroundColor = (Color) properties.get("foreground");
      }

      if (properties.containsKey(PROPERY_RADIUS)) {
        setSize((Integer) properties.get(PROPERY_RADIUS));
      }

      // Unlike the other keys, a missing selectionColor clears the flag on every call; when
      // present it also replaces the foreground set above.
      if (properties.containsKey("selectionColor")) {
        foregroundColor = (Color) properties.get("selectionColor");
        selection = true;
      } else {
        selection = false;
      }
      if (properties.containsKey(PROPERY_POINT_SHAPE)) {
        pointShape = (PointShape) properties.get(PROPERY_POINT_SHAPE);
      }
    }
  }

  protected void paintPoint(final Graphics2D g2d, final int x, final int y, final DataSetEntry<?> entry) {
    switch (pointShape) {
      case CROSS:
        // The arms reach radius pixels each way from the center.
        g2d.drawLine(x - radius, y, x + radius, y);
        g2d.drawLine(x, y - radius, x, y + radius);
        break;
      case POINT:
        g2d.fillOval(x - radius, y - radius, diameter, diameter);
        break;
      case RECTANGLE:
        g2d.fillRect(x - radius, y - radius, diameter, diameter);
        break;
      case TRIANGLE:
        // Apex at the top, base at the bottom, both radius pixels from the center.
        g2d.fill(new Polygon(
            new int[]{x - radius, x, x + radius}, new int[]{y + radius, y - radius, y + radius}, 3));
        break;
      case CIRCLE:
        // Outline only, where POINT fills the same circle.
        g2d.drawOval(x - radius, y - radius, diameter, diameter);
        break;
    }
  }


}
