/*
 * Test helpers that run GUI steps on the Swing event thread and carry results and failures back to
 * the JUnit thread: run, waitFor, show, paint and the mouse helpers all go through call, so tests
 * must use them from outside the event thread. show puts a chart on screen and waits for layout;
 * near and countNotWhite then check pixels of painted images.
 */
package com.beldetia.chart;

import static org.junit.Assert.fail;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSourceFactory;
import com.beldetia.chart.gui.DefaultChartComponent;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.ChartEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Runs the GUI tests' steps on the event dispatch thread: frames, mouse events, painting.
 */
public final class SwingSupport {

    private SwingSupport() {
    }

    /**
     * invokeAndWait blocks until the action has run, so the two references are read only after it
     * returns; the action catches every throwable itself, so nothing reaches invokeAndWait as an
     * InvocationTargetException.
     */
    public static <T> T call(final Callable<T> action) {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(action.call());
                } catch (Throwable t) {
                    failure.set(t);
                }
            });
        } catch (Exception e) {
            // Left for interruption of the waiting thread; called on the event thread itself,
            // invokeAndWait throws an Error, which passes this catch.
            throw new IllegalStateException(e);
        }
        // Runtime exceptions come back unchanged so tests can expect, say,
        // IllegalArgumentException; checked exceptions and Errors, failed assertions included,
        // come back wrapped in an AssertionError.
        if (failure.get() instanceof RuntimeException) {
            throw (RuntimeException) failure.get();
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return result.get();
    }

    public static void run(final Runnable action) {
        call(() -> {
            action.run();
            return null;
        });
    }

    /**
     * Polls until the condition, checked on the event thread, holds.
     */
    public static void waitFor(final Callable<Boolean> condition) {
        // Up to 200 checks 25 ms apart, about five seconds, before the test fails; after an
        // interrupt the flag is restored and later sleeps throw at once, so polling goes on
        // without pauses.
        for (int i = 0; i < 200; i++) {
            if (call(condition)) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /**
     * Shows the component in a frame, below a filler of the given height, and waits until its
     * render options follow its size.
     */
    public static JFrame show(final DefaultChartComponent component, final int width, final int height, final int above) {
        final JFrame frame = call(() -> {
            JFrame f = new JFrame();
            f.setUndecorated(true);
            if (above > 0) {
                // JComponent is abstract, hence the empty subclass; in BorderLayout.NORTH only its
                // preferred height counts, so the chart starts above pixels down. Example: height
                // 300 and above 40 give a 340-pixel frame and a 300-pixel chart.
                JComponent filler = new JComponent() {
                };
                filler.setPreferredSize(new java.awt.Dimension(width, above));
                f.add(filler, BorderLayout.NORTH);
            }
            f.add(component, BorderLayout.CENTER);
            f.setSize(width, height + above);
            f.setVisible(true);
            return f;
        });
        // Also waits for valid render options of the requested height, so tests don't paint or
        // send events before layout has reached the chart.
        waitFor(() -> component.isShowing() && component.getOptions().isValid()
                && component.getOptions().getHeight() == height);
        paint(component);
        return frame;
    }

    /**
     * Shows the chart, with one point source over [0, 100] x [0, 100] added, at 400 x 300.
     */
    public static JFrame showSquare(final DefaultChartComponent component, final Chart chart) {
        chart.add(new ChartEntry(DataSourceFactory.createSource(new double[] {0, 100}, new double[] {0, 100},
                DataSet.ValueType.POINT), true, Color.blue));
        component.setChart(chart);
        return show(component, 400, 300, 0);
    }

    /**
     * The component must already be laid out, since BufferedImage refuses a zero size;
     * TYPE_INT_RGB starts black, so pixels left unpainted read black, not white.
     */
    public static BufferedImage paint(final JComponent component) {
        return call(() -> {
            BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            component.paint(g);
            g.dispose();
            return image;
        });
    }

    public static void mouse(final Component component, final int id, final int x, final int y, final int button) {
        // Buttons 1 and 3 get their mask; any other button, NOBUTTON included, gets no modifiers.
        final int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_MASK : button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_MASK : 0;
        mouse(component, id, x, y, button, mask);
    }

    public static void mouse(final Component component, final int id, final int x, final int y, final int button, final int modifiers) {
        run(() -> component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), modifiers, x, y,
                id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, button)));
    }

    /**
     * Presses at the start, drags through the points and releases at the last one, with button 1.
     */
    public static void drag(final Component component, final int... xy) {
        // xy holds x, y pairs, at least one. Example: 10, 20, 30, 40 presses at (10, 20), drags to
        // (30, 40) and releases there; a single pair sends no drag at all.
        mouse(component, MouseEvent.MOUSE_PRESSED, xy[0], xy[1], MouseEvent.BUTTON1);
        for (int i = 2; i < xy.length; i += 2) {
            mouse(component, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], MouseEvent.NOBUTTON, InputEvent.BUTTON1_MASK);
        }
        mouse(component, MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], MouseEvent.BUTTON1);
    }

    /**
     * True when a pixel within two pixels of (x, y) differs from the colour by at most 80 in each
     * channel.
     */
    public static boolean near(final BufferedImage image, final int x, final int y, final Color colour) {
        // Example: against blue (0, 0, 255), a pixel (60, 60, 200) matches, while (100, 0, 255)
        // does not, its red being 100 off.
        for (int i = x - 2; i <= x + 2; i++) {
            for (int j = y - 2; j <= y + 2; j++) {
                if (i >= 0 && j >= 0 && i < image.getWidth() && j < image.getHeight()) {
                    Color c = new Color(image.getRGB(i, j));
                    if (Math.abs(c.getRed() - colour.getRed()) <= 80 && Math.abs(c.getGreen() - colour.getGreen()) <= 80
                            && Math.abs(c.getBlue() - colour.getBlue()) <= 80) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static BufferedImage whiteImage(final int width, final int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /**
     * The box is half-open, [x0, x1) x [y0, y1), and not clipped as in near, so it must lie inside
     * the image; the mask drops the alpha byte getRGB returns.
     */
    public static int countNotWhite(final BufferedImage image, final int x0, final int y0, final int x1, final int y1) {
        int count = 0;
        for (int i = x0; i < x1; i++) {
            for (int j = y0; j < y1; j++) {
                if ((image.getRGB(i, j) & 0xffffff) != 0xffffff) {
                    count++;
                }
            }
        }
        return count;
    }
}
