/*
 * Turns a list of bin values into bars for a bar chart. The nested Histogram holds the values, a
 * domain and the dividers between bins, either spread evenly or given by the caller. Each setter
 * on the source updates the Histogram and then rebuilds the inherited bars list, one bar per bin
 * from baseline to value. The domain and range getters prefer overrides stored in a local Area and
 * otherwise use the inherited computation.
 */
package com.beldetia.chart.dataset;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistogramDataSource extends BarDataSource<BarDataSource.DefaultBar> {

    public static class Histogram {

        private List<Double> values;

        private final Interval<Double> domain;

        /**
         * Boundaries between adjacent bins, excluding the domain's ends, so there is always one
         * fewer than values.
         */
        private List<Double> dividers;

        private Color color = Color.black;

        public Histogram(Interval<Double> domain) {
            this.domain = domain;
        }

        public List<Double> getDividers() {
            // Returns a copy, so callers such as updateBars can add to it without changing the
            // histogram.
            return new ArrayList<>(dividers);
        }

        public Interval<Double> getDomain() {
            return domain;
        }

        public boolean isValid() {
            // A histogram needs a domain and at least one value before bars are built.
            return domain != null && values != null && values.size() >= 1;
        }

        public List<Double> getValues() {
            return values;
        }

        public Color getColor() {
            return color;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public void setValues(double... values) {
            List<Double> valueList = new ArrayList<>();
            for (double v : values) {
                valueList.add(v);
            }
            setValues(valueList);
        }

        /**
         * Spreads the bins evenly: domain [0, 10] with 4 values gives step 2.5 and dividers 2.5,
         * 5, 7.5; one value gives no dividers and a single bin over the whole domain.
         */
        public void setValues(List<Double> values) {
            if (values.size() < 1) {
                throw new IllegalArgumentException(
                        "Histogram can be created from at least 2 points!");
            }
            this.values = values;
            dividers = new ArrayList<>();
            double step = (getDomain().getMax() - getDomain().getMin()) / values.
                    size();
            double divider = getDomain().getMin();
            for (int i = 0; i < values.size() - 1; i++) {
                divider = divider + step;
                dividers.add(divider);
            }
        }

        public void setValues(List<Double> values, List<Double> dividers) {
            // Dividers are accepted in any order but must number one less than the values and lie
            // inside the domain, ends included.
            if (values.size() >= 1 && dividersFit(values, dividers)) {
                this.values = values;
                this.dividers = dividers;
            } else {
                throw new IllegalArgumentException(
                        "Histogram can be created from at least 2 points!");
            }
        }

        private boolean dividersFit(List<Double> values,
                List<Double> dividers) {
            if (dividers.size() != values.size() - 1) {
                return false;
            }
            for (double d : dividers) {
                if (!getDomain().contains(d)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("Histogram:").
                    append("color=").append(color).append(';').
                    append("domain=").append(domain).append(';').
                    append("values=").append(values).append('}');
            return sb.toString();
        }
    }
    private final Histogram histogram;
    private final double baseline;
    private final Area<Double> area;

    public HistogramDataSource(Interval<Double> domain, double baseline) {
        this.area = new Area<>();
        histogram = new Histogram(domain);
        // Also sets the domain override, so getDomain returns this interval rather than the bars'
        // own extent.
        setDomain(domain);
        this.baseline = baseline;
    }

    public void setDomain(Interval<Double> domain) {
        area.setDomain(domain);
    }

    public void setRange(Interval<Double> range) {
        area.setRange(range);
    }

    public List<Double> getValues() {
        return histogram.getValues();
    }

    public void setValues(List<Double> values) {
        histogram.setValues(values);
        updateBars();
    }

    public void setValues(List<Double> values, List<Double> dividers) {
        histogram.setValues(values, dividers);
        updateBars();
    }

    public void setValues(double... values) {
        histogram.setValues(values);
        updateBars();
    }

    public Color getColor() {
        return histogram.getColor();
    }

    public void setColor(Color color) {
        histogram.setColor(color);
        // Rebuilds the bars so they take the new color; before any values are set nothing is
        // rebuilt.
        updateBars();
    }

    /**
     * Leaves the existing bars in place when the histogram is not valid yet.
     */
    private void updateBars() {
        if (isValid()) {
            bars.clear();
            List<Double> dividers = histogram.getDividers();
            // Adding the domain ends to the inner dividers gives n+1 sorted edges for n bins, so
            // bin i spans edges i and i+1.
            dividers.add(histogram.getDomain().getMin());
            dividers.add(histogram.getDomain().getMax());
            Collections.sort(dividers);
            for (int i = 0; i < histogram.getValues().size(); i++) {
                // The vertical span runs between the value and the baseline in whichever order is
                // lower first, so with baseline 0 a value of -3 gives a bar over [-3, 0].
                DefaultBar bar = new DefaultBar(
                        new Interval<Double>(dividers.get(i), dividers.get(i + 1)),
                        new Interval<Double>(Math.min(
                                histogram.getValues().get(i), baseline), Math.
                                max(histogram.getValues().get(i), baseline)),
                        histogram.getColor(), "");
                bar.setData(histogram.getValues().get(i));
                bars.add(bar);
            }
        }
    }

    private boolean isValid() {
        return histogram.isValid();
    }

    @Override
    public Interval<Double> getDomain() {
        if (area.getDomain() != null) {
            return area.getDomain();
        }
        return super.getDomain();
    }

    @Override
    public Interval<Double> getRange() {
        if (area.getRange() != null) {
            return area.getRange();
        }
        return super.getRange();
    }
    
}
