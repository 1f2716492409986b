/*
 * Stacks several histograms that share one domain into a single list of bars for the inherited bar
 * source. Adding or removing a histogram rebuilds every bar through updateBars, which draws
 * nothing unless isComplete finds at least one histogram, all valid, all with the same number of
 * values, and a non-null domain. Each value becomes one bar of equal width, stacked per slot on
 * the others. A domain or range set on this source overrides the inherited one.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.dataset.BarDataSource.DefaultBar;
import com.beldetia.chart.dataset.HistogramDataSource.Histogram;

import java.util.ArrayList;
import java.util.List;

public class MultiHistogramDataSource extends BarDataSource<BarDataSource.DefaultBar> {

	private final Area<Double> area = new Area<Double>();
	private final List<Histogram> histograms = new ArrayList<Histogram>();
	/**
	 * Level that bars start from; values at or above it stack upward, values below it stack
	 * downward.
	 */
	private final double baseline;
	
	public MultiHistogramDataSource(double baseline) {
		super();
		this.baseline = baseline;
	}
	
	@Override
	public void setDomain(Interval<Double> domain) {
		area.setDomain(domain);		
	}

	@Override
	public void setRange(Interval<Double> range) {
		area.setRange(range);		
	}
	
	public boolean addHistogram(Histogram histogram) {
		// The first histogram is always accepted; later ones must have a domain equal to the first
		// one's, otherwise nothing changes and false is returned.
		if (histograms.isEmpty() || histograms.get(0).getDomain().equals(histogram.getDomain())) {
			histograms.add(histogram);
			updateBars();
			return true;
		}
		else {
			return false;
		}
	}
	
	public void removeHistogram(Histogram histogram) {
		histograms.remove(histogram);
		updateBars();
	}	
	
	public List<Histogram> getHistograms() {
		return new ArrayList<Histogram>(histograms);
	}
	
	private void updateBars() {
		// Cleared before the completeness check, so an incomplete set of histograms leaves no bars
		// at all.
		bars.clear();
		if (isComplete()) {			
			final Interval<Double> domain = histograms.get(0).getDomain();
			// One running top and one running bottom per value slot, both starting at the
			// baseline, shared across all histograms so each is drawn on top of the ones before
			// it.
			final List<Double> positiveBaselines = new ArrayList<Double>();
			final List<Double> negativeBaselines = new ArrayList<Double>();
			for (int i = 0; i < histograms.get(0).getValues().size(); i++) {
				positiveBaselines.add(baseline);
				negativeBaselines.add(baseline);
			}
			// TODO what happens if locations are not equally distributed ???
			final double width = (domain.getMax() - domain.getMin()) / histograms.get(0).getValues().size();
			for (Histogram histogram : histograms) {
				double position = domain.getMin();
				for (int i = 0; i < histogram.getValues().size(); i++) {					
					double value = histogram.getValues().get(i);
					final Interval<Double> verticalInterval = new Interval<Double>();
					double deltaHeight = value - baseline;
					// Example with baseline 0 in one slot: histogram A value 3 draws 0..3, then B
					// value 2 draws 3..5, and C value -1 draws -1..0; a value equal to the
					// baseline gives a zero-height bar at the current positive top.
					if (value < baseline) {
						verticalInterval.setMax(negativeBaselines.get(i));
						verticalInterval.setMin(negativeBaselines.get(i) + deltaHeight);
						negativeBaselines.set(i, negativeBaselines.get(i) + deltaHeight);
					}
					else {
						verticalInterval.setMax(positiveBaselines.get(i) + deltaHeight);
						verticalInterval.setMin(positiveBaselines.get(i));
						positiveBaselines.set(i, positiveBaselines.get(i) + deltaHeight);
					}
					bars.add(new DefaultBar(new Interval<Double>(position, position + width), verticalInterval, histogram.getColor(), ""));
					position += width;
				}
			}
		}
	}
	
	private boolean isComplete() {
		if(histograms.isEmpty() || !histograms.get(0).isValid()) {
			return false;
		}
		int valueCount = histograms.get(0).getValues().size();
		for (Histogram histogram : histograms) {
			if (!histogram.isValid() || histogram.getValues().size() != valueCount) {
				return false;
			}
		}
		// Completeness also needs a domain, taken from this source's own area or from the
		// inherited one.
		return getDomain() != null;
	}

	@Override
	public Interval<Double> getDomain() {
		// An explicitly set domain wins; otherwise the inherited domain is returned.
		if (area.getDomain() != null) {
			return area.getDomain();
		}
		else {
			return super.getDomain();
		}
	}

	@Override
	public Interval<Double> getRange() {
		if (area.getRange() != null) {
			return area.getRange();
		}
		else {
			return super.getRange();
		}
	}	
	
}
