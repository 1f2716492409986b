package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

public class TextRenderer implements DataSetRenderer {
	public static final String PROPERTY_ORIENTATION = "orientation";
	public static final String PROPERTY_SELECTIVE_RENDERING = "selective";

	private transient int radius = 2;
	private transient int diameter = 5;

	private Color backgroundColor = Color.white;
	private Color outlineColor = Color.gray;
	private Color fontColor = Color.black;

	/**
	 * Boxes of the labels already drawn in the current render call; each new label is tested
	 * against all of them.
	 */
	private final List<Rectangle> placedBounds = new ArrayList<Rectangle>();

	//horizontal or vertical
	private int orientation = SwingConstants.HORIZONTAL;
	//padding between the label text and its box
	private final static int PADDING = 2;

	private final LabelRenderer labelRenderer = new LabelRenderer();
	private boolean selective = false;

	@Override
	public void render(Graphics g, DataSet<?> dataSet, Transformer transformer) {
		// Works on a copy so the color and rotation changes stay off the caller's Graphics; it is
		// disposed at the end.
		final Graphics2D g2d = (Graphics2D) g.create();
		placedBounds.clear();

		for (DataSetEntry<?> e : dataSet) {
			final int x = transformer.getHorizontalPixel(e.getLocation());
			final int y = transformer.getVerticalPixel(e.getValue());

			Rectangle textBounds = createBounds(e, x, y);
			// A label dropped here also skips its point, because the whole drawing step below
			// depends on textBounds being non-null.
			if (selective) {
				// skip labels that would overlap an already placed one
				for (Rectangle r : placedBounds) {
					if (textBounds.intersects(r)) {
						textBounds = null;
						break;
					}
				}
			} else {
				// shift the label upwards until it no longer overlaps
				for (Rectangle r : placedBounds) {
					while (textBounds.intersects(r)) {
						// Moves up by the smaller of the two overlaps, which is always positive
						// while the boxes intersect, so the loop ends. With r spanning y 10..30
						// and the label 20..40, the first step is 10 (to 10..30) and the second is
						// 20 (to -10..10), where the edges only touch.
						int h = (int) Math.min(r.getMaxY() - textBounds.getMinY(), textBounds.getMaxY() - r.getMinY());
						textBounds.setLocation(textBounds.x, textBounds.y - h);
					}
				}
			}

			if (textBounds != null) {
				g2d.setColor(fontColor);
				//render point first, label will cover
				g2d.fillOval(x - radius, y - radius, diameter, diameter);
				placedBounds.add(textBounds);

				// A null background or outline skips that shape, unlike the font color.
				if (backgroundColor != null) {
					g2d.setColor(backgroundColor);
					g2d.fillRoundRect(textBounds.x, textBounds.y, textBounds.width, textBounds.height, 3, 3);
				}
				if (outlineColor != null) {
					g2d.setColor(outlineColor);
					g2d.drawRoundRect(textBounds.x, textBounds.y, textBounds.width, textBounds.height, 3, 3);
				}

				if (SwingConstants.VERTICAL == orientation) {
					g2d.drawLine((int) textBounds.getCenterX(), textBounds.y + textBounds.height, x, y);
					// The rotation is undone after the text so the next label starts unrotated;
					// the text offsets below are in the rotated frame around the box's top-left
					// corner.
					g2d.rotate(-Math.PI / 2, textBounds.x, textBounds.y);

					g2d.setColor(fontColor);
					labelRenderer.drawText(g2d, textBounds.x - textBounds.height + PADDING, textBounds.y + PADDING, e.getData().toString());
					g2d.rotate(Math.PI / 2, textBounds.x, textBounds.y);
				} else {
					g2d.drawLine(textBounds.x, textBounds.y + textBounds.height, x, y);

					g2d.setColor(fontColor);
					labelRenderer.drawText(g2d, textBounds.x + PADDING, textBounds.y + PADDING, e.getData().toString());
				}
			}
		}
		g2d.dispose();
	}

	private Rectangle createBounds(DataSetEntry<?> e, int x, int y) {
		int w = 0;
		int h = 0;
		int rx = 0;
		int ry = 0;
		final Dimension textDimension = labelRenderer.getSize(e.getData().toString());
		// Any other orientation leaves an empty box at 0,0.
		switch (orientation) {
		case SwingConstants.HORIZONTAL:
			w = (int) textDimension.getWidth() + 2 * PADDING;
			h = (int) textDimension.getHeight() + 2 * PADDING;
			rx = x + PADDING;
			ry = y - h;
			break;
		case SwingConstants.VERTICAL:
			w = (int) textDimension.getHeight() + 2 * PADDING;
			h = (int) textDimension.getWidth() + 2 * PADDING;
			rx = x - w / 2;
			ry = y - h;
			break;
		}
		return new Rectangle(rx, ry, w, h);
	}

	@Override
	public double distance(Point p, DataSet<?> dataSet, Transformer transformer) {
		double min = Double.MAX_VALUE;
		for (DataSetEntry<?> e : dataSet) {
			final int x = transformer.getHorizontalPixel(e.getLocation());
			final int y = transformer.getVerticalPixel(e.getValue());

			// Compares squared distances and takes one root at the end; an empty data set gives
			// the root of Double.MAX_VALUE.
			min = Math.min(min, Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2));
		}
		return Math.sqrt(min);
	}

	public void setSize(int size) {
		this.radius = size;
		// An odd diameter centers the dot on the pixel: size 2 gives 5.
		this.diameter = 2 * size + 1;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(Color outlineColor) {
		this.outlineColor = outlineColor;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}

	@Override
	public void applyProperties(Map<String, Object> properties) {
		if (properties != null) {
			if (properties.containsKey(PROPERTY_ORIENTATION)) {
				orientation = ((Integer) properties.get(PROPERTY_ORIENTATION)).intValue();
			}
			if (properties.containsKey(PROPERTY_SELECTIVE_RENDERING)) {
				selective = ((Boolean) properties.get(PROPERTY_SELECTIVE_RENDERING)).booleanValue();
			}
			if (properties.containsKey("background")) {
				backgroundColor = (Color) properties.get("background");
			}
			if (properties.containsKey("foreground")) {
				fontColor = (Color) properties.get("foreground");
				if (fontColor == null) {
					fontColor = Color.black;
				}
			}
			if (properties.containsKey("outline")) {
				outlineColor = (Color) properties.get("outline");
			}
			// Read last, so it overrides both foreground and outline.
			if (properties.containsKey("selectionColor")) {
				outlineColor = fontColor = (Color) properties.get("selectionColor");
			}
		}
	}
}
