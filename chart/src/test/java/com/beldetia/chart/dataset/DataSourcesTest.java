/*
 * Tests of the concrete data sources: spline, discrete points, bars, histograms, bubbles, pies,
 * scatter, summary and difference sources, plus SelectionUtility. Static helpers build intervals,
 * areas, views without a range, point and spline sources and a transformer; DataSetTest and
 * DataSourceFactoryTest import some of them. A typical test adds data, asks getDataSet for a view,
 * then compares served locations, value type, domain and range.
 */
package com.beldetia.chart.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beldetia.chart.dataset.BarDataSource.DefaultBar;
import com.beldetia.chart.dataset.BubbleDataSource.DefaultBubble;
import com.beldetia.chart.dataset.HistogramDataSource.Histogram;
import com.beldetia.chart.dataset.PieDataSource.DefaultPie;
import com.beldetia.chart.dataset.ScatterDataSource.DefaultPoint;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.PointRenderer.PointShape;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataSourcesTest {

    static Interval<Double> iv(double min, double max) {
        return new Interval<Double>(min, max);
    }

    static Area<Double> area(double x0, double x1, double y0, double y1) {
        return new Area<Double>(iv(x0, x1), iv(y0, y1));
    }

    /**
     * A view with a null range, so sources filter only along x.
     */
    static Area<Double> view(double x0, double x1) {
        return new Area<Double>(iv(x0, x1), null);
    }

    static List<Double> list(double... values) {
        List<Double> result = new ArrayList<Double>();
        for (double v : values) {
            result.add(v);
        }
        return result;
    }

    static double[] locations(List<? extends DataSetEntry<?>> set) {
        double[] result = new double[set.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = set.get(i).getLocation();
        }
        return result;
    }

    /**
     * xy holds x, y pairs; labels count pairs, so (1, 1) and (2, 5) become p0 and p1.
     */
    static DiscreteDataSource<String> points(double... xy) {
        DefaultDataSet<String> set = new DefaultDataSet<String>();
        set.setValueType(DataSet.ValueType.POINT);
        for (int i = 0; i < xy.length; i += 2) {
            set.add(new DataSetEntry<String>(xy[i], xy[i + 1], "p" + i / 2));
        }
        return new DiscreteDataSource<String>(set);
    }

    /**
     * Pixel spans start at 0 and have the given width and height.
     */
    static Transformer transformer(Interval<Double> domain, Interval<Double> range, int width, int height) {
        RenderOptions options = new RenderOptions(range, domain);
        options.setHorizontalPixels(new Interval<Integer>(0, width));
        options.setVerticalPixels(new Interval<Integer>(0, height));
        return new Transformer(options);
    }

    static SplineDataSource spline(double... xy) {
        Point2D[] points = new Point2D[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2D.Double(xy[2 * i], xy[2 * i + 1]);
        }
        return new SplineDataSource(points);
    }

    /**
     * Only IllegalArgumentException passes; normal completion fails, and any other exception
     * propagates and fails the test.
     */
    private static void assertThrows(Runnable action) {
        try {
            action.run();
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException expected) {
            // the checked error
        }
    }

    @Test
    public void splinePassesThroughItsPointsAndSamplesTheView() {
        // Knots are given out of order, yet each is expected to be hit exactly and the domain to
        // be [0, 8]; the range need only contain [1, 5], as the curve may go beyond the knots
        // between them.
        SplineDataSource spline = spline(4, 2, 0, 1, 2, 4, 8, 3, 6, 5);
        double[][] points = {{0, 1}, {2, 4}, {4, 2}, {6, 5}, {8, 3}};
        for (double[] p : points) {
            assertEquals(p[1], spline.getValueAt(p[0]), 1e-9);
        }
        assertEquals(iv(0, 8), spline.getDomain());
        assertTrue(spline.getRange().contains(iv(1, 5)));

        // Step 0.5 from the view start gives 1, 1.5, 2 and 2.5, the view end 3 itself excluded.
        DataSet<Double> set = spline.getDataSet(0.5, view(1, 3));
        assertEquals(DataSet.ValueType.LINE, set.getValueType());
        assertTrue(Arrays.equals(new double[] {1, 1.5, 2, 2.5}, locations(set)));
        for (DataSetEntry<Double> entry : set) {
            assertEquals(spline.getValueAt(entry.getLocation()), entry.getValue(), 0);
        }
        // the view reaching past the points is clipped to them
        assertEquals(16, spline.getDataSet(0.5, view(-5, 20)).size());
        // The wide view above is clipped to [0, 8], so at step 0.5 samples run 0 to 7.5, sixteen
        // of them; a view starting past 8 gets none.
        assertTrue(spline.getDataSet(0.5, view(9, 20)).isEmpty());
    }

    @Test
    public void splineRefusesTooFewPointsAndValuesOutsideItsSpan() {
        // Two points are refused, three suffice; outside the knots' span [0, 2], evaluation is
        // refused even 0.1 away.
        assertThrows(() -> spline(0, 0, 1, 1));
        final SplineDataSource spline = spline(0, 0, 1, 1, 2, 0);
        assertThrows(() -> spline.getValueAt(-0.1));
        assertThrows(() -> spline.getValueAt(2.1));
    }

    @Test
    public void splineDomainAndRangeCanBeOverridden() {
        SplineDataSource spline = spline(0, 0, 1, 1, 2, 0);
        spline.setDomain(iv(-5, 5));
        assertEquals(iv(-5, 5), spline.getDomain());
        assertEquals(iv(-5, 5), spline.getArea().getDomain());
        // a wider set domain is still sampled only where the points are, a narrower one within it
        assertEquals(0, spline.getDataSet(1, view(-5, 5)).get(0).getLocation(), 0);
        spline.setDomain(iv(0.5, 1.5));
        // Domain [0.5, 1.5] at step 0.5 gives 0.5 and 1, its end excluded.
        assertTrue(Arrays.equals(new double[] {0.5, 1}, locations(spline.getDataSet(0.5, view(-5, 5)))));
    }

    @Test
    public void splineTakesTheDomainOfNewPoints() {
        SplineDataSource spline = spline(0, 0, 1, 1, 2, 0, 3, 1);
        // setPoints replaces all knots, and the domain follows the new ones: [1, 2], sampled at 1
        // and 1.5.
        spline.setPoints(new Point2D.Double(1, 0), new Point2D.Double(1.5, 1), new Point2D.Double(2, 0));
        assertEquals(iv(1, 2), spline.getDomain());
        assertTrue(Arrays.equals(new double[] {1, 1.5}, locations(spline.getDataSet(0.5, view(0, 3)))));
    }

    @Test
    public void discreteSourceFiltersByAreaAndLetsSetIntervalsWin() {
        DiscreteDataSource<String> source = points(1, 1, 2, 5, 3, 2, 4, 8);
        // View [1.5, 3.5] keeps x 2 and 3; adding range [0, 3] drops (2, 5), leaving 3.
        assertTrue(Arrays.equals(new double[] {2, 3}, locations(source.getDataSet(1, view(1.5, 3.5)))));
        DataSet<String> inRange = source.getDataSet(1, area(1.5, 3.5, 0, 3));
        assertTrue(Arrays.equals(new double[] {3}, locations(inRange)));
        assertEquals(DataSet.ValueType.POINT, inRange.getValueType());
        // The filtered set is expected to report the source's domain [1, 4], not just that of its
        // own entries.
        assertEquals(iv(1, 4), inRange.getDomain());
        // Without an area the source returns null, not an empty set.
        assertNull(source.getDataSet(1, null));

        assertEquals(iv(1, 4), source.getDomain());
        assertEquals(iv(1, 8), source.getRange());
        // Set intervals replace the computed [1, 4] and [1, 8] and reach getArea too.
        source.setDomain(iv(0, 10));
        source.setRange(iv(-1, 9));
        assertEquals(iv(0, 10), source.getDomain());
        assertEquals(iv(-1, 9), source.getRange());
        assertEquals(iv(0, 10), source.getArea().getDomain());
    }

    @Test
    public void barsAreFilteredByViewAndSelectedInsideOrAtTheNearestCentre() {
        BarDataSource<DefaultBar> source = new BarDataSource<DefaultBar>();
        // An empty bar source selects nothing and returns null.
        assertNull(source.getSelectionModel().getSelection(1, 1, null));
        DefaultBar a = new DefaultBar(iv(0, 2), iv(0, 5), Color.red, "a");
        DefaultBar b = new DefaultBar(iv(4, 6), iv(0, 3), Color.blue, "b");
        source.addBar(a);
        source.addBar(b);
        assertEquals(iv(0, 6), source.getDomain());
        assertEquals(iv(0, 5), source.getRange());

        // Only b, spanning x 4 to 6, lies in view [3, 10]; with range [4, 10] only a, 5 high,
        // reaches it, b stopping at 3.
        DataSet<DefaultBar> visible = source.getDataSet(1, view(3, 10));
        assertEquals(DataSet.ValueType.BAR, visible.getValueType());
        assertEquals(1, visible.size());
        assertSame(b, visible.get(0).getData());
        visible = source.getDataSet(1, area(0, 10, 4, 10));
        assertEquals(1, visible.size());
        assertSame(a, visible.get(0).getData());

        List<Area<Double>> inside = source.getSelectionModel().getSelection(1, 2, null);
        assertEquals(1, inside.size());
        assertTrue(inside.get(0).contains(1d, 2d));
        // (3.5, 1) lies in no bar, so the nearest centre wins: b's (5, 1.5) is about 1.6 away, a's
        // (1, 2.5) about 2.9, so b's area is returned.
        List<Area<Double>> nearest = source.getSelectionModel().getSelection(3.5, 1, null);
        assertTrue(nearest.get(0).contains(5d, 1.5));
        assertSame(source, source.getSelectionModel().getSelectedSource());

        // Removing b shrinks the computed domain to a's [0, 2]; a set domain then overrides it.
        source.removeBar(b);
        assertEquals(iv(0, 2), source.getDomain());
        source.setDomain(iv(-1, 1));
        assertEquals(iv(-1, 1), source.getDomain());
    }

    @Test
    public void histogramTurnsValuesIntoBarsBetweenValueAndBaseline() {
        // The second argument acts as the baseline 2: four values split [0, 8] into bins of width
        // 2, and each bar spans from its value to 2, so value 5 gives [2, 5] and value 0 gives [0,
        // 2]. Each bar's data is its value.
        HistogramDataSource source = new HistogramDataSource(iv(0, 8), 2);
        source.setValues(1, 3, 5, 0);
        List<DefaultBar> bars = source.getBars();
        assertEquals(4, bars.size());
        double[][] expected = {{0, 2, 1, 2}, {2, 4, 2, 3}, {4, 6, 2, 5}, {6, 8, 0, 2}};
        for (int i = 0; i < 4; i++) {
            assertEquals(iv(expected[i][0], expected[i][1]), bars.get(i).getDomain());
            assertEquals(iv(expected[i][2], expected[i][3]), bars.get(i).getRange());
        }
        assertEquals(1, bars.get(0).getData(), 0);
        assertEquals(iv(0, 8), source.getDomain());
        assertEquals(iv(0, 5), source.getRange());

        // Given inner boundaries, bins are uneven: boundary 3 makes [0, 3] and [3, 8], and value 4
        // spans [2, 4].
        source.setValues(list(1, 4), list(3));
        bars = source.getBars();
        assertEquals(2, bars.size());
        assertEquals(iv(0, 3), bars.get(0).getDomain());
        assertEquals(iv(3, 8), bars.get(1).getDomain());
        assertEquals(iv(2, 4), bars.get(1).getRange());

        source.setColor(Color.red);
        assertEquals(Color.red, source.getBars().get(0).getColor());
    }

    @Test
    public void histogramRefusesBadInput() {
        final HistogramDataSource source = new HistogramDataSource(iv(0, 8), 0);
        // n values take n - 1 boundaries, so two of each are refused, as are a boundary outside
        // [0, 8] and no values at all; failed calls leave no bars.
        assertThrows(() -> source.setValues(list(1, 4), list(3, 5)));
        assertThrows(() -> source.setValues(list(1, 4), list(9)));
        assertThrows(() -> source.setValues(list()));
        assertTrue(source.getBars().isEmpty());
    }

    @Test
    public void multiHistogramStacksUpAndDownAndRefusesAnotherDomain() {
        MultiHistogramDataSource source = new MultiHistogramDataSource(0);
        Histogram first = new Histogram(iv(0, 4));
        first.setValues(2, -1);
        Histogram second = new Histogram(iv(0, 4));
        second.setValues(3, -2);
        Histogram other = new Histogram(iv(0, 5));
        other.setValues(1, 1);
        // Baseline 0; histograms must share one domain, so the [0, 5] one is refused with false.
        assertTrue(source.addHistogram(first));
        assertTrue(source.addHistogram(second));
        assertFalse(source.addHistogram(other));

        // Bars come first histogram first, bin by bin. The second stacks on the first away from
        // the baseline: its bin 1 sits on 2 and reaches 5, its bin 2 hangs below -1 down to -3, so
        // the range is [-3, 5].
        List<DefaultBar> bars = source.getBars();
        assertEquals(4, bars.size());
        assertEquals(iv(0, 2), bars.get(0).getRange());
        assertEquals(iv(-1, 0), bars.get(1).getRange());
        assertEquals(iv(2, 5), bars.get(2).getRange());
        assertEquals(iv(-3, -1), bars.get(3).getRange());
        assertEquals(iv(2, 4), bars.get(3).getDomain());
        assertEquals(iv(-3, 5), source.getRange());

        // Removing the first restacks the second from the baseline: [0, 3] and [-2, 0].
        source.removeHistogram(first);
        bars = source.getBars();
        assertEquals(2, bars.size());
        assertEquals(iv(0, 3), bars.get(0).getRange());
        assertEquals(iv(-2, 0), bars.get(1).getRange());

        MultiHistogramDataSource empty = new MultiHistogramDataSource(0);
        assertTrue(empty.addHistogram(new Histogram(iv(0, 4))));
        assertTrue(empty.getBars().isEmpty());
    }

    @Test
    public void bubblesAreKeptWhileTheirRadiusReachesTheView() {
        BubbleDataSource<DefaultBubble> source = new BubbleDataSource<DefaultBubble>();
        // size is an area: 8 pi gives radius 2, 2 pi gives radius 1
        source.addBubble(0, 0, new DefaultBubble(8 * Math.PI, Color.red));
        source.addBubble(10, 5, new DefaultBubble(2 * Math.PI, Color.blue));
        // The bubble at 0 is kept for a view from 1.9 but not from 2, the one at 10 for a view up
        // to 9 but not 8.9; with range [3.5, 9] only the bubble at height 5 stays.
        DataSet<DefaultBubble> set = source.getDataSet(1, view(1.9, 8.9));
        assertEquals(DataSet.ValueType.BUBBLE, set.getValueType());
        assertTrue(Arrays.equals(new double[] {0}, locations(set)));
        assertTrue(Arrays.equals(new double[] {10}, locations(source.getDataSet(1, view(2, 9)))));
        assertTrue(Arrays.equals(new double[] {0, 10}, locations(source.getDataSet(1, view(-1, 11)))));
        assertTrue(Arrays.equals(new double[] {10}, locations(source.getDataSet(1, area(-1, 11, 3.5, 9)))));
        assertNull(source.getDataSet(1, null));

        // Size must be positive; a refused setSize keeps the old size.
        assertThrows(() -> new DefaultBubble(0, Color.red));
        final DefaultBubble bubble = new DefaultBubble(1, Color.red);
        assertThrows(() -> bubble.setSize(-1));
        assertEquals(1, bubble.getSize(), 0);
    }

    @Test
    public void piesWidenDomainAndRangeByTheirDiameter() {
        PieDataSource<DefaultPie> source = new PieDataSource<DefaultPie>();
        DefaultPie pie = new DefaultPie();
        pie.setDiameter(4);
        pie.addSlice(new PieDataSource.Slice(1, "one", Color.red));
        pie.addSlice(new PieDataSource.Slice(2, "two", Color.blue));
        // The sum adds slice values, 1 + 2; removeSlices empties the pie, so refilling gives 3
        // again, not 6.
        assertEquals(3, pie.getSum(), 0);
        pie.removeSlices();
        pie.addSlice(new PieDataSource.Slice(1, "one", Color.red));
        pie.addSlice(new PieDataSource.Slice(2, "two", Color.blue));
        assertEquals(3, pie.getSum(), 0);
        // Domain and range grow by the full diameter on each side of the centre: 4 around (10, 5)
        // gives [6, 14] and [1, 9]; diameter 2 at (20, 0) extends them to 22 and -2.
        source.addPie(pie, 10, 5);
        assertEquals(iv(6, 14), source.getDomain());
        assertEquals(iv(1, 9), source.getRange());
        DefaultPie small = new DefaultPie();
        small.setDiameter(2);
        source.addPie(small, 20, 0);
        assertEquals(iv(6, 22), source.getDomain());
        assertEquals(iv(-2, 9), source.getRange());

        // Viewing reaches only half the diameter: the pie at 10 is in a view ending at 8, which is
        // 10 - 2, but not in one ending at 7.9.
        DataSet<DefaultPie> set = source.getDataSet(1, view(0, 8));
        assertEquals(DataSet.ValueType.PIE, set.getValueType());
        assertEquals(1, set.size());
        assertSame(pie, set.get(0).getData());
        assertTrue(source.getDataSet(1, view(0, 7.9)).isEmpty());
        assertEquals(2, source.getDataSet(1, view(0, 30)).size());
    }

    @Test
    public void scatterPointsAreServedAtTheirCurrentPlaceAndRemovedByIdentity() {
        ScatterDataSource<DefaultPoint> source = new ScatterDataSource<DefaultPoint>();
        DefaultPoint first = new DefaultPoint(1, 2, Color.red, PointShape.CROSS, 5);
        DefaultPoint second = new DefaultPoint(3, 4, Color.blue, PointShape.POINT, 5);
        source.add(first);
        source.add(second);
        // Moved after adding, the first point is served at its new x 5, in insertion order before
        // 3.
        first.setX(5);
        DataSet<DefaultPoint> set = source.getDataSet(1, view(0, 10));
        assertEquals(DataSet.ValueType.SCATTER, set.getValueType());
        assertTrue(Arrays.equals(new double[] {5, 3}, locations(set)));
        // Range [3, 5] keeps only y 4; view [4, 10] keeps only the moved point.
        assertEquals(1, source.getDataSet(1, area(0, 10, 3, 5)).size());
        assertEquals(1, source.getDataSet(1, view(4, 10)).size());

        // Removal goes by identity: an equal-looking new point is not found, and a second removal
        // of the same point returns false.
        assertFalse(source.remove(new DefaultPoint(3, 4, Color.blue, PointShape.POINT, 5)));
        assertTrue(source.remove(second));
        assertFalse(source.remove(second));
        assertEquals(1, source.getDataSet(1, view(0, 10)).size());
    }

    @Test
    public void summaryStacksValuesAndItsRangeTopIsTheTallestColumn() {
        // Positions 3, 1, 2 give domain [1, 3]; with no values the range is just the base 1.
        // Columns stack: at position 3, 2 + 4 = 6 above base 1 reaches 7, the tallest.
        SummaryDataSource source = new SummaryDataSource(list(3, 1, 2), 1);
        assertEquals(iv(1, 3), source.getDomain());
        assertEquals(iv(1, 1), source.getRange());
        source.addValues(list(2, 3, 0), Color.red);
        source.addValues(list(4, 0, 1), Color.blue);
        assertEquals(iv(1, 7), source.getRange());

        DataSet<SummaryDataSource.SummaryEntry> set = source.getDataSet(1, view(0, 10));
        assertEquals(DataSet.ValueType.SUMMARY, set.getValueType());
        // One entry per added value list, its locations sorted, its colour that list's; no
        // position lies in [5, 10].
        assertEquals(2, set.size());
        assertEquals(list(1, 2, 3), set.get(1).getData().getLocations());
        assertEquals(Color.blue, set.get(1).getData().getColor());
        assertTrue(source.getDataSet(1, view(5, 10)).isEmpty());
    }

    @Test
    public void summaryRefusesWrongSizesNegativesAndTooFewPositions() {
        final SummaryDataSource source = new SummaryDataSource(list(1, 2), 0);
        // Refused: three values for two positions, a negative value, a single position; with
        // nothing added the range stays [0, 0].
        assertThrows(() -> source.addValues(list(1, 2, 3), Color.red));
        assertThrows(() -> source.addValues(list(1, -2), Color.red));
        assertThrows(() -> new SummaryDataSource(list(1), 0));
        assertEquals(iv(0, 0), source.getRange());
    }

    @Test
    public void differenceYieldsOneRegionPerStretchWhereOneIsLarger() {
        // Rising runs through (0, 0), (5, 5), (10, 10) and crosses flat near 4.5. Sampled at step
        // 1, the first region starts at 0 with flat larger, the second at 5, the first sample past
        // the crossing, with rising larger.
        SplineDataSource rising = spline(0, 0, 5, 5, 10, 10);
        SplineDataSource flat = spline(0, 4.5, 5, 4.5, 10, 4.5);
        DifferenceDataSource source = new DifferenceDataSource(rising, flat);
        assertEquals(iv(0, 10), source.getDomain());

        DataSet<DifferenceSet> set = source.getDataSet(1, view(0, 10));
        assertEquals(DataSet.ValueType.DIFFERENCE, set.getValueType());
        assertEquals(2, set.size());
        assertEquals(DifferenceSet.Type.SECOND_LARGER, set.get(0).getData().getType());
        assertEquals(DifferenceSet.Type.FIRST_LARGER, set.get(1).getData().getType());
        assertEquals(0, set.get(0).getLocation(), 1e-9);
        assertEquals(5, set.get(1).getLocation(), 1e-9);
        // each outline runs along the first function, back along the second and closes
        DataSet<Double> outline = set.get(1).getData().getSet();
        assertEquals(outline.get(0).getLocation(), outline.get(outline.size() - 1).getLocation(), 0);
        assertEquals(4.5, outline.get(outline.size() - 2).getValue(), 1e-9);

        // No region is served outside the domain, nor for a range above both curves.
        assertTrue(source.getDataSet(1, view(20, 30)).isEmpty());
        assertTrue(source.getDataSet(1, area(0, 10, 50, 60)).isEmpty());
    }

    @Test
    public void selectionUtilityReturnsTheEntriesInsideAreasOrUnderAPoint() {
        DiscreteDataSource<String> source = points(1, 1, 2, 2, 3, 3, 4, 4);
        List<Area<Double>> areas = new ArrayList<Area<Double>>();
        areas.add(area(0.5, 1.5, 0, 2));
        areas.add(area(3.5, 4.5, 3, 5));
        // Area [0.5, 1.5] x [0, 2] catches (1, 1) and [3.5, 4.5] x [3, 5] catches (4, 4); the
        // result keeps the source's value type, and a null list gives null.
        DataSet<String> selected = SelectionUtility.getSelectedItems(source, areas);
        assertTrue(Arrays.equals(new double[] {1, 4}, locations(selected)));
        assertEquals(DataSet.ValueType.POINT, selected.getValueType());
        assertNull(SelectionUtility.getSelectedItems(source, (List<Area<Double>>) null));

        // Domain and range [0, 5] over 100 pixels make 20 pixels per unit, so (2.2, 1.9) lies 4
        // and 2 pixels from (2, 2), which is p1, and far from the others.
        Transformer transformer = transformer(iv(0, 5), iv(0, 5), 100, 100);
        DataSet<String> near = SelectionUtility.getSelectedItems(source, 2.2, 1.9, transformer);
        assertEquals(1, near.size());
        assertEquals("p1", near.get(0).getData());

        List<DataSetEntry<?>> chosen = new ArrayList<DataSetEntry<?>>(selected);
        // Each chosen entry gets a tiny area around itself: (4, 4) is inside, 0.001 to the right
        // is not.
        List<Area<Double>> tiny = SelectionUtility.getSelectedAreasFor(chosen);
        assertEquals(2, tiny.size());
        assertTrue(tiny.get(1).contains(4d, 4d));
        assertFalse(tiny.get(1).contains(4.001, 4d));
    }
}
