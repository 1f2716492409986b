/*
 * Interpolates a cubic spline through the given points and exposes it as a function of x.
 * setPoints sorts the points by x, solves a tridiagonal system for each interval's curvature with
 * end slopes estimated from neighbouring divided differences, and stores polynomial coefficients
 * for each interval. getValueAt then finds the interval holding x, starting from the previous
 * lookup, and evaluates that cubic. The domain is the points' x span, and the range is widened to
 * fit sampled curve values.
 */
package com.beldetia.chart.dataset;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Comparator;

public class SplineDataSource extends AbstractFunction {
	
	private int count;
	private double[] xs;
	private double[] ys;
	/**
	 * While solving, step holds interval widths, slope holds divided differences and then the
	 * right-hand side, and diagonal holds the matrix diagonal. Afterwards they hold each
	 * interval's linear, quadratic and cubic coefficients.
	 */
	private double[] step;
	private double[] slope;
	private double[] diagonal;
	/**
	 * Interval found by the previous getValueAt call; the next search starts there, so x values
	 * requested in order need only short scans.
	 */
	private int lastIndex;
	private Point2D[] points;
	/**
	 * Cleared when any interval's width differs from the first one's by more than a relative
	 * 0.00001.
	 */
	boolean uniform;
	
	public SplineDataSource(Point2D... points) throws IllegalArgumentException {
		// The parent is given the points' bounding box before any coefficients exist.
		super(getArea(points));
		setPoints(points);
	}
	
	public void setPoints(Point2D... points) {
		// Sorts the caller's array in place and keeps it, so getPoints returns that same array.
		// Taking the sign before the cast keeps differences below 1 from truncating to 0, e.g. 0.3
		// becomes 1.
		Arrays.sort(points, new Comparator<Point2D>() {
			
			@Override
			public int compare(Point2D o1, Point2D o2) {
				return (int)Math.signum(o1.getX() - o2.getX());
			}

		});
		this.points = points;
		int i;
		uniform = true;
		lastIndex = 0;
		count = points.length;
		// Fewer than three points throw, after the sorted array has already been stored.
		if (count < 3) {
			throw new IllegalArgumentException("Spline can be created from at least 3 points!");
		}
		xs = new double[count];
		ys = new double[count];
		step = new double[count];
		slope = new double[count];
		diagonal = new double[count];
		for (i = 0; i < points.length; i++) {
			xs[i] = points[i].getX();
			ys[i] = points[i].getY();
		}
		step[0] = xs[1] - xs[0];
		slope[0] = (ys[1] - ys[0]) / step[0];
		if (count == 2) {
			step[0] = slope[0];
			slope[0] = diagonal[0] = 0.0;
			step[1] = step[0];
			slope[1] = 0.0;
			return;
		}
		// Diagonal of the tridiagonal system: 2*(width before + width after) for interior points,
		// and twice the adjacent width at each end.
		diagonal[0] = 2.0 * step[0];
		for (i = 1; i < (count - 1); i++) {
			step[i] = xs[i + 1] - xs[i];
			if (Math.abs(step[i] - step[0]) / step[0] > 0.00001) {
				uniform = false;
			}
			slope[i] = (ys[i + 1] - ys[i]) / step[i];
			diagonal[i] = 2.0 * (step[i] + step[i - 1]);
		}
		diagonal[count - 1] = 2.0 * step[count - 2];
		// Estimated first derivative at the left end, from the first two divided differences; with
		// more than three points, a correction from the third is added. lastEdge does the same at
		// the right end.
		double edge = slope[0] - step[0] * (slope[1] - slope[0]) / (step[0] + step[1]);
		if (count > 3) {
			edge += step[0] * ((step[0] + step[1]) * (slope[2] - slope[1]) / (step[1] + step[2]) - slope[1] + slope[0]) / (xs[3] - xs[0]);
		}
		double lastEdge = slope[count - 2] + step[count - 2] * (slope[count - 2] - slope[count - 3]) / (step[count - 3] + step[count - 2]);
		if (count > 3) {
			lastEdge += step[count - 2] * (slope[count - 2] - slope[count - 3] - (step[count - 3] + step[count - 2]) * (slope[count - 3] - slope[count - 4]) / (step[count - 3] + step[
					count - 4])) / (xs[count - 1] - xs[count - 4]);
		}
		// Right-hand side: three times each difference of consecutive divided differences, with
		// the ends tied to the estimated end derivatives.
		slope[count - 1] = 3.0 * (lastEdge - slope[count - 2]);
		for (i = count - 2; i > 0; i--) {
			slope[i] = 3.0 * (slope[i] - slope[i - 1]);
		}
		slope[0] = 3.0 * (slope[0] - edge);
		// Forward elimination of the tridiagonal system; each row removes the row above using the
		// shared off-diagonal width.
		for (i = 1; i < count; i++) {
			double factor = step[i - 1] / diagonal[i - 1];
			diagonal[i] -= factor * step[i - 1];
			slope[i] -= factor * slope[i - 1];
		}
		slope[count - 1] = slope[count - 1] / diagonal[count - 1];
		// Back substitution; afterwards slope[i] is the quadratic coefficient at point i.
		for (i = count - 2; i >= 0; i--) {
			slope[i] = (slope[i] - step[i] * slope[i + 1]) / diagonal[i];
		}
		double diff = xs[1] - xs[0];
		for (i = 0; i < count - 1; i++) {
			diff = xs[i + 1] - xs[i];
			// From neighbouring quadratic coefficients: the cubic term is their difference over
			// 3*width, and the linear term makes the cubic hit the next point exactly.
			diagonal[i] = (slope[i + 1] - slope[i]) / (3.0 * diff);
			step[i] = ((ys[i + 1] - ys[i]) / diff - diff * (slope[i] + diff * diagonal[i]));
		}
		// The final slot gets the curve's first derivative at the last point, b + 2ch + 3dh^2 of
		// the last interval, where b, c and d are its linear, quadratic and cubic coefficients and
		// h is its width.
		step[count - 1] = step[count - 2] + diff * (2.0 * slope[count - 2] + diff * 3.0 * diagonal[count - 2]);		
		functionArea.setDomain(getArea(points).getDomain());
		adjustRange();
	}

	public Point2D[] getPoints() {
		return points;
	}
	
	private void adjustRange() {
		// Twenty samples run from the domain minimum up to but not including the maximum, e.g.
		// domain 0..10 samples 0, 0.5 and so on up to 9.5.
		int samples = 20;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		double stepSize = (getDomain().getMax() - getDomain().getMin()) / samples;
		for (int i = 0; i < samples; i++) {
			double value = getValueAt(getDomain().getMin() + i * stepSize);
			if (min > value) {
				min = value;
			}
			if (max < value) {
				max = value;
			}
		}
		// Padding: 10% of the spread below, and 10% of (max - newMin) above, e.g. samples 0..10
		// give -1..11.1.
		final double newMin = min - 0.1 * Math.abs(max - min);
		final double newMax = max + 0.1 * Math.abs(max - newMin);
		// The range is only ever widened to include the padded samples, never shrunk.
		if (newMin < getRange().getMin() || newMax > getRange().getMax()) {
			setRange(new Interval<Double>(Math.min(getRange().getMin(), newMin), Math.max(getRange().getMax(), newMax)));
		}
	}
	
	private static Area<Double> getArea(Point2D... points) {
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;		
		for (Point2D point2d : points) {
			if (minX > point2d.getX()) {
				minX = point2d.getX();
			}
			if (maxX < point2d.getX()) {
				maxX = point2d.getX();
			}
			if (minY > point2d.getY()) {
				minY = point2d.getY();
			}	
			if (maxY < point2d.getY()) {
				maxY = point2d.getY();
			}				
		}
		return new Area<Double>(new Interval<Double>(minX, maxX), new Interval<Double>(minY, maxY));
	}
	
	@Override
	public double getValueAt(double x) {
		if (count <= 1) {
			throw new IllegalArgumentException("not enough points to compute value");
		}
		int interval = lastIndex;
		// Values of x outside the first and last point throw instead of extrapolating.
		if (x < xs[0]) {
			throw new IllegalArgumentException("requested point below Spline region");
		}
		if (x > xs[count - 1]) {
			throw new IllegalArgumentException("requested point above Spline region");
		}

		// Values beyond the second-to-last x, up to and including the last x, use the last
		// interval's coefficients.
		if (x > xs[count - 2]) {
			// The last interval also serves x equal to the last point, because no interval starts
			// there.
			interval = count - 2;
		} else {
			// Scans forward to the last point at or below x, or backward past points above x.
			// Example: points 0,1,2,3 with lastIndex 0 and x 1.5 stop at interval 1.
			if (x >= xs[lastIndex]) {
				for (int i = lastIndex; i < count; i++) {
					if (x < xs[i]) {
						break;
					}
					interval = i;
				}
			} else {
				for (int i = lastIndex; i >= 0; i--) {
					if (x >= xs[i]) {
						break;
					}
					interval = i - 1;
				}
			}
		}
		lastIndex = interval;
		double diff = x - xs[interval];
		// Horner form of y + b*d + c*d^2 + e*d^3, where d is x's distance from the interval's
		// start and b, c and e are the interval's linear, quadratic and cubic coefficients.
		return ys[interval] + diff * (step[interval] + diff
				* (slope[interval] + diff * diagonal[interval]));
	}	
}
