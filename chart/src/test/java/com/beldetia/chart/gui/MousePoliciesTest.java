/*
 * Tests two mouse policies on a zoomable component over a chart shown in a frame for each test.
 * With the controllable policy, a drag that starts on a chart object moves the object, and
 * otherwise pans. With the report policy, a right-button release opens a dialog, and its text
 * becomes a linked note anchored at the data point under the pointer. The dialog is answered from
 * the test thread by searching the open windows, while the triggering event is still being
 * dispatched on the event thread.
 */
package com.beldetia.chart.gui;

import static com.beldetia.chart.SwingSupport.call;
import static com.beldetia.chart.SwingSupport.drag;
import static com.beldetia.chart.SwingSupport.paint;
import static com.beldetia.chart.SwingSupport.run;
import static com.beldetia.chart.SwingSupport.showSquare;
import static com.beldetia.chart.SwingSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.gui.mousepolicy.ControllableMousePolicy;
import com.beldetia.chart.gui.mousepolicy.ReportMousePolicy;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.objects.ChartObject;
import com.beldetia.chart.objects.LineDisplay;
import com.beldetia.chart.objects.LinkedText;
import com.beldetia.chart.renderer.LabelRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MousePoliciesTest {

    private final ZoomableChartComponent component = new ZoomableChartComponent();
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

    /**
     * Data x to pixel, computed on the event thread.
     */
    private int x(double value) {
        return call(() -> component.getTransformer().getHorizontalPixel(value));
    }

    @Test
    public void aDragOnAChartObjectMovesItInsteadOfPanning() {
        component.setMousePolicy(new ControllableMousePolicy(component));
        component.zoomIn();
        LineDisplay line = new LineDisplay(50);
        chart.addObject(line);
        paint(component);
        Interval<Double> visible = component.getVisibleDomain();

        int from = x(50);
        // Pressing 3 pixels right of the line still grabs it. The line ends at the data value
        // under the release pixel, and the visible domain is untouched.
        drag(component, from + 3, 100, from + 40, 100);
        assertEquals(call(() -> component.getTransformer().getDomainElement(from + 40)), line.getLocation(), 1e-9);
        assertEquals(visible, component.getVisibleDomain());

        // the line has moved away: the same drag now pans
        drag(component, from, 100, from + 10, 100);
        assertNotEquals(visible.getMin(), component.getVisibleDomain().getMin());
    }

    /**
     * Depth-first search in child order that returns the first match. A non-null text casts the
     * match to AbstractButton, so text should only be given with button types.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first showing JDialog among all windows, or null if none is showing.
     */
    private static JDialog shownDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * Releases the right button at (100, 80) and answers the note dialog.
     */
    private void report(String note, String button) throws InterruptedException {
        // Dispatched with invokeLater rather than run, so this thread stays free to find and
        // answer the dialog while the dispatch is still under way. The latch then shows the
        // dispatch finished.
        final CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_MASK, 100, 80, 1, false, MouseEvent.BUTTON3));
            done.countDown();
        });
        waitFor(() -> shownDialog() != null);
        run(() -> {
            JDialog dialog = shownDialog();
            find(dialog, JTextField.class, null).setText(note);
            // The button is found by the look and feel's label for the given UIManager key.
            find(dialog, AbstractButton.class, UIManager.getString(button)).doClick();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aRightButtonReleaseAddsTheNoteTypedIn() throws InterruptedException {
        component.setMousePolicy(new ReportMousePolicy(component));
        report("remember this", "OptionPane.okButtonText");
        List<ChartObject> objects = chart.getObjects();
        assertEquals(1, objects.size());
        LinkedText note = (LinkedText) objects.get(0);
        // The note's box starts at the release pixel, and its anchor is the data point under that
        // pixel.
        assertEquals(new Point(100, 80), note.getBounds().getLocation());
        Point2D anchor = note.getAnchor();
        assertEquals(call(() -> component.getTransformer().getDomainElement(100)), anchor.getX(), 1e-9);
        assertEquals(call(() -> component.getTransformer().getRangeElement(80)), anchor.getY(), 1e-9);
        paint(component);
        // After painting, the box is the rendered text width plus 10.
        assertEquals(new LabelRenderer().getSize("remember this").width + 10, note.getBounds().width);

        // Cancelling, or confirming empty text, adds no object, so the count stays at 1.
        report("ignored", "OptionPane.cancelButtonText");
        report("", "OptionPane.okButtonText");
        assertEquals(1, chart.getObjects().size());
    }
}
