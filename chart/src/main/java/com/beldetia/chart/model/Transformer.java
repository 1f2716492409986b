/*
 * Maps chart values to pixel positions and back using the domain, range and pixel spans held by
 * RenderOptions. The pixel-per-unit ratios are cached and recomputed lazily, and because the
 * transformer listens to the options, every property change marks both ratios dirty. Vertical
 * values are flipped so the range maximum lands on the smallest vertical pixel, and
 * setReverseDomain flips the horizontal axis the same way.
 */
package com.beldetia.chart.model;

import com.beldetia.chart.renderer.RenderOptions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class Transformer implements PropertyChangeListener {

	private transient double verticalRatio;

	private transient double horizontalRatio;

	private transient boolean verticalDirty = false;

	private transient boolean horizontalDirty = false;

	private transient boolean reverseDomain = false;

	private final transient RenderOptions options;

	public Transformer( RenderOptions options ) {
		this.options = options;
		options.getPropertyChangeSupport().addPropertyChangeListener( this );
		// Marks both ratios dirty so the first getter call computes them.
		invalidate();
	}

	public int getHorizontalPixel( double value ) {
		if( reverseDomain ) {
			// Measured from the domain maximum, because the horizontal ratio
			// works on difference
			return (int) ( ( options.getDomain().getMax() - value ) * getHorizontalRatio() )
			        + options.getHorizontalPixels().getMin();
		} else {
			// Example: domain min 0, horizontal ratio 4, pixel min 20: value 10 gives 40 + 20 =
			// 60. The int cast truncates toward zero before the offset is added.
			return (int) ( ( value - options.getDomain().getMin() ) * getHorizontalRatio() )
			        + options.getHorizontalPixels().getMin();
		}
	}

	public int getVerticalPixel( double value ) {
		return (int) ( ( options.getRange().getMax() - value ) * getVerticalRatio() )
		        + options.getVerticalPixels().getMin();
	}

	public double getDomainElement( int pixel ) {
		if( reverseDomain ) {
			return ( options.getHorizontalPixels().getMax() - pixel )
			        / getHorizontalRatio() + options.getDomain().getMin();
		} else {
			return ( pixel - options.getHorizontalPixels().getMin() )
			        / getHorizontalRatio() + options.getDomain().getMin();
		}
	}

	public double getRangeElement( int pixel ) {
		return options.getRange().getMax()
		        - ( pixel - options.getVerticalPixels().getMin() ) / getVerticalRatio();
	}

	public double getVerticalRatio() {
		// A zero ratio also forces recomputation, so a ratio that computes as zero is recalculated
		// on every call.
		if( verticalRatio == 0 || verticalDirty ) {
			verticalRatio = RenderOptions.getSizeOfInt( options
			        .getVerticalPixels() )
			        / RenderOptions.getSizeOfDouble( options.getRange() );
			verticalDirty = false;
		}
		return verticalRatio;
	}

	public double getHorizontalRatio() {
		if( horizontalRatio == 0 || horizontalDirty ) {
			horizontalRatio = RenderOptions.getSizeOfInt( options
			        .getHorizontalPixels() )
			        / RenderOptions.getSizeOfDouble( options.getDomain() );
			horizontalDirty = false;
		}
		return horizontalRatio;
	}

	private void invalidate() {
		horizontalDirty = true;
		verticalDirty = true;
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		invalidate();
	}

	public boolean isReverseDomain() {
		return reverseDomain;
	}

	public void setReverseDomain( boolean reverseDomain ) {
		// Needs no invalidation, as the ratios do not depend on direction.
		this.reverseDomain = reverseDomain;
	}

	public RenderOptions getOptions() {
		return options;
	}
}
