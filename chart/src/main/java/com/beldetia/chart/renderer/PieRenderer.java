/*
 * Draws each entry whose data is a PieDataSource.Pie as a filled pie centered on the entry's
 * pixel. Each slice gets one arc and one text label, and an optional outline circle follows.
 * pixelRadius sizes the pie for both render and distance, so hit testing matches the drawn circle.
 * Slice colors get the renderer's alpha, and other entries are not drawn.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.PieDataSource;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

/**
 * Default renderer for PieDataSource
 */
public class PieRenderer implements DataSetRenderer {

  public static final String PROPERTY_ALPHA = "alpha";
  private int alpha = 255; //in range of 0 - 255
  private Color outlineColor = Color.black;
  /**
   * Label color is fixed at black.
   */
  private final Color fontColor = Color.black;

  public PieRenderer() {
  }

  @Override
  public void render(Graphics g, DataSet<?> dataSet, Transformer transformer) {
    final Graphics2D g2d = (Graphics2D) g.create();
    for (final DataSetEntry<?> entry : dataSet) {
      if (entry.getData() instanceof PieDataSource.Pie) {
        PieDataSource.Pie pie = (PieDataSource.Pie) entry.getData();
        // Angles are whole degrees counter-clockwise from three o'clock, as fillArc expects, and
        // startAngle adds them up.
        int radius = pixelRadius(pie, transformer);
        int startAngle = 0;
        int angle = 0;
        final List<PieDataSource.Slice> slices = pie.getSlices();
        Point2D.Double center = new Point2D.Double(transformer.getHorizontalPixel(entry.getLocation()) , transformer.getVerticalPixel(entry.getValue()));
        Rectangle2D bounds = new Rectangle2D.Double(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius);
        for (final PieDataSource.Slice slice : slices) {
          // Each share is truncated, so a slice equal to the last list element takes what is left
          // and the circle closes: values 1, 1 and 5 of sum 7 give 51, 51 and 258.
          angle = (int) (slice.getValue() * 360.0 / pie.getSum());
          if (slice.equals(slices.get(slices.size() - 1))) { //last slice
            angle = 360 - startAngle;
          }
          g2d.setColor(slice.getColor());
          //manipulate slice transparency setting alpha value
          g2d.setColor(new Color(
                  g2d.getColor().getRed(),
                  g2d.getColor().getGreen(),
                  g2d.getColor().getBlue(),
                  alpha
          ));
          g2d.fillArc((int) bounds.getMinX(), (int) bounds.getMinY(), (int) bounds.getWidth(), (int) bounds.getHeight(), startAngle, angle);

          g2d.setColor(fontColor);
          // The label sits on the rim at the slice's middle angle. Screen y grows downward, so 360
          // minus the angle turns fillArc's counter-clockwise degrees into pointOnCircle's; a
          // slice from 0 to 90 gives 315, a point up and to the right.
          Point2D.Double labelPoint = pointOnCircle(radius, 360 - startAngle - angle / 2, center);
          //labels left of the center end at the circle
          int x = (int) (labelPoint.getX() > center.getX() ? labelPoint.getX() : (labelPoint.getX() - g2d.getFontMetrics().stringWidth(slice.getText())));
          // Above the center the baseline is lifted by the descent so the text ends at the rim; at
          // or below the center it drops by the ascent so the text starts at the rim.
          int y = (int) (labelPoint.getY() < center.getY() ? labelPoint.getY() - g2d.getFontMetrics().getDescent() : (labelPoint.getY() + g2d.getFontMetrics().getAscent()));
          g2d.drawString(slice.getText(), x , y); //manage string position relative to center
          startAngle += angle;
        }
        // Drawn after all slices so the outline lies on top of them.
        if (outlineColor != null) {
          g2d.setColor(outlineColor);
          g2d.drawOval(transformer.getHorizontalPixel(entry.getLocation()) - radius, transformer.getVerticalPixel(entry.getValue()) - radius, radius * 2, radius * 2);
        }
      }
    }
    g2d.dispose();
  }

  @Override
  public double distance(Point point, DataSet<?> dataSet, Transformer transformer) {
    double minDist = Double.MAX_VALUE;
    for (final DataSetEntry<?> entry : dataSet) {
      double cx = transformer.getHorizontalPixel(entry.getLocation());
      double cy = transformer.getVerticalPixel(entry.getValue());
      // Distance is to the rim: negative inside a pie and zero on its edge. Entries without a pie
      // use the plain center distance, and an empty data set gives Double.MAX_VALUE.
      double distance = Math.sqrt(Math.pow(cx - point.x, 2) + Math.pow(cy - point.y, 2));
      if (entry.getData() instanceof PieDataSource.Pie) {
        PieDataSource.Pie pie = (PieDataSource.Pie) entry.getData();
        distance -= pixelRadius(pie, transformer); //subtract the radius in pixels, as render draws it
      }
      minDist = Math.min(minDist, distance);
    }
    return minDist;
  }

  @Override
  public void applyProperties(final Map<String, Object> properties) {
    if (properties != null) {
      if (properties.containsKey("outline")) {
        outlineColor = (Color) properties.get("outline");
      }
      if (properties.containsKey(PROPERTY_ALPHA)) {
        alpha = (Integer) properties.get(PROPERTY_ALPHA);
      }
    }
  }

  /**
   * Uses the smaller of the two ratios so the pie stays round and fits the tighter axis; ratios 2
   * and 3 with diameter 10 give 2 × 10 / 2 = 10 pixels, truncated to int.
   */
  private static int pixelRadius(PieDataSource.Pie pie, Transformer transformer) {
    return (int) (Math.min(transformer.getHorizontalRatio(), transformer.getVerticalRatio())
            * pie.getDiameter() / 2.0);
  }

  /**
   * Angle in degrees taken in screen coordinates, where a positive sine points down.
   */
  private static Point2D.Double pointOnCircle(double radius, double angle, Point2D center) {
    double x = radius * Math.cos(angle * Math.PI / 180) + center.getX();
    double y = radius * Math.sin(angle * Math.PI / 180) + center.getY();
    return new Point2D.Double(x, y);
  }
}
