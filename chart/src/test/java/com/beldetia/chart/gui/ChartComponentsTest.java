/*
 * Exercises the chart components by showing each one in a frame through the Swing support helpers,
 * sending synthetic mouse and wheel events, and checking the model, the pixels painted and the
 * property change events fired. The default component is checked for axes, grid, selection and
 * highlight, and the zoomable one for wheel zoom, drag pan and visible-area limits. The selectable
 * one is checked for rectangle and lasso selection, and the legend for its size rules. Listeners
 * installed by record feed the shared events list, which eventNames drains, so each assertion on
 * events sees only what fired since the previous drain.
 */
package com.beldetia.chart.gui;

import static com.beldetia.chart.SwingSupport.call;
import static com.beldetia.chart.SwingSupport.drag;
import static com.beldetia.chart.SwingSupport.mouse;
import static com.beldetia.chart.SwingSupport.near;
import static com.beldetia.chart.SwingSupport.paint;
import static com.beldetia.chart.SwingSupport.run;
import static com.beldetia.chart.SwingSupport.show;
import static com.beldetia.chart.SwingSupport.showSquare;
import static com.beldetia.chart.SwingSupport.whiteImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.dataset.DataSourceFactory;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.dataset.SelectionUtility;
import com.beldetia.chart.gui.mousepolicy.AreaSelectionMousePolicy;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.ChartEntry;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class ChartComponentsTest {

    /**
     * Set only by tests that show a component, so close must allow null, as in the legend test,
     * which paints into an image instead.
     */
    private JFrame frame;
    /**
     * JUnit creates a new instance for each test, so this list starts empty each time and only
     * grows through record.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();

    @After
    public void close() {
        if (frame != null) {
            run(frame::dispose);
        }
    }

    private static Interval<Double> iv(double min, double max) {
        return new Interval<Double>(min, max);
    }

    /**
     * Reads interleaved x, y pairs: points(2, 2, 5, 8, 8, 4) gives x {2, 5, 8} and y {2, 8, 4}.
     * Integer division drops an odd trailing value.
     */
    private static DataSource<String> points(double... xy) {
        double[] x = new double[xy.length / 2];
        double[] y = new double[xy.length / 2];
        for (int i = 0; i < x.length; i++) {
            x[i] = xy[2 * i];
            y[i] = xy[2 * i + 1];
        }
        return DataSourceFactory.createSource(x, y, DataSet.ValueType.POINT);
    }

    /**
     * Goes through the component's transformer on the event thread, so the pixel matches the area
     * last laid out.
     */
    private static Point pixel(DefaultChartComponent component, double x, double y) {
        return call(() -> new Point(component.getTransformer().getHorizontalPixel(x), component.getTransformer().getVerticalPixel(y)));
    }

    private void record(DefaultChartComponent component) {
        component.getPropertyChangeSupport().addPropertyChangeListener(events::add);
    }

    /**
     * Returns names in firing order and clears the list, so two calls in a row give an empty
     * second list.
     */
    private List<String> eventNames() {
        List<String> names = new ArrayList<String>();
        for (PropertyChangeEvent event : events) {
            names.add(event.getPropertyName());
        }
        events.clear();
        return names;
    }

    @Test
    public void defaultComponentPaintsTheChartAndSelectsOrHighlightsTheNearestSource() {
        Chart chart = new Chart("c");
        DataSource<String> points = points(2, 2, 5, 8, 8, 4);
        chart.add(new ChartEntry(points, true, Color.blue));
        DefaultChartComponent component = new DefaultChartComponent();
        component.setChart(chart);
        Color background = new Color(230, 230, 255);
        component.getOptions().setBackgroundColor(background);
        record(component);
        frame = show(component, 400, 300, 0);

        // Read before the axes are named; after the names are set and the chart repainted, the
        // shift must be larger.
        int plainShift = component.getOptions().getHorizontalShift();
        chart.setAxisXName("time");
        chart.setAxisYName("value");
        BufferedImage image = paint(component);
        assertTrue(component.getOptions().getHorizontalShift() > plainShift);
        Interval<Integer> horizontal = component.getOptions().getHorizontalPixels();
        Interval<Integer> vertical = component.getOptions().getVerticalPixels();
        // Axes are drawn in black along the left end of the horizontal pixel interval and the
        // bottom of the vertical one.
        assertTrue(near(image, horizontal.getMin(), 150, Color.black));
        assertTrue(near(image, 200, vertical.getMax(), Color.black));
        // The second grid location of the domain, in pixels: the line there is gray, and three
        // pixels to its right is plain background, so the line is narrower than that.
        int grid = component.getTransformer().getHorizontalPixel(
                component.getOptions().getGridScaler().getHorizontalLocations(chart.getDomain()).get(1));
        assertEquals(Color.gray.getRGB(), image.getRGB(grid, 40));
        assertEquals(background.getRGB(), image.getRGB(grid + 3, 40));
        Point top = pixel(component, 5, 8);
        assertTrue(near(image, top.x, top.y, Color.blue));

        // A click a few pixels off (5, 8) still picks that source and fires exactly one SELECTION
        // event, with an area that contains the point.
        mouse(component, MouseEvent.MOUSE_CLICKED, top.x + 3, top.y + 2, MouseEvent.BUTTON1);
        assertEquals(Collections.singletonList(DefaultChartComponent.SELECTION), eventNames());
        assertSame(points, chart.getSelectedSources().get(0));
        assertTrue(chart.getSelectedAreas().get(0).contains(5d, 8d));

        Point right = pixel(component, 8, 4);
        // Highlighting is off by default, so a move fires nothing until setHighlightEnabled(true).
        mouse(component, MouseEvent.MOUSE_MOVED, right.x, right.y, MouseEvent.NOBUTTON);
        assertTrue(eventNames().isEmpty());
        component.setHighlightEnabled(true);
        mouse(component, MouseEvent.MOUSE_MOVED, right.x, right.y, MouseEvent.NOBUTTON);
        assertEquals(Collections.singletonList(DefaultChartComponent.HIGHLIGHT), eventNames());
        assertSame(points, chart.getHighlightedSource());
        assertTrue(chart.getHighlightedAreas().get(0).contains(8d, 4d));
        // Leaving the component clears the highlighted areas back to null.
        mouse(component, MouseEvent.MOUSE_EXITED, 0, 0, MouseEvent.NOBUTTON);
        assertNull(chart.getHighlightedAreas());
    }

    /**
     * Records the component's events and shows it over a new, empty chart, whose visible area the
     * assertions below take to be [0, 100] on both axes.
     */
    private ZoomableChartComponent zoomable(ZoomableChartComponent component) {
        record(component);
        frame = showSquare(component, new Chart());
        return component;
    }

    /**
     * One unit-scroll wheel event at (200, 150). Negative rotation zooms in and positive zooms
     * out, as the assertions below show.
     */
    private static void wheel(ZoomableChartComponent component, int rotation) {
        run(() -> component.dispatchEvent(new MouseWheelEvent(component, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
                0, 200, 150, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
    }

    @Test
    public void zoomableComponentZoomsWithTheWheelAndPansWithADrag() {
        ZoomableChartComponent component = zoomable(new ZoomableChartComponent());
        // One notch in trims 5 units from each end of [0, 100] on both axes, firing two events.
        wheel(component, -1);
        assertEquals(iv(5, 95), component.getVisibleDomain());
        assertEquals(iv(5, 95), component.getVisibleRange());
        assertEquals(2, eventNames().size());
        // Two notches out from [5, 95] stop at [0, 100] instead of passing beyond it.
        wheel(component, 2);
        assertEquals(iv(0, 100), component.getVisibleDomain());
        assertEquals(iv(0, 100), component.getVisibleRange());

        wheel(component, -1);
        // Painted before the ratio is read, so the transformer matches the zoomed area.
        paint(component);
        double ratio = call(() -> component.getTransformer().getHorizontalRatio());
        // Dragging 10 pixels left shifts the domain up by 10 / ratio data units, while the range
        // stays put because the drag is horizontal.
        drag(component, 200, 150, 190, 150);
        assertEquals(5 + 10 / ratio, component.getVisibleDomain().getMin(), 1e-9);
        assertEquals(iv(5, 95), component.getVisibleRange());
        // a drag that would leave the chart does not move that axis
        drag(component, 200, 150, 200, 0);
        assertEquals(iv(5, 95), component.getVisibleRange());
    }

    @Test
    public void visibleAreaKeepsConstantIntervalsMinimumSizesAndZoomType() {
        ZoomableChartComponent component = zoomable(new ZoomableChartComponent());
        // The visible domain must contain [10, 20]. [30, 40] does not, so the whole request is
        // ignored, while [5, 40] is accepted and fires DOMAIN then RANGE.
        component.setConstantDomain(iv(10, 20));
        component.setVisibleArea(iv(30, 40), iv(0, 100));
        assertEquals(iv(0, 100), component.getVisibleDomain());
        component.setVisibleArea(iv(5, 40), iv(0, 90));
        assertEquals(iv(5, 40), component.getVisibleDomain());
        assertEquals(Arrays.asList(ZoomableChartComponent.DOMAIN, ZoomableChartComponent.RANGE), eventNames());
        component.setConstantDomain(null);
        // [0, 40] is 40 wide, below the minimum of 50, so the call is dropped entirely: the domain
        // keeps [5, 40] and no event fires.
        component.setMinimumRange(50);
        component.setVisibleArea(iv(0, 100), iv(0, 40));
        assertEquals(iv(5, 40), component.getVisibleDomain());
        assertTrue(eventNames().isEmpty());

        component.setMinimumRange(0);
        component.setVisibleArea(iv(0, 100), iv(10, 20));
        // Switching to HORIZONTAL resets the range to the full [0, 100], and zoomIn then narrows
        // only the domain, from [0, 100] to [5, 95].
        component.setType(GuidelineChartComponent.ZoomType.HORIZONTAL);
        assertEquals(iv(0, 100), component.getVisibleRange());
        component.zoomIn();
        assertEquals(iv(5, 95), component.getVisibleDomain());
        assertEquals(iv(0, 100), component.getVisibleRange());
    }

    @Test
    public void selectableComponentSelectsTheHighlightableSourcesInARectangleOrLasso() {
        SelectableChartComponent component = new SelectableChartComponent();
        Chart chart = new Chart();
        // Only this entry is created with true. The other entry's points (0, 100) and (100, 0) lie
        // outside both selections below.
        DataSource<String> shown = points(20, 20, 50, 50, 80, 80);
        chart.add(new ChartEntry(shown, true, Color.blue));
        chart.add(new ChartEntry(points(0, 100, 100, 0), false, Color.red));
        component.setChart(chart);
        record(component);
        frame = show(component, 400, 300, 0);
        assertEquals(AreaSelectionMousePolicy.Mode.ZOOMING, component.getMode());

        component.setMode(AreaSelectionMousePolicy.Mode.RECTANGLE_SELECTING);
        // Screen y grows downward, so data y 60 gives the upper corner: from is top left and to is
        // bottom right.
        Point from = pixel(component, 40, 60);
        Point to = pixel(component, 60, 40);
        mouse(component, MouseEvent.MOUSE_PRESSED, from.x, from.y, MouseEvent.BUTTON1);
        mouse(component, MouseEvent.MOUSE_DRAGGED, to.x, to.y, MouseEvent.NOBUTTON, MouseEvent.BUTTON1_MASK);
        BufferedImage band = paint(component);
        // The band's edge is cyan at the left side's midpoint, and its inside is tinted, with red
        // below 240 and blue above 240.
        assertTrue(near(band, from.x, (from.y + to.y) / 2, Color.cyan));
        Color inside = new Color(band.getRGB((from.x + to.x) / 2, (from.y + to.y) / 2 + 3));
        assertTrue(inside.getRed() < 240 && inside.getBlue() > 240);
        mouse(component, MouseEvent.MOUSE_RELEASED, to.x, to.y, MouseEvent.BUTTON1);

        assertEquals(Collections.singletonList(DefaultChartComponent.SELECTION), eventNames());
        assertEquals(Collections.singletonList(shown), chart.getSelectedSources());
        Area<Double> area = chart.getSelectedAreas().get(0);
        Transformer transformer = component.getTransformer();
        // The selected area spans from.x to to.x in the domain, and in the range from the lower
        // corner (to.y) up to the upper one (from.y). Of the three points, only (50, 50) falls in
        // [40, 60] × [40, 60].
        assertEquals(iv(transformer.getDomainElement(from.x), transformer.getDomainElement(to.x)), area.getDomain());
        assertEquals(iv(transformer.getRangeElement(to.y), transformer.getRangeElement(from.y)), area.getRange());
        DataSet<String> items = SelectionUtility.getSelectedItems(shown, chart.getSelectedAreas());
        assertEquals(1, items.size());
        assertEquals(50, items.get(0).getLocation(), 0);
        assertNull(((AreaSelectionMousePolicy) component.getMousePolicy()).getSelectionRectangle());

        component.setMode(AreaSelectionMousePolicy.Mode.LASSO_SELECTING);
        // Triangle corners at (10, 10), (60, 10) and (10, 60). The size assertion below shows the
        // lasso's single area replaces the earlier rectangle selection.
        Point a = pixel(component, 10, 10);
        Point b = pixel(component, 60, 10);
        Point c = pixel(component, 10, 60);
        mouse(component, MouseEvent.MOUSE_PRESSED, a.x, a.y, MouseEvent.BUTTON1);
        mouse(component, MouseEvent.MOUSE_DRAGGED, b.x, b.y, MouseEvent.NOBUTTON, MouseEvent.BUTTON1_MASK);
        mouse(component, MouseEvent.MOUSE_DRAGGED, c.x, c.y, MouseEvent.NOBUTTON, MouseEvent.BUTTON1_MASK);
        // The lasso path is painted in cyan along its first edge while the button is held.
        assertTrue(near(paint(component), (a.x + b.x) / 2, a.y, Color.cyan));
        mouse(component, MouseEvent.MOUSE_RELEASED, c.x, c.y, MouseEvent.BUTTON1);
        // (20, 20) lies inside the triangle, (50, 50) on the far side of its diagonal
        assertEquals(1, chart.getSelectedAreas().size());
        assertTrue(chart.getSelectedAreas().get(0).contains(20d, 20d));
        assertNull(((AreaSelectionMousePolicy) component.getMousePolicy()).getSelectionPath());

        // back in rectangle mode, a drag with another button pans instead of selecting
        component.setMode(AreaSelectionMousePolicy.Mode.RECTANGLE_SELECTING);
        // Zooms in first, then drags 10 pixels left with the right button: no rectangle appears
        // and the domain's lower end rises.
        component.zoomIn();
        double left = component.getVisibleDomain().getMin();
        mouse(component, MouseEvent.MOUSE_PRESSED, 200, 150, MouseEvent.BUTTON3);
        mouse(component, MouseEvent.MOUSE_DRAGGED, 190, 150, MouseEvent.NOBUTTON, MouseEvent.BUTTON3_MASK);
        assertNull(((AreaSelectionMousePolicy) component.getMousePolicy()).getSelectionRectangle());
        assertTrue(component.getVisibleDomain().getMin() > left);
    }

    @Test
    public void legendListsTheEntriesUnderItsTitleAndCollapses() {
        // An empty, unnamed chart gives a box as wide as bold "Legend" plus 65 and one plain line
        // plus 10 high.
        BufferedImage image = whiteImage(400, 200);
        Graphics2D g = image.createGraphics();
        FontMetrics bold = g.getFontMetrics(g.getFont().deriveFont(Font.BOLD));
        FontMetrics plain = g.getFontMetrics(g.getFont().deriveFont(Font.PLAIN));
        Chart chart = new Chart();
        assertEquals(new Rectangle(0, 0, bold.stringWidth("Legend") + 65, plain.getHeight() + 10),
                new Legend(chart).getBounds(g));

        // Once the chart is named, the title becomes "Legend of " plus the name. With these two
        // infos the height is two plain lines plus 20.
        chart.setName("Sales of the whole year");
        ChartEntry entry = new ChartEntry(points(0, 0), true, Color.blue);
        entry.addLegendInfo("short", Color.blue, Legend.EntryType.RECTANGLE);
        entry.addLegendInfo("", Color.red);
        chart.add(entry);
        Legend legend = new Legend(chart);
        Rectangle bounds = legend.getBounds(g);
        assertEquals(bold.stringWidth("Legend of Sales of the whole year") + 65, bounds.width);
        assertEquals(plain.getHeight() * 2 + 20, bounds.height);
        // Infos added after the Legend was built still count, and once a line is wider than the
        // title it sets the width: widest line plus 65.
        entry.addLegendInfo("a much longer legend line than the title", Color.green, Legend.EntryType.POINT);
        assertEquals(plain.stringWidth("a much longer legend line than the title") + 65, legend.getBounds(g).width);

        // Counts strongly blue pixels inside the painted box; more than 20 shows that the entries'
        // blue markers were drawn.
        legend.paint(g, new Point(10, 10));
        int blue = 0;
        for (int x = 10; x < 10 + legend.getBounds(g).width; x++) {
            for (int y = 10; y < 10 + legend.getBounds(g).height; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getBlue() > 200 && c.getRed() < 120) {
                    blue++;
                }
            }
        }
        assertTrue(blue > 20);
        legend.setEnabled(false);
        // A disabled legend collapses to a fixed 20 by 20 box at the origin.
        assertEquals(new Rectangle(0, 0, 20, 20), legend.getBounds(g));
        g.dispose();
    }
}
