/*
 * Joins the entries into one polyline in iteration order and strokes it. With colorArea it closes
 * the path down to baseValue and fills the region between the line and that level. The color is
 * the selection color if set, else the Graphics color, with alpha replacing its transparency.
 * distance looks at the straight segments between neighboring entries, matching what render draws.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.Map;

/**
 * Draws a continuous line with the given data
 */
public class LineRenderer implements DataSetRenderer {
  private transient Color lineColor;
  public static final String PROPERTY_BASE_VALUE = "baseValue";
  public static final String PROPERTY_COLOR_AREA = "colorArea";
  public static final String PROPERTY_ALPHA = "alpha";


  private double baseValue = .0;
  private boolean colorArea = false;
  /**
   * Opacity from 0 to 255; the Color constructor rejects values outside that range when render
   * runs.
   */
  private int alpha = 255;

  public LineRenderer() {

  }

  @Override
  public void render(final Graphics g, final DataSet<?> dataSet,
                     final Transformer transformer) {

    if (dataSet.isEmpty()) {
      return;
    }
    final Graphics2D g2d = (Graphics2D) g.create();


    // The first entry starts the path and each later one extends it, so a single entry gives a
    // path with no visible length.
    GeneralPath path = null;
    for (final DataSetEntry entry : dataSet) {
      if (path == null) {
        path = new GeneralPath();
        path.moveTo(transformer.getHorizontalPixel(entry.getLocation()),
                transformer.getVerticalPixel(entry.getValue())
        );
      } else {
        path.lineTo(transformer.getHorizontalPixel(entry.getLocation()),
                transformer.getVerticalPixel(entry.getValue())
        );
      }
    }
    if (path == null) {
      return;
    }
    if (colorArea) {


      // The closing runs from the last entry by index straight to the base value pixel, across to
      // the first entry's x, then up to the first entry, so the filled shape lies between the line
      // and the base value.
      path.lineTo(transformer.getHorizontalPixel(dataSet.get(dataSet.size() - 1).getLocation()),
              transformer.getVerticalPixel(baseValue));

      path.lineTo(transformer.getHorizontalPixel(dataSet.get(0).getLocation()),
              transformer.getVerticalPixel(baseValue));

      path.lineTo(transformer.getHorizontalPixel(dataSet.get(0).getLocation()),
              transformer.getVerticalPixel(dataSet.get(0).getValue()));
    }


    if (lineColor != null) {
      g2d.setColor(lineColor);
    }

    // Rebuilt from the current color so the alpha applies to both a selection color and the
    // inherited color, replacing any alpha they had.
    g2d.setColor(new Color(
            g2d.getColor().getRed(),
            g2d.getColor().getGreen(),
            g2d.getColor().getBlue(),
            alpha
    ));

    g2d.draw(path);
    // The fill follows the stroke in the same color; without colorArea the open path is only
    // stroked.
    if (colorArea) {
      g2d.fill(path);
    }
    g2d.dispose();
  }


  @Override
  public double distance(final Point point, final DataSet<?> dataSet,
                         final Transformer transformer) {

    // first marks that no previous point exists yet, so the -1 placeholders in x0 and y0 are never
    // measured.
    boolean first = true;
    int x0 = -1;
    int y0 = -1;
    int x;
    int y;
    double segmentDistance;
    double minimalDistance = Double.MAX_VALUE;

    for (DataSetEntry e : dataSet) {

      x = transformer.getHorizontalPixel(e.getLocation());
      y = transformer.getVerticalPixel(e.getValue());
      if (!first) {
        segmentDistance = Line2D.ptSegDist(x,
                y,
                x0,
                y0,
                point.x,
                point.y
        );
        // Each segment joins an entry to the one before it; with fewer than two entries there is
        // no segment and Double.MAX_VALUE is returned.
        minimalDistance = Math.min(minimalDistance, segmentDistance);

      }
      first = false;
      x0 = x;
      y0 = y;
    }

    return minimalDistance;
  }

  @Override
  public void applyProperties(Map<String, Object> properties) {
    if (properties != null) {
      if (properties.containsKey("selectionColor")) {
        lineColor = (Color) properties.get("selectionColor");
      }

      if (properties.containsKey(PROPERTY_BASE_VALUE)) {
        // Types must match, Double, Boolean and Integer in turn; an Integer base value fails the
        // cast.
        baseValue = (Double) properties.get(PROPERTY_BASE_VALUE);
      }
      if (properties.containsKey(PROPERTY_COLOR_AREA)) {
        colorArea = (Boolean) properties.get(PROPERTY_COLOR_AREA);
      }
      if (properties.containsKey(PROPERTY_ALPHA)) {
        alpha = (Integer) properties.get(PROPERTY_ALPHA);
      }
    }

  }
}
