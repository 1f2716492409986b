/*
 * Exercises the chart model: Chart widening its domain and range over its entries and holding
 * objects and selections, ChartEntry building legend entries, Transformer converting between
 * values and pixels, RenderOptions trimming its vertical pixels and judging validity, and
 * PointSelectionModel choosing an entry by screen distance. The helpers build intervals, point
 * sources from flat coordinate pairs, and render options with pixel spans. Every test makes its
 * own objects, so no state passes from one test to another.
 */
package com.beldetia.chart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.dataset.DefaultDataSet;
import com.beldetia.chart.dataset.DiscreteDataSource;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.dataset.SplineDataSource;
import com.beldetia.chart.gui.Legend;
import com.beldetia.chart.objects.LineDisplay;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ModelTest {

    private static Interval<Double> iv(double min, double max) {
        return new Interval<Double>(min, max);
    }

    /**
     * Reads the arguments as x, y pairs, so an even count is expected. Each entry's data is "p"
     * plus its pair index; for example, source(0, 0, 5, 2) holds p0 at (0, 0) and p1 at (5, 2).
     */
    private static DiscreteDataSource<String> source(double... xy) {
        DefaultDataSet<String> set = new DefaultDataSet<String>();
        set.setValueType(DataSet.ValueType.POINT);
        for (int i = 0; i < xy.length; i += 2) {
            set.add(new DataSetEntry<String>(xy[i], xy[i + 1], "p" + i / 2));
        }
        return new DiscreteDataSource<String>(set);
    }

    /**
     * RenderOptions takes the range before the domain, so the helper passes its arguments in
     * swapped order.
     */
    private static RenderOptions options(Interval<Double> domain, Interval<Double> range, int x0, int x1, int y0, int y1) {
        RenderOptions options = new RenderOptions(range, domain);
        options.setHorizontalPixels(new Interval<Integer>(x0, x1));
        options.setVerticalPixels(new Interval<Integer>(y0, y1));
        return options;
    }

    /**
     * The third entry is added with false, yet its points still widen the chart: the domain
     * reaches 10 and the range reaches -3 only through it. Each source keeps its own narrower
     * extent.
     */
    @Test
    public void chartWidensOverItsEntriesAndHoldsObjectsAndSelection() {
        Chart chart = new Chart("c");
        // With no entries yet, the chart reports no domain at all rather than an empty interval.
        assertNull(chart.getDomain());
        DiscreteDataSource<String> first = source(0, 0, 5, 2);
        chart.add(new ChartEntry(first, true, Color.red));
        chart.add(new ChartEntry(source(-2, 1, 3, 4), true, Color.blue));
        chart.add(new ChartEntry(source(1, -3, 10, 1), false, Color.green));
        assertEquals(3, chart.size());
        assertEquals(iv(-2, 10), chart.getDomain());
        assertEquals(iv(-3, 4), chart.getRange());
        assertEquals(iv(0, 5), first.getDomain());
        assertEquals(iv(0, 2), first.getRange());

        LineDisplay line = new LineDisplay(1);
        chart.addObject(line);
        assertEquals(1, chart.getObjects().size());
        chart.removeObject(line);
        assertTrue(chart.getObjects().isEmpty());

        // A selected source comes back as the first element of a list of selected sources, while
        // the highlighted source is a single value.
        chart.setSelectedSource(first);
        assertSame(first, chart.getSelectedSources().get(0));
        chart.setHighlightedSource(first);
        assertSame(first, chart.getHighlightedSource());
    }

    /**
     * Without a name the entry reports no legend at all. Once named, it yields one LINE entry in
     * the entry's own colour, keyed by that name.
     */
    @Test
    public void chartEntryLegendInfo() {
        ChartEntry entry = new ChartEntry(source(0, 0, 1, 1), true, Color.red);
        assertNull(entry.getLegendInfo());
        entry.setName("points");
        Map<String, Legend.LegendEntry> info = entry.getLegendInfo();
        assertEquals(1, info.size());
        assertEquals(Color.red, info.get("points").getColor());
        assertEquals(Legend.EntryType.LINE, info.get("points").getType());

        // A second add under an existing key replaces that entry's type but keeps its first place
        // in the order, so the keys read b then a.
        entry.addLegendInfo("b", Color.blue, Legend.EntryType.POINT);
        entry.addLegendInfo("a", Color.green);
        entry.addLegendInfo("b", Color.black, Legend.EntryType.CROSS);
        info = entry.getLegendInfo();
        assertEquals("[b, a]", info.keySet().toString());
        assertEquals(Legend.EntryType.CROSS, info.get("b").getType());
        // Clearing leaves an empty map rather than null.
        entry.clearLegendInfo();
        assertTrue(entry.getLegendInfo().isEmpty());
    }

    @Test
    public void transformerMapsValuesToPixelsAndBack() {
        // Domain 0..10 spans 200 px starting at 100, which is 20 px a unit, so 5 lands at 100 + 5
        // × 20 = 200. The vertical axis runs upwards, so range 10 is the top pixel 20 and 0 is the
        // bottom pixel 220.
        RenderOptions options = options(iv(0, 10), iv(0, 10), 100, 300, 20, 220);
        Transformer transformer = new Transformer(options);
        assertEquals(200, transformer.getHorizontalPixel(5));
        assertEquals(20, transformer.getVerticalPixel(10));
        assertEquals(220, transformer.getVerticalPixel(0));
        assertEquals(5, transformer.getDomainElement(200), 1e-9);
        assertEquals(10, transformer.getRangeElement(20), 1e-9);
        // Converting to a pixel and back returns the value within rounding; here 2.5 sits at 220 -
        // 2.5 × 20 = 170.
        assertEquals(2.5, transformer.getRangeElement(transformer.getVerticalPixel(2.5)), 1e-9);

        // Reversing the domain mirrors it across the pixel span, putting 10 at the left edge 100
        // and 0 at the right edge 300.
        transformer.setReverseDomain(true);
        assertEquals(100, transformer.getHorizontalPixel(10));
        assertEquals(300, transformer.getHorizontalPixel(0));
        assertEquals(7.5, transformer.getDomainElement(transformer.getHorizontalPixel(7.5)), 1e-9);
        transformer.setReverseDomain(false);

        // The transformer reads the options when asked. A wider domain of 0..20 therefore halves
        // the scale at once to 200 / 20 = 10 px a unit, and 10 moves to pixel 200.
        options.setDomain(iv(0, 20));
        assertEquals(10, transformer.getHorizontalRatio(), 1e-9);
        assertEquals(200, transformer.getHorizontalPixel(10));
        // A vertical shift of 10 moves the top value down from pixel 20 to 30, and the inverse
        // conversion takes the shift into account.
        options.setVerticalShift(10);
        assertEquals(30, transformer.getVerticalPixel(10));
        assertEquals(10, transformer.getRangeElement(30), 1e-9);
    }

    @Test
    public void renderOptionsTrimPixelsAndTellValidity() {
        // Freshly made options report themselves invalid.
        RenderOptions options = new RenderOptions();
        assertFalse(options.isValid());
        options.setVerticalShift(10);
        options.setVerticalLimit(20);
        options.setDomain(iv(0, 1));
        options.setRange(iv(0, 1));
        options.setHorizontalPixels(new Interval<Integer>(0, 100));
        options.setVerticalPixels(new Interval<Integer>(0, 400));
        // The shift raises the lower pixel bound to 10, and the limit cuts 20 off the upper one,
        // giving 400 - 20 = 380. getHeight still gives the untrimmed 400.
        assertEquals(new Interval<Integer>(10, 380), options.getVerticalPixels());
        assertEquals(400, options.getHeight());
        assertTrue(options.isValid());
        // A new shift replaces the old lower bound rather than adding to it.
        options.setVerticalShift(4);
        assertEquals(new Interval<Integer>(4, 380), options.getVerticalPixels());
        // A domain of zero width makes the options invalid again.
        options.setDomain(iv(1, 1));
        assertFalse(options.isValid());
    }

    @Test
    public void pointSelectionPicksTheEntryNearestInPixels() {
        // one range unit is 100 px, one domain unit 1 px: (30, 0.1) is nearer on screen
        Transformer transformer = new Transformer(options(iv(0, 100), iv(0, 1), 0, 100, 0, 100));
        DiscreteDataSource<String> discrete = source(10, 0.5, 30, 0.1);
        // Clicking at (15, 0.1): the first entry is 5 px across and 0.4 × 100 = 40 px up, about
        // 40.3 px away. The second is 15 px across and level, so only the second is chosen.
        List<Area<Double>> selection = new PointSelectionModel<String>(discrete).getSelection(15, 0.1, transformer);
        assertEquals(1, selection.size());
        assertTrue(selection.get(0).contains(30d, 0.1));
        // An empty source yields an empty selection rather than failing.
        assertTrue(new PointSelectionModel<String>(source()).getSelection(1, 1, transformer).isEmpty());

        DataSource<Double> function = new SplineDataSource(new Point2D.Double(0, 0), new Point2D.Double(50, 1),
                new Point2D.Double(100, 0));
        // The spline's own selection model returns an area around the clicked point itself and
        // names the spline as its selected source.
        selection = function.getSelectionModel().getSelection(42, 0.3, transformer);
        assertTrue(selection.get(0).contains(42d, 0.3));
        assertSame(function, function.getSelectionModel().getSelectedSource());
    }
}
