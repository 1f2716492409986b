/*
 * Tests the component that draws a resizable, movable guide area over a chart. The setup shows one
 * line from (0, 0) to (8, 4) on a 400 by 200 pixel plot, so each data unit spans 50 pixels and
 * screen y runs down from data 4. Mouse drags create, resize and move the area, and selection
 * modes or types fix one axis to its full extent. Each change fires DOMAIN then RANGE into the
 * events list.
 */
package com.beldetia.chart.gui;

import static com.beldetia.chart.SwingSupport.drag;
import static com.beldetia.chart.SwingSupport.mouse;
import static com.beldetia.chart.SwingSupport.near;
import static com.beldetia.chart.SwingSupport.paint;
import static com.beldetia.chart.SwingSupport.run;
import static com.beldetia.chart.SwingSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSourceFactory;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.ChartEntry;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GuidelineChartComponentTest {

    /**
     * A new component for each test, since JUnit creates a new instance for every test method.
     */
    private final GuidelineChartComponent guide = new GuidelineChartComponent();
    private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
    private JFrame frame;

    private static Interval<Double> iv(double min, double max) {
        return new Interval<Double>(min, max);
    }

    @Before
    public void open() {
        Chart chart = new Chart();
        chart.add(new ChartEntry(DataSourceFactory.createSource(new double[] {0, 8}, new double[] {0, 4},
                DataSet.ValueType.LINE), true, Color.blue));
        guide.setChart(chart);
        guide.getPropertyChangeSupport().addPropertyChangeListener(events::add);
        // 400 x 200 pixels over [0, 8] x [0, 4]: 50 pixels a unit, below another component
        frame = show(guide, 400, 200, 100);
    }

    @After
    public void close() {
        run(frame::dispose);
    }

    /**
     * Within one pixel, as the area goes through whole pixels each time it is set.
     */
    private void assertArea(double x0, double x1, double y0, double y1) {
        // At 50 pixels a unit, one pixel is 0.02 units, hence the 0.021 tolerance.
        assertEquals(x0, guide.getDomain().getMin(), 0.021);
        assertEquals(x1, guide.getDomain().getMax(), 0.021);
        assertEquals(y0, guide.getRange().getMin(), 0.021);
        assertEquals(y1, guide.getRange().getMax(), 0.021);
    }

    @Test
    public void aDragDrawsANewAreaThatCanBeResizedAndMoved() {
        assertEquals(iv(0, 8), guide.getDomain());
        // The x pixels 100 and 250 become 2 and 5. The y pixels 140 and 40 become 4 − 140/50 = 1.2
        // and 4 − 40/50 = 3.2.
        drag(guide, 100, 40, 250, 140);
        assertArea(2, 5, 1.2, 3.2);
        assertEquals(2, events.size());
        assertEquals(GuidelineChartComponent.DOMAIN, events.get(0).getPropertyName());
        assertEquals(iv(2, 5), events.get(0).getNewValue());
        assertEquals(GuidelineChartComponent.RANGE, events.get(1).getPropertyName());

        // released on the corner: the pointer rests on an edge and its handles are painted
        assertTrue(near(paint(guide), 175, 140, Color.orange));
        // (250, 90) lies on the right edge. Dragging it 50 pixels right moves only the domain
        // maximum, from 5 to 6.
        mouse(guide, MouseEvent.MOUSE_MOVED, 250, 90, MouseEvent.NOBUTTON);
        assertTrue(near(paint(guide), 250, 90, Color.orange));
        drag(guide, 250, 90, 300, 90);
        assertArea(2, 6, 1.2, 3.2);

        // (150, 90) lies inside the area, so this drag moves it whole: 20 pixels right adds 0.4,
        // and 10 pixels down subtracts 0.2 from the range.
        mouse(guide, MouseEvent.MOUSE_MOVED, 150, 90, MouseEvent.NOBUTTON);
        drag(guide, 150, 90, 170, 100);
        assertArea(2.4, 6.4, 1, 3);
        // a move is held inside the plot
        mouse(guide, MouseEvent.MOUSE_MOVED, 150, 90, MouseEvent.NOBUTTON);
        // The 250-pixel drag would put the maximum at 6.4 + 5 = 11.4. It stops at 8, and the width
        // of 4 is kept.
        drag(guide, 150, 90, 400, 90);
        assertArea(4, 8, 1, 3);
    }

    @Test
    public void typesAndSelectionModesFixAnAxis() {
        // With shift held, the selection is horizontal only: pixels 100 to 200 give [2, 4] while
        // the range stays at [0, 4].
        guide.setSelectionMode(InputEvent.SHIFT_MASK, GuidelineChartComponent.ZoomType.HORIZONTAL);
        mouse(guide, MouseEvent.MOUSE_PRESSED, 100, 40, MouseEvent.BUTTON1);
        mouse(guide, MouseEvent.MOUSE_DRAGGED, 200, 80, MouseEvent.NOBUTTON, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK);
        mouse(guide, MouseEvent.MOUSE_RELEASED, 200, 80, MouseEvent.BUTTON1);
        assertArea(2, 4, 0, 4);

        guide.setArea(iv(1, 3), iv(1, 2));
        // The VERTICAL type widens the domain to the full [0, 8] and keeps the range [1, 2].
        guide.setType(GuidelineChartComponent.ZoomType.VERTICAL);
        assertArea(0, 8, 1, 2);
        // Data y 1 sits at pixel 200 − 50 = 150, the bottom edge. Dragging it down 25 pixels
        // lowers the minimum by 0.5.
        mouse(guide, MouseEvent.MOUSE_MOVED, 10, 150, MouseEvent.NOBUTTON);
        drag(guide, 10, 150, 10, 175);
        assertArea(0, 8, 0.5, 2);

        // An empty domain [3, 3] leaves the area unchanged, and resetArea restores the full [0, 8]
        // × [0, 4].
        guide.setArea(iv(3, 3), iv(0, 1));
        assertArea(0, 8, 0.5, 2);
        guide.resetArea();
        assertArea(0, 8, 0, 4);
    }
}
