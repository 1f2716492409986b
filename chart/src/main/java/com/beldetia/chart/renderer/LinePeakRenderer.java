/*
 * Draws each entry as a vertical line from its value to a fixed base value, and measures a point's
 * distance to the nearest such line. applyProperties sets the base value and an optional color,
 * which later render and distance calls use.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.Map;

/**
 * Renderer that draws signals from baseValue line
 */
public class LinePeakRenderer implements DataSetRenderer {

  public static final String PROPERTY_BASE_VALUE = "baseValue";
  private double baseValue = .0;
  /**
   * Null keeps whatever color the passed Graphics already has.
   */
  private transient Color lineColor = null;

  @Override
  public void render(final Graphics g, final DataSet<?> dataSet,
                     final Transformer transformer) {
    Graphics2D g2d = (Graphics2D) g.create();
    if (lineColor != null) {
      g2d.setColor(lineColor);
    }
    for (final DataSetEntry entry : dataSet) {

      final int x = transformer.getHorizontalPixel(entry.getLocation());
      // Both ends share the entry's x, so each peak is vertical; an entry at the base value draws
      // a single pixel.
      g2d.drawLine(x,
              transformer.getVerticalPixel(entry.getValue()),
              x,
              transformer.getVerticalPixel(baseValue));
    }
    g2d.dispose();
  }

  @Override
  public double distance(final Point point, final DataSet<?> dataSet,
                         final Transformer transformer) {
    double minDistance = Double.MAX_VALUE;
    final int y0 = transformer.getVerticalPixel(baseValue);
    int x;
    for (DataSetEntry e : dataSet) {
      x = transformer.getHorizontalPixel(e.getLocation());

      // Distance is to the whole peak segment, not just its tip, so a point anywhere along a peak
      // counts; an empty data set returns Double.MAX_VALUE.
      minDistance = Math.min(minDistance, Line2D.ptSegDist(x,
              transformer.getVerticalPixel(e.getValue()),
              x,
              y0,
              point.x,
              point.y)
      );
    }
    return minDistance;
  }

  @Override
  public void applyProperties(Map<String, Object> properties) {
    if (properties != null) {
      if (properties.containsKey(PROPERTY_BASE_VALUE)) {
        // The value must be a Double; an Integer fails this cast.
        baseValue = (Double) properties.get(PROPERTY_BASE_VALUE);
      }
      if (properties.containsKey("selectionColor")) {
        lineColor = (Color) properties.get("selectionColor");
      }
    }
  }
}
