/*
 * Holds scatter points, each carrying its own coordinates, colour, marker shape and size. add
 * stores a point under its current x and y. remove finds a point by identity. getDataSet copies
 * the rendering settings and emits only the points that fall inside the view area.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.renderer.PointRenderer.PointShape;

import java.awt.Color;

public class ScatterDataSource<E extends ScatterDataSource.Point> extends DiscreteDataSource<E> {
	
	public static interface Point {
		
		public double getX();
		
		public double getY();
		
		public Color getColor();
		
		public PointShape getShape();
		
		public int getSize();
	}
	
	public static class DefaultPoint implements Point {
		
		private double x = 0;
		private double y = 0;
		/**
		 * Defaults for a point built with no arguments: black, the POINT shape and size 5 at the
		 * origin.
		 */
		private Color color = Color.black;
		private PointShape shape = PointShape.POINT;
		private int size = 5;
		
		public DefaultPoint() {
			x = 0;
			y = 0;
		}
		
		public DefaultPoint(double x, double y, Color color, PointShape shape, int size) {
			this.x = x;
			this.y = y;
			this.color = color;
			this.shape = shape;
			this.size = size;
		}

		@Override
		public double getX() {
			return x;
		}		
		
		public void setX(double x) {
			this.x = x;
		}

		@Override
		public double getY() {
			return y;
		}
		
		public void setY(double y) {
			this.y = y;
		}

		@Override
		public Color getColor() {
			return color;
		}
		
		public void setColor(Color color) {
			this.color = color;
		}

		@Override
		public PointShape getShape() {
			return shape;
		}
		
		public void setShape(PointShape shape) {
			this.shape = shape;
		}

		@Override
		public int getSize() {
			return size;
		}
		
		public void setSize(int size) {
			this.size = size;
		}
	}
	
	public ScatterDataSource() {
		super(new DefaultDataSet<E>());
	}

	public void add(E point) {
		dataset.add(new DataSetEntry<E>(point.getX(), point.getY(), point));
	}
	
	public boolean remove(E point) {
		for (DataSetEntry<E> datasetEntry : dataset) {
			// Matches by identity, not equals, and returns right after removing, so the loop never
			// continues over the changed data set; only the first matching entry is removed.
			if (datasetEntry.getData() == point) {
				dataset.remove(datasetEntry);
				return true;
			}
		}
		return false;
	}

	@Override
	public DataSet<E> getDataSet(double rate, Area<Double> viewArea) {
		DefaultDataSet<E> result = new DefaultDataSet<E>();
		result.setValueType(DataSet.ValueType.SCATTER);
		result.setRenderingProperties(getRenderingProperties());
		if (renderer != null) {
			result.setRenderer(renderer);
		}
		for (DataSetEntry<E> entry : dataset) {
			// A point is skipped when its x is outside the view's domain, or when the view has a
			// range and its y is outside it.
			if ((viewArea.getRange() != null && !viewArea.getRange().contains(entry.getData().getY())) || !viewArea.getDomain().contains(entry.getData().getX())) {
				continue;
			}
			// Each output entry is rebuilt from the point's current x and y, so a point moved with
			// its setters after being added is placed and filtered by its new coordinates.
			result.add(new DataSetEntry<E>(entry.getData().getX(), entry.getData().getY(), entry.getData()));
		}
		return result;
	}
}
