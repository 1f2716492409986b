/*
 * Renders charts and single data sets into white images and checks the pixels, and measures how
 * far points lie from what each renderer draws. The test-wide options map domain 0..140 onto 700
 * px and range 0..100 onto 500 px. The transformer and ChartRenderer hold those same options, so a
 * later change, such as turning the legend on, shows in the next render. Colour checks go through
 * drawn, which converts a data point to its pixel and asks near for the colour there; each kind of
 * data is placed at its own x so colours do not meet. The distance tests build data sets with
 * getDataSet and compare pixel distances, expecting Double.MAX_VALUE where a renderer finds
 * nothing of its kind.
 */
package com.beldetia.chart.renderer;

import static com.beldetia.chart.SwingSupport.countNotWhite;
import static com.beldetia.chart.SwingSupport.near;
import static com.beldetia.chart.SwingSupport.whiteImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.BarDataSource;
import com.beldetia.chart.dataset.BubbleDataSource;
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.dataset.DataSourceFactory;
import com.beldetia.chart.dataset.DefaultDataSet;
import com.beldetia.chart.dataset.DifferenceDataSource;
import com.beldetia.chart.dataset.DifferenceSet;
import com.beldetia.chart.dataset.DiscreteDataSource;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.dataset.PieDataSource;
import com.beldetia.chart.dataset.ScatterDataSource;
import com.beldetia.chart.dataset.SplineDataSource;
import com.beldetia.chart.dataset.SummaryDataSource;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.ChartEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import org.junit.Test;

public class ChartRendererTest {

    private static final int WIDTH = 700;
    private static final int HEIGHT = 500;

    /**
     * The range 0..100 comes first and the domain 0..140 second, giving 500 / 100 = 5 and 700 /
     * 140 = 5 px a unit. A value's vertical pixel is 500 minus five times the value, so 50 lands
     * on 250.
     */
    private final RenderOptions options = new RenderOptions(iv(0, 100), iv(0, 140));
    private final Transformer transformer;
    private final ChartRenderer renderer;

    public ChartRendererTest() {
        // 5 pixels a unit on both axes
        options.setHorizontalPixels(new Interval<Integer>(0, WIDTH));
        options.setVerticalPixels(new Interval<Integer>(0, HEIGHT));
        transformer = new Transformer(options);
        renderer = new ChartRenderer(transformer);
    }

    private static Interval<Double> iv(double min, double max) {
        return new Interval<Double>(min, max);
    }

    /**
     * Builds a fresh one-entry map for use as rendering properties.
     */
    private static Map<String, Object> property(String key, Object value) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(key, value);
        return properties;
    }

    /**
     * Takes exactly six numbers, read as three x, y points for the spline.
     */
    private static SplineDataSource spline(double... xy) {
        return new SplineDataSource(new Point2D.Double(xy[0], xy[1]), new Point2D.Double(xy[2], xy[3]),
                new Point2D.Double(xy[4], xy[5]));
    }

    /**
     * Each render starts on a new white image and disposes its graphics afterwards.
     */
    private BufferedImage render(Chart chart) {
        BufferedImage image = whiteImage(WIDTH, HEIGHT);
        Graphics2D g = image.createGraphics();
        renderer.render(chart, g);
        g.dispose();
        return image;
    }

    /**
     * Reads at the pixel the transformer gives for (x, y), with whatever tolerance near applies.
     */
    private boolean drawn(BufferedImage image, double x, double y, Color colour) {
        return near(image, transformer.getHorizontalPixel(x), transformer.getVerticalPixel(y), colour);
    }

    /**
     * Builds a one-point POINT source through the factory.
     */
    private static DataSource<String> point(double x, double y) {
        return DataSourceFactory.createSource(new double[] {x}, new double[] {y}, DataSet.ValueType.POINT);
    }

    /**
     * Every source is added as an entry. The difference source is added with false, and its region
     * is still checked as drawn below.
     */
    @Test
    public void everyValueTypeIsDrawnInItsColourWhereItsDataLies() {
        Chart chart = new Chart("all");
        Map<DataSet.ValueType, Color> colours = new HashMap<DataSet.ValueType, Color>();
        colours.put(DataSet.ValueType.LINE, Color.red);
        chart.add(new ChartEntry(DataSourceFactory.createSource(new double[] {1, 9}, new double[] {50, 50},
                DataSet.ValueType.LINE), true, Color.red));
        Color green = new Color(0, 200, 0);
        chart.add(new ChartEntry(DataSourceFactory.createInfoSource(new double[] {12}, new double[] {50},
                new Object[] {"T"}, property("foreground", green)), true, Color.black));
        DataSource<String> point = point(25, 50);
        chart.add(new ChartEntry(point, true, Color.blue));

        // A 10 × 10 magenta picture becomes the data of an IMAGE entry at (32, 60).
        BufferedImage picture = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = picture.createGraphics();
        pg.setColor(Color.magenta);
        pg.fillRect(0, 0, 10, 10);
        pg.dispose();
        DefaultDataSet<BufferedImage> images = new DefaultDataSet<BufferedImage>();
        images.setValueType(DataSet.ValueType.IMAGE);
        images.add(new DataSetEntry<BufferedImage>(32, 60, picture));
        chart.add(new ChartEntry(new DiscreteDataSource<BufferedImage>(images), true, Color.black));

        Color orange = new Color(255, 140, 0);
        chart.add(new ChartEntry(DataSourceFactory.createSource(new double[] {45}, new double[] {80},
                DataSet.ValueType.LINEPEAKS), true, orange));
        Color cyan = new Color(0, 200, 200);
        chart.add(new ChartEntry(DataSourceFactory.createInfoSource(Collections.singletonList(iv(51, 59)),
                new double[] {50}, new Object[] {"I"}, property("outline", cyan)), true, Color.black));
        Color purple = new Color(128, 0, 128);
        chart.add(new ChartEntry(new DifferenceDataSource(spline(60, 20, 65, 50, 70, 80), spline(60, 50, 65, 50, 70, 50)),
                false, purple));
        Color darkGreen = new Color(0, 100, 0);
        BarDataSource<BarDataSource.DefaultBar> bars = new BarDataSource<BarDataSource.DefaultBar>();
        bars.addBar(new BarDataSource.DefaultBar(iv(72, 78), iv(0, 40), darkGreen, "bar"));
        chart.add(new ChartEntry(bars, true, Color.black));
        Color olive = new Color(100, 100, 0);
        chart.add(new ChartEntry(DataSourceFactory.createSource(new double[] {85}, new double[] {50},
                DataSet.ValueType.RASTER), true, olive));
        Color yellow = new Color(200, 200, 0);
        BubbleDataSource<BubbleDataSource.DefaultBubble> bubbles = new BubbleDataSource<BubbleDataSource.DefaultBubble>();
        bubbles.addBubble(95, 50, new BubbleDataSource.DefaultBubble(4 * Math.PI, yellow));
        chart.add(new ChartEntry(bubbles, true, Color.black));
        Color navy = new Color(0, 0, 128);
        SummaryDataSource summary = new SummaryDataSource(new ArrayList<Double>(Arrays.asList(101d, 109d)), 0);
        summary.addValues(Arrays.asList(30d, 30d), navy);
        chart.add(new ChartEntry(summary, true, Color.black));
        Color brown = new Color(128, 64, 0);
        PieDataSource<PieDataSource.DefaultPie> pies = new PieDataSource<PieDataSource.DefaultPie>();
        PieDataSource.DefaultPie pie = new PieDataSource.DefaultPie();
        pie.setDiameter(6);
        pie.addSlice(new PieDataSource.Slice(1, "", brown));
        pies.addPie(pie, 115, 50);
        chart.add(new ChartEntry(pies, true, Color.black));
        Color pink = new Color(255, 105, 180);
        ScatterDataSource<ScatterDataSource.DefaultPoint> scatter = new ScatterDataSource<ScatterDataSource.DefaultPoint>();
        scatter.add(new ScatterDataSource.DefaultPoint(125, 50, pink, PointRenderer.PointShape.RECTANGLE, 7));
        chart.add(new ChartEntry(scatter, true, Color.black));

        BufferedImage image = render(chart);
        // The red line runs from x 1 to 9 at height 50, so its colour shows at (5, 50) but not 20
        // units lower.
        assertTrue(drawn(image, 5, 50, Color.red));
        assertFalse(drawn(image, 5, 30, Color.red));
        assertTrue(drawn(image, 12, 50, green));
        assertTrue(drawn(image, 25, 50, Color.blue));
        // (33, 59) is 5 px right of and 5 px below the picture's point (32, 60), and magenta is
        // expected there.
        assertTrue(drawn(image, 33, 59, Color.magenta));
        // The peak at (45, 80) is a stroke down toward 0, so its colour is found at height 40.
        assertTrue(drawn(image, 45, 40, orange));
        // Pixel 275 is domain 55, the middle of the 51..59 interval, and 246 is 4 px above the
        // value 50 at pixel 250; the cyan outline shows there.
        assertTrue(near(image, 275, 246, cyan));
        // At x 68 the first spline has risen above the flat second one at 50, so the purple region
        // covers 62. At 40 the point lies below both curves.
        assertTrue(drawn(image, 68, 62, purple));
        assertFalse(drawn(image, 68, 40, purple));
        assertTrue(drawn(image, 75, 20, darkGreen));
        // Pixel 426 is one to the right of 85 × 5 = 425, and 246 is four above the pixel for 50;
        // the olive raster mark shows there.
        assertTrue(near(image, 426, 246, olive));
        assertTrue(drawn(image, 95, 50, yellow));
        // The summary's values of 30 are drawn across its positions 101 and 109, so navy shows at
        // (105, 30).
        assertTrue(drawn(image, 105, 30, navy));
        assertTrue(drawn(image, 116, 51, brown));
        assertTrue(drawn(image, 125, 50, pink));
        // The line ends at x 9, so the point at 25 shows blue, not red.
        assertFalse(drawn(image, 25, 50, Color.red));

        // Selecting the point together with its selection area repaints it in a colour whose red
        // and blue both exceed 100, unlike plain blue, whose red is 0.
        chart.setSelectedSource(point);
        chart.setSelectedAreas(point.getSelectionModel().getSelection(25, 50, transformer));
        image = render(chart);
        Color selected = new Color(image.getRGB(transformer.getHorizontalPixel(25), transformer.getVerticalPixel(50)));
        assertTrue(selected.getRed() > 100 && selected.getBlue() > 100);

        // The strip from x 550 at the top holds nothing until the legend is switched on in the
        // shared options. After that, the same chart renders more than 100 pixels there.
        assertEquals(0, countNotWhite(image, 550, 0, WIDTH, 80));
        options.setDisplayLegend(true);
        assertTrue(countNotWhite(render(chart), 550, 0, WIDTH, 80) > 100);
    }

    /**
     * The explicit options have a domain of zero width, 5..5, which RenderOptions treats as
     * invalid, so the blue point is not drawn at all.
     */
    @Test
    public void invalidOptionsDrawNothing() {
        Chart chart = new Chart();
        chart.add(new ChartEntry(point(25, 50), true, Color.blue));
        BufferedImage image = whiteImage(WIDTH, HEIGHT);
        Graphics2D g = image.createGraphics();
        renderer.render(chart, new RenderOptions(iv(0, 100), iv(5, 5)), g);
        g.dispose();
        assertEquals(0, countNotWhite(image, 0, 0, WIDTH, HEIGHT));
    }

    /**
     * Sources a and twin share one point, so both come back, in the order they were added.
     */
    @Test
    public void nearestSourcesAreThoseUnderThePointElseTheSingleNearest() {
        Chart chart = new Chart();
        DataSource<String> a = point(10, 10);
        DataSource<String> twin = point(10, 10);
        DataSource<String> b = point(50, 50);
        DataSource<String> hidden = point(35, 35);
        chart.add(new ChartEntry(a, true, Color.red));
        chart.add(new ChartEntry(twin, true, Color.red));
        chart.add(new ChartEntry(b, true, Color.red));
        chart.add(new ChartEntry(hidden, false, Color.red));

        Point atA = new Point(transformer.getHorizontalPixel(10), transformer.getVerticalPixel(10));
        assertEquals(Arrays.asList(a, twin), renderer.getNearest(chart, atA, 0, true));
        // At (35, 35) the visible b lies 75 px across and 75 px up, about 106 px away, which is
        // closer than a at about 177 px. The hidden entry only counts when the last argument is
        // false. A limit of 0 sets no bound, 200 still admits b, and 5 yields a list holding a
        // single null.
        Point atHidden = new Point(transformer.getHorizontalPixel(35), transformer.getVerticalPixel(35));
        List<DataSource<?>> nearest = renderer.getNearest(chart, atHidden, 0, true);
        assertEquals(1, nearest.size());
        assertSame(b, nearest.get(0));
        assertSame(hidden, renderer.getNearest(chart, atHidden, 0, false).get(0));
        assertSame(b, renderer.getNearest(chart, atHidden, 200, true).get(0));
        List<DataSource<?>> none = renderer.getNearest(chart, atHidden, 5, true);
        assertEquals(1, none.size());
        assertNull(none.get(0));
    }

    /**
     * A highlighted area at 200..300 lies off the 0..140 view, so the point keeps exactly its
     * blue. The area found under the point tints it with green above 100.
     */
    @Test
    public void highlightedAreasOutsideTheViewAreSkipped() {
        Chart chart = new Chart();
        DataSource<String> point = point(25, 50);
        chart.add(new ChartEntry(point, true, Color.blue));
        chart.setHighlightedSource(point);
        List<Area<Double>> outside = new ArrayList<Area<Double>>();
        outside.add(new Area<Double>(iv(200, 300), iv(0, 100)));
        chart.setHighlightedAreas(outside);
        int x = transformer.getHorizontalPixel(25);
        int y = transformer.getVerticalPixel(50);
        assertEquals(Color.blue.getRGB(), render(chart).getRGB(x, y));
        chart.setHighlightedAreas(point.getSelectionModel().getSelection(25, 50, transformer));
        assertTrue(new Color(render(chart).getRGB(x, y)).getGreen() > 100);
    }

    /**
     * p is (10, 20), at pixel (50, 400). The line y = 10 lies at pixel 450, 50 px below it.
     * LineRenderer finds no line in a point set and gives Double.MAX_VALUE.
     */
    @Test
    public void renderersMeasureTheDistanceToWhatTheyDraw() {
        Point p = new Point(transformer.getHorizontalPixel(10), transformer.getVerticalPixel(20));
        DataSet<?> line = DataSourceFactory.createSource(new double[] {0, 20}, new double[] {10, 10},
                DataSet.ValueType.LINE).getDataSet(1, options.getArea());
        assertEquals(50, new LineRenderer().distance(p, line, transformer), 1e-9);
        assertEquals(Double.MAX_VALUE, new LineRenderer().distance(p, pointSet(0, 10), transformer), 0);
        // a line that starts above the view, at a negative pixel
        DataSet<?> steep = DataSourceFactory.createSource(new double[] {0, 20}, new double[] {150, 130},
                DataSet.ValueType.LINE).getDataSet(1, new Area<Double>(iv(0, 100), null));
        // (10, 140) lies on the line from (0, 150) to (20, 130), at vertical pixel 500 - 700 =
        // -200, and is still measured as 0 away.
        Point top = new Point(transformer.getHorizontalPixel(10), transformer.getVerticalPixel(140));
        assertEquals(0, new LineRenderer().distance(top, steep, transformer), 1e-9);
        // peaks are strokes from each value down to the base value 0
        assertEquals(0, new LinePeakRenderer().distance(new Point(0, transformer.getVerticalPixel(5)), line, transformer), 1e-9);
        // The peaks stand at x 0 and 20. At height 5, the point at pixel 0 touches the first
        // stroke, while x 10 is 10 units, or 50 px, from either.
        assertEquals(50, new LinePeakRenderer().distance(new Point(p.x, transformer.getVerticalPixel(5)), line, transformer), 1e-9);

        BarDataSource<BarDataSource.DefaultBar> bars = new BarDataSource<BarDataSource.DefaultBar>();
        bars.addBar(new BarDataSource.DefaultBar(iv(8, 12), iv(0, 40), Color.red, ""));
        DataSet<?> barSet = bars.getDataSet(1, options.getArea());
        // p lies inside the bar spanning 8..12 by 0..40, so its distance is 0.
        assertEquals(0, new BarRenderer().distance(p, barSet, transformer), 0);
        // outside a bar the distance goes to its nearest corner: (12, 40) is 15 px right, 100 px up
        Point right = new Point(transformer.getHorizontalPixel(15), transformer.getVerticalPixel(20));
        assertEquals(Math.hypot(15, 100), new BarRenderer().distance(right, barSet, transformer), 1e-9);

        PieDataSource<PieDataSource.DefaultPie> pies = new PieDataSource<PieDataSource.DefaultPie>();
        PieDataSource.DefaultPie pie = new PieDataSource.DefaultPie();
        pies.addPie(pie, 10, 20);
        // at the centre of a pie of diameter 10, drawn at 5 pixels a unit
        assertEquals(-25, new PieRenderer().distance(p, pies.getDataSet(1, options.getArea()), transformer), 1e-9);
        // The pie's result of -25 is minus its 25 px radius. Summary and difference renderers find
        // nothing of their kind in a bar set and give Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, new SummaryRenderer().distance(p, barSet, transformer), 0);
        assertEquals(Double.MAX_VALUE, new DifferenceRenderer().distance(p, barSet, transformer), 0);
        // A point measured at its own pixel is 0 away.
        assertEquals(0, new PointRenderer().distance(p, pointSet(10, 20), transformer), 0);
    }

    /**
     * Sets the graphics colour first, as the colour taken by anything without one of its own. It
     * then applies the set's rendering properties before drawing, so a property such as a
     * difference colour is in place for the render.
     */
    private BufferedImage render(DataSetRenderer dataSetRenderer, DataSet<?> dataSet, Color colour) {
        BufferedImage image = whiteImage(WIDTH, HEIGHT);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        dataSetRenderer.applyProperties(dataSet.getRenderingProperties());
        dataSetRenderer.render(g, dataSet, transformer);
        g.dispose();
        return image;
    }

    /**
     * The BUBBLE set's first entry holds a string, not a bubble; the bubble after it is still
     * drawn in its own blue.
     */
    @Test
    public void bubblesAfterOtherDataAndDifferencesOfEachTypeAreDrawn() {
        DefaultDataSet<Object> mixed = new DefaultDataSet<Object>();
        mixed.setValueType(DataSet.ValueType.BUBBLE);
        mixed.add(new DataSetEntry<Object>(50, 50, "not a bubble"));
        mixed.add(new DataSetEntry<Object>(95, 50, new BubbleDataSource.DefaultBubble(4 * Math.PI, Color.blue)));
        assertTrue(drawn(render(new BubbleRenderer(), mixed, Color.black), 95, 50, Color.blue));

        // second larger up to x 65, first larger after it; only the second has its own colour
        DifferenceDataSource difference = new DifferenceDataSource(spline(60, 20, 65, 50, 70, 80), spline(60, 50, 65, 50, 70, 50));
        Color orange = new Color(255, 140, 0);
        // Only the second-larger colour is set, so first-larger regions use the graphics colour,
        // purple. With the second curve larger up to x 65, (62, 42) falls in an orange region and
        // (68, 62) in a purple one.
        difference.setRenderingProperties(property(DifferenceRenderer.PROPERTY_SECOND_LARGER_COLOR, orange));
        DataSet<?> regions = difference.getDataSet(0.5, options.getArea());
        Color purple = new Color(128, 0, 128);
        BufferedImage image = render(new DifferenceRenderer(), regions, purple);
        assertTrue(drawn(image, 62, 42, orange));
        assertTrue(drawn(image, 68, 62, purple));
        assertFalse(drawn(image, 68, 62, orange));
        ((DifferenceSet) regions.get(0).getData()).setSet(new DefaultDataSet<Double>());
        // After the first region's own set is swapped for an empty one, rendering still draws the
        // purple region.
        assertTrue(drawn(render(new DifferenceRenderer(), regions, purple), 68, 62, purple));
    }

    /**
     * The timeout fails the test if rendering the labels, overlapping ones included, does not
     * finish within 10 seconds.
     */
    @Test(timeout = 10000)
    public void labelsAreDrawnAgainOnEveryRenderAndOverlapsResolveForAnyLocation() {
        // With selective rendering on, each renderer draws the same set twice. Both passes must
        // leave marks, so nothing kept from the first pass may stop the second from drawing.
        Map<String, Object> selective = property(TextRenderer.PROPERTY_SELECTIVE_RENDERING, true);
        DataSet<?> texts = DataSourceFactory.createInfoSource(new double[] {50}, new double[] {50},
                new Object[] {"T"}, selective).getDataSet(1, options.getArea());
        DataSet<?> intervals = DataSourceFactory.createInfoSource(Collections.singletonList(iv(40, 60)),
                new double[] {50}, new Object[] {"I"}, selective).getDataSet(1, options.getArea());
        DataSetRenderer textRenderer = new TextRenderer();
        DataSetRenderer intervalRenderer = new IntervalInfoRenderer();
        for (int i = 0; i < 2; i++) {
            assertTrue(countNotWhite(render(textRenderer, texts, Color.black), 0, 0, WIDTH, HEIGHT) > 0);
            assertTrue(countNotWhite(render(intervalRenderer, intervals, Color.black), 0, 0, WIDTH, HEIGHT) > 0);
        }

        // Two identical labels over the same interval, laid out with the centred policy, must
        // still be drawn.
        IntervalInfoRenderer centred = new IntervalInfoRenderer();
        centred.setLocationPolicy(SwingConstants.CENTER);
        DataSet<?> overlapping = DataSourceFactory.createInfoSource(Arrays.asList(iv(40, 60), iv(40, 60)),
                new double[] {50, 50}, new Object[] {"A", "B"}, null).getDataSet(1, options.getArea());
        assertTrue(countNotWhite(render(centred, overlapping, Color.black), 0, 0, WIDTH, HEIGHT) > 0);
    }

    /**
     * Takes domain 0..140 with a null range and returns the one point as a one-entry data set.
     */
    private static DataSet<?> pointSet(double x, double y) {
        return point(x, y).getDataSet(1, new Area<Double>(iv(0, 140), null));
    }
}
