/*
 * Renders text through Swing labels. One label measures the preferred size of a string, and the
 * other paints it into a transparent ARGB image of a given size. drawText joins the two to stamp
 * text at a point. setFont keeps both labels on the same font so the measured and painted sizes
 * agree.
 */
package com.beldetia.chart.renderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class LabelRenderer {
  private final JLabel measureLabel = new JLabel();
  private final JLabel renderLabel = new JLabel();

  public LabelRenderer() {
    // Both labels start from the default label font in plain style.
    measureLabel.setFont(measureLabel.getFont().deriveFont(Font.PLAIN));
    renderLabel.setFont(renderLabel.getFont().deriveFont(Font.PLAIN));
  }

  public Dimension getSize(String text) {
    measureLabel.setText(text);
    return measureLabel.getPreferredSize();
  }

  public BufferedImage createImage(String text, int width, int height) {
    renderLabel.setText(text);
    renderLabel.setSize(width, height);
    // The image size comes from the label size just set; a zero width or height would make the
    // BufferedImage constructor throw.
    BufferedImage image = new BufferedImage(renderLabel.getWidth(), renderLabel.getHeight(), BufferedImage.TYPE_INT_ARGB);
    final Graphics g = image.getGraphics();
    g.setColor(Color.BLACK);
    renderLabel.paint(g);
    g.dispose();
    return image;
  }

  public void drawText(Graphics g, int x, int y, String text) {
    Dimension size = getSize(text);
    // Empty text has no size and nothing to draw.
    if (size.width <= 0 || size.height <= 0) {
      return;
    }
    Image img = createImage(text, (int) size.getWidth(), (int) size.getHeight());
    // x and y are the image's top-left corner, not a text baseline.
    g.drawImage(img, x, y, null);
  }

  public void setFont(Font font) {
    renderLabel.setFont(font);
    measureLabel.setFont(font);
  }

  public Font getFont() {
    return renderLabel.getFont();
  }

}
