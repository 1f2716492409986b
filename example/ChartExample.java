/*
 * Builds a Swing window that shows one chart, made of a histogram, a blue spline through five
 * control points and red markers taken from that spline, in two components at once. The upper
 * component draws the chart with a legend. The lower guideline component shares the same Chart
 * object. Each property change it fires copies its current domain and range into the upper
 * component's visible area.
 */
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSourceFactory;
import com.beldetia.chart.dataset.HistogramDataSource;
import com.beldetia.chart.dataset.Interval;
import com.beldetia.chart.dataset.SplineDataSource;
import com.beldetia.chart.gui.GuidelineChartComponent;
import com.beldetia.chart.gui.SelectableChartComponent;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.ChartEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A chart of a spline, its points and a histogram, with a guideline chart below it that sets the
 * visible area of the upper one.
 */
public class ChartExample {

    public static void main(final String[] args) {
        // Defers building the window to the Swing event dispatch thread, where Swing components
        // are meant to be created and changed.
        SwingUtilities.invokeLater(ChartExample::show);
    }

    private static void show() {
        final SplineDataSource spline = new SplineDataSource(new Point2D.Double(0, 1), new Point2D.Double(2, 4),
                new Point2D.Double(4, 2), new Point2D.Double(6, 5), new Point2D.Double(8, 3));
        final HistogramDataSource histogram = new HistogramDataSource(new Interval<Double>(0d, 8d), 0);
        histogram.setColor(Color.lightGray);
        histogram.setValues(1, 2.5, 3, 1.5);

        final Chart chart = new Chart("Example");
        chart.add(new ChartEntry(histogram, true, Color.lightGray, "Histogram"));
        chart.add(new ChartEntry(spline, true, Color.blue, "Spline"));
        // The x values 0, 2, 4, 6 and 8 are the x coordinates of the five spline control points
        // above.
        chart.add(new ChartEntry(DataSourceFactory.createSource(spline, new double[] {0, 2, 4, 6, 8},
                DataSet.ValueType.POINT), true, Color.red, "Points"));
        chart.setAxisXName("x");
        chart.setAxisYName("y");

        final SelectableChartComponent main = new SelectableChartComponent();
        main.getOptions().setDisplayLegend(true);
        main.setChart(chart);

        final GuidelineChartComponent guide = new GuidelineChartComponent();
        guide.setPreferredSize(new Dimension(600, 120));
        guide.setChart(chart);
        // The listener ignores which property changed and reads the guide's domain and range when
        // each event fires.
        guide.getPropertyChangeSupport().addPropertyChangeListener(
                e -> main.setVisibleArea(guide.getDomain(), guide.getRange()));

        final JFrame frame = new JFrame("Chart example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(main, BorderLayout.CENTER);
        // BorderLayout gives the guide its preferred 120 pixel height at the bottom, and the main
        // chart fills the rest of the 520 pixel frame.
        frame.add(guide, BorderLayout.SOUTH);
        frame.setSize(600, 520);
        frame.setVisible(true);
    }
}
