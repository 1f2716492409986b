/*
 * Drives chart objects through a real Swing component. Each test shows a fresh
 * SelectableChartComponent with its own Chart in a square frame, paints it into an image, and
 * sends mouse events through the SwingSupport helpers. Data points are turned into screen pixels
 * with the component's current transformer, read through call, so positions follow whatever layout
 * the frame gave the component. The tests cover dragging an interval's edges, distances measured
 * to lines and areas, text placement by alignment and by dragging, and a linked note's sizing,
 * resizing, moving and closing. The frame is disposed after each test.
 */
package com.beldetia.chart.objects;

import static com.beldetia.chart.SwingSupport.call;
import static com.beldetia.chart.SwingSupport.drag;
import static com.beldetia.chart.SwingSupport.mouse;
import static com.beldetia.chart.SwingSupport.near;
import static com.beldetia.chart.SwingSupport.paint;
import static com.beldetia.chart.SwingSupport.run;
import static com.beldetia.chart.SwingSupport.showSquare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.gui.SelectableChartComponent;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.LabelRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChartObjectsTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty chart and an
     * unused component.
     */
    private final SelectableChartComponent component = new SelectableChartComponent();
    private final Chart chart = new Chart();
    private JFrame frame;

    @Before
    public void open() {
        frame = showSquare(component, chart);
    }

    @After
    public void close() {
        run(frame::dispose);
    }

    private static Interval<Double> iv(double min, double max) {
        return new Interval<Double>(min, max);
    }

    /**
     * Fetches the transformer anew on each call, so pixel positions match the component as it is
     * at that moment.
     */
    private Point pixel(double x, double y) {
        return call(() -> new Point(component.getTransformer().getHorizontalPixel(x), component.getTransformer().getVerticalPixel(y)));
    }

    /**
     * The black line of the lower edge is found at domain 20, halfway up, and is then dragged to
     * 80, beyond the upper edge at 60. The lower edge stops at 60, the Interval object passed in
     * itself becomes 60..60, and the listener hears at least one change.
     */
    @Test
    public void intervalMinimumDraggedPastTheMaximumSnapsToIt() {
        Interval<Double> interval = iv(20, 60);
        IntervalDisplay display = new IntervalDisplay(interval, ChartObject.Orientation.VERTICAL, "span");
        AtomicInteger changes = new AtomicInteger();
        display.addChangeListener(e -> changes.incrementAndGet());
        chart.addObject(display);
        BufferedImage image = paint(component);
        Point min = pixel(20, 50);
        assertTrue(near(image, min.x, min.y, Color.black));

        drag(component, min.x, min.y, pixel(80, 50).x, min.y);
        assertEquals(iv(60, 60), interval);
        assertEquals(60, display.getMinDisplay().getLocation(), 0);
        assertTrue(changes.get() > 0);
        // With both edges at 60, a drag from that pixel to 70 moves the upper edge. The expected
        // value is read back from the pixel, because 70 need not map to a whole pixel.
        int max = pixel(60, 50).x;
        drag(component, max, min.y, pixel(70, 50).x, min.y);
        Transformer transformer = component.getTransformer();
        assertEquals(iv(60, transformer.getDomainElement(pixel(70, 50).x)), interval);
    }

    @Test
    public void linesAndAreasReportTheirDistanceInPixels() {
        paint(component);
        Transformer transformer = component.getTransformer();
        LineDisplay line = new LineDisplay(40);
        Point at = pixel(40, 50);
        // A vertical line at 40 is 5 px from a point 5 px to its right.
        assertEquals(5, line.distance(new Point(at.x + 5, at.y), component.getOptions(), transformer), 0);
        // Turned horizontal at 40 and cut to 0..20, the line measures 7 px to a point 7 px beyond
        // its end at (20, 40). The distance is therefore taken to the segment, not to the whole
        // line, which would give 0.
        line.setOrientation(ChartObject.Orientation.HORIZONTAL);
        line.setSegment(iv(0, 20));
        Point end = pixel(20, 40);
        assertEquals(7, line.distance(new Point(end.x + 7, end.y), component.getOptions(), transformer), 0);

        // The area is made of two objects. A point 3 px right of the middle of its right edge, at
        // domain 40, measures 3, and once painted the edge is drawn black there.
        AreaDisplay area = new AreaDisplay(new Area<Double>(iv(20, 40), iv(30, 60)), "y", "x");
        assertEquals(2, area.getObjects().length);
        Point corner = pixel(40, 45);
        assertEquals(3, area.distance(new Point(corner.x + 3, corner.y), component.getOptions(), transformer), 0);
        chart.addObject(area);
        assertTrue(near(paint(component), corner.x, corner.y, Color.black));
    }

    @Test
    public void textIsPlacedByItsAlignmentAndFollowsADrag() {
        TextDisplay text = new TextDisplay(50, 50, "label");
        chart.addObject(text);
        paint(component);
        // Text with default alignment puts its box's top left at the anchor pixel, sized to the
        // label plus 4 px in each direction.
        Dimension size = new LabelRenderer().getSize("label");
        int width = size.width + 4;
        int height = size.height + 4;
        Point at = pixel(50, 50);
        assertEquals(new Rectangle(at.x, at.y, width, height), text.getBounds());
        text.setHorizontalAlignment(ChartObject.HorizontalAlignment.CENTER);
        text.setVerticalAlignment(ChartObject.VerticalAlignment.CENTER);
        paint(component);
        // Centred on both axes, the box moves back by half its size, truncated to whole pixels by
        // the int cast.
        assertEquals(new Rectangle((int) (at.x - width / 2.0), (int) (at.y - height / 2.0), width, height), text.getBounds());
        text.setHorizontalAlignment(ChartObject.HorizontalAlignment.RIGHT);
        text.setVerticalAlignment(ChartObject.VerticalAlignment.BOTTOM);
        paint(component);
        // Right and bottom alignment put the anchor at the box's bottom right corner.
        assertEquals(new Rectangle(at.x - width, at.y - height, width, height), text.getBounds());

        Point to = pixel(20, 70);
        // With the box now up and to the left of the anchor, a press 2 px inside it grabs the
        // text. The drop point, turned back into data values, becomes the text's new location.
        drag(component, at.x - 2, at.y - 2, to.x, to.y);
        assertEquals(component.getTransformer().getDomainElement(to.x), text.getLocation().getX(), 1e-9);
        assertEquals(component.getTransformer().getRangeElement(to.y), text.getLocation().getY(), 1e-9);

        // a font of its own sizes the text's box and a note's box
        Font big = new Font(Font.SANS_SERIF, Font.PLAIN, 40);
        LabelRenderer measure = new LabelRenderer();
        measure.setFont(big);
        Dimension bigSize = measure.getSize("label");
        text.setFont(big);
        // The note's box uses the same large font but adds 10 px each way rather than the text's
        // 4. An empty TextDisplay is painted in the same pass.
        LinkedText note = new LinkedText(chart, "label", new Point(20, 200), new Point2D.Double(10, 10));
        note.setFont(big);
        chart.addObject(note);
        chart.addObject(new TextDisplay(80, 80, ""));
        paint(component);
        assertEquals(new Dimension(bigSize.width + 4, bigSize.height + 4), text.getBounds().getSize());
        assertEquals(new Dimension(bigSize.width + 10, bigSize.height + 10), note.getBounds().getSize());
    }

    @Test
    public void noteIsSizedFromItsTextResizedAtACornerAndClosedByItsButton() {
        // The anchor pixel of the note's data point (10, 10) is read before the note is added.
        Point anchor = pixel(10, 10);
        LinkedText note = new LinkedText(chart, "a note", new Point(200, 60), new Point2D.Double(10, 10));
        chart.addObject(note);
        BufferedImage image = paint(component);
        Dimension size = new LabelRenderer().getSize("a note");
        // The note's box starts at the given screen point, not at a data point, and is its text's
        // size plus 10 px.
        assertEquals(new Rectangle(200, 60, size.width + 10, size.height + 10), note.getBounds());
        // the arrow runs from the box to its data point
        assertTrue(near(image, anchor.x, anchor.y, Color.black));

        Rectangle before = note.getBounds();
        Point corner = new Point(before.x + before.width, before.y + before.height);
        // Hover events at the bottom right corner come before the press. The drag then grows the
        // box by the pointer's 30 by 20 px travel while its top left stays put.
        mouse(component, MouseEvent.MOUSE_MOVED, corner.x, corner.y, MouseEvent.NOBUTTON);
        mouse(component, MouseEvent.MOUSE_MOVED, corner.x, corner.y, MouseEvent.NOBUTTON);
        drag(component, corner.x, corner.y, corner.x + 30, corner.y + 20);
        assertEquals(new Rectangle(before.x, before.y, before.width + 30, before.height + 20), note.getBounds());
        // the top left corner dragged past the opposite one leaves the size as it is
        Rectangle resized = note.getBounds();
        mouse(component, MouseEvent.MOUSE_MOVED, resized.x, resized.y, MouseEvent.NOBUTTON);
        // This drag ends 40 px beyond the opposite corner.
        drag(component, resized.x, resized.y, resized.x + resized.width + 40, resized.y + resized.height + 40);
        assertEquals(resized, note.getBounds());

        Rectangle after = note.getBounds();
        // Pressed 20 px inside the box, away from the corners, the note moves so that its centre
        // lands on the release point. Half sizes are rounded down by integer division.
        mouse(component, MouseEvent.MOUSE_MOVED, after.x + 20, after.y + 20, MouseEvent.NOBUTTON);
        drag(component, after.x + 20, after.y + 20, 100, 150);
        assertEquals(new Point(100 - after.width / 2, 150 - after.height / 2), note.getBounds().getLocation());

        Rectangle moved = note.getBounds();
        // A click 10 px in from the top right corner hits the close button, which removes the note
        // from the chart.
        mouse(component, MouseEvent.MOUSE_CLICKED, moved.x + moved.width - 10, moved.y + 10, MouseEvent.BUTTON1);
        assertTrue(chart.getObjects().isEmpty());
    }
}
