/*
 * Serves positioned bubbles as a BUBBLE data set and keeps only those whose circle reaches into
 * the view area, with the radius derived from each bubble's size. Bubbles are stored as entries
 * with x as location, y as value and the bubble as data.
 */
package com.beldetia.chart.dataset;

import java.awt.Color;

public class BubbleDataSource<E extends BubbleDataSource.DefaultBubble> extends DiscreteDataSource<E> {

	
    
	public BubbleDataSource() {
		super(new DefaultDataSet<E>());
	}
    
	public BubbleDataSource(DataSet<E> set) {
		super(set);
    }

	@Override
	public DataSet<E> getDataSet(double rate, Area<Double> viewArea) {
		// A null view prints a message and returns null instead of a set.
		if (viewArea == null) {
            System.out.println("NULL Domain");
            return null;
        }
		DefaultDataSet<E> result = new DefaultDataSet<E>();
        result.setRenderingProperties(getRenderingProperties());
        result.setDomain(dataset.getDomain());
        result.setRange(dataset.getRange());
		result.setValueType(DataSet.ValueType.BUBBLE);
        
		if (renderer != null) {
			result.setRenderer(renderer);
		}
		
        for (DataSetEntry<E> entry : dataset) {
            // the bubble size is treated as area: radius = sqrt(size / 2pi)
            double radius = Math.sqrt(entry.getData().getSize() / (Math.PI * 2));

            // Keeps the bubble if x plus or minus the radius overlaps the view domain and, when
            // the view has a range, y does likewise. Size 2π gives radius 1, so a bubble at x =
            // -0.5 still shows in a view starting at 0.
            if (viewArea.getDomain().getMin() < (entry.getLocation() + radius) && viewArea.getDomain().getMax() >= (entry.getLocation() - radius)
                    && (viewArea.getRange() == null || (viewArea.getRange().getMin() <= (entry.getValue() + radius) && viewArea.getRange().getMax() >= (entry.getValue() - radius)))) {
                result.add(entry);
            }
        }
        return result;
	}

	public void addBubble(double x, double y, E bubble) {
		dataset.add(new DataSetEntry<E>(x, y, bubble));
	}
	

	public static interface Bubble {
		double getSize();
		String getText();
		Color getColor();
	}
	
	public static class DefaultBubble implements Bubble {
		private double size;
		private String text;
		private Color color;
		
		public DefaultBubble() {
			
		}
		
		public DefaultBubble(double size, Color color) {
			this();
			// Only the no-argument constructor leaves size at zero, which gives radius zero.
			if (size <= 0) {
				throw new IllegalArgumentException("Size of the bubble must be positive!");
			}
			this.size = size;
			this.color = color;
		}

		@Override
		public double getSize() {
			return size;
		}
		
		public void setSize(double size) {
			if (size <= 0) {
				throw new IllegalArgumentException("Size of the bubble must be positive!");
			}
			this.size = size;
		}

		@Override
		public String getText() {
			return text;
		}
		
		public void setText(String text) {
			this.text = text;
		}
		
		@Override
		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}
	}
}
