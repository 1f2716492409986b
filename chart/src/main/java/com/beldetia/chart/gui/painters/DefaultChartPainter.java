/*
 * Paints a chart in fixed layers. It sizes the decimal formats from the span of the visible domain
 * and range, reserves margin for tick labels and axis names, and fills the backgrounds. It then
 * draws the axis names, gridlines and axes with major and minor ticks, and finally hands the data
 * to the given ChartRenderer. paintChart drives every step in an order that matters:
 * setDecimalCount replaces the formatters that initializeBorders measures and paintScales uses,
 * and initializeBorders writes the shift and limit into the RenderOptions before the painting
 * steps read them. Each painting step works on its own copy of the Graphics and disposes it, so
 * colors and strokes do not leak between layers.
 */
package com.beldetia.chart.gui.painters;

import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.ChartRenderer;
import com.beldetia.chart.renderer.LabelRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The default chart painter just draw the background the current data
 * and the scales for the given chart.
 */
public class DefaultChartPainter implements ChartPainter {
    /**
     * Used to render text
     */
    protected final LabelRenderer renderer;

    /**
     * Formatter instance for displaying values for the vertical scaling.
     */
    protected DecimalFormat verticalFormatter;

    /**
     * Formatter instance for displaying values for the horizontal scaling.
     */
    protected DecimalFormat horizontalFormatter;

    /**
     * Starts with two-decimal formatters; paintChart replaces both on every call through
     * setDecimalCount. Axis names are measured and drawn with a bold copy of the label renderer's
     * font.
     */
    public DefaultChartPainter() {
        verticalFormatter = new DecimalFormat("#,##0.00");
        horizontalFormatter = new DecimalFormat("#,##0.00");

        renderer = new LabelRenderer();
        renderer.setFont(
                renderer.getFont().deriveFont(Font.BOLD));
    }

    @Override
    public void paintChart(Graphics graphics,
            RenderOptions options,
            Chart chart,
            ChartRenderer renderer,
            Transformer transformer) {
        // Nothing is drawn, not even the background, for a null or empty chart or for invalid
        // options.
        if (chart != null
                && !chart.isEmpty()
                && options.isValid()) {
            // Keeps about three significant digits on tick labels: the decimal count is 2 minus
            // the truncated log10 of the span. A span of 1000 gives 2 - 3 = -1, so no decimals; a
            // span of 0.5 gives log10 of -0.30, truncated to 0, so two decimals; a span of 0.05
            // gives -1.30, truncated to -1, so three decimals.
            int horizontalDecimals = 2 - (int) Math.log10(Math.abs(options.getDomain().getMax() - options.getDomain().getMin()));
            int verticalDecimals = 2 - (int) Math.log10(Math.abs(options.getRange().getMax() - options.getRange().getMin()));
            setDecimalCount(horizontalDecimals, verticalDecimals);

            // Must come before any painting, since it sets the horizontal shift and vertical limit
            // on options. It must also come after setDecimalCount, since it measures labels with
            // the new vertical formatter.
            initializeBorders(graphics, options, chart);
            paintBackground(graphics, options);

            // Later layers paint over earlier ones, so gridlines sit under the axes and ticks, and
            // the data drawn last sits on top of everything.
            paintAxisLabel(graphics, options, chart);
            paintGridlines(graphics, options, transformer);
            paintScales(graphics, options, transformer);

            // This is the ChartRenderer parameter, which shadows the LabelRenderer field of the
            // same name.
            renderer.render(chart, options, graphics);
        }
    }

    /**
     * Sizes the margins the scales need. The left margin is 5 plus the 10-pixel major tick plus
     * the widest vertical tick label plus the height of the Y axis name, whose height acts as a
     * width because the name is drawn rotated; a 40-pixel label and a 14-pixel name give a shift
     * of 69. The bottom margin adds the font height of one tick label line and the X name height
     * to the same 15 pixels. A missing name counts as zero size.
     */
    public void initializeBorders(Graphics graphics,
            RenderOptions options,
            Chart chart) {
        if (options.isVerticalScalingVisible()) {
            Dimension labelSize = new Dimension(0, 0);

            if (chart.getAxisYName() != null) {
                labelSize = renderer.getSize(chart.getAxisYName());
            }

            int width = maxLabelWidth(
                    options.getCountScaler().getVerticalLocations(options.getRange()),
                    graphics.getFontMetrics());

            options.setHorizontalShift(
                    5 + 10 + width + (int) labelSize.getHeight());
        }

        if (options.isHorizontalScalingVisible()) {
            Dimension labelSize = new Dimension(0, 0);

            if (chart.getAxisXName() != null) {
                labelSize = renderer.getSize(chart.getAxisXName());
            }

            int height = graphics.getFontMetrics().getHeight();

            options.setVerticalLimit(
                    5 + 10 + height + (int) labelSize.getHeight());
        }
    }

    /**
     * Fills the whole component with the scaling background color, then fills the plot area
     * between the horizontal and vertical pixel ranges with the background color, so the margin
     * around the plot keeps the scaling color. When no background color is set, nothing is filled.
     */
    public void paintBackground(Graphics graphics, RenderOptions options) {
        if (options.getBackgroundColor() != null) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(options.getScalingBackgroundColor());
            g.fillRect(0, 0, options.getWidth(), options.getHeight());
            g.setColor(options.getBackgroundColor());
            g.fillRect(options.getHorizontalPixels().getMin(),
                    options.getVerticalPixels().getMin(),
                    options.getHorizontalPixels().getMax()
                    - options.getHorizontalPixels().getMin(),
                    options.getVerticalPixels().getMax()
                    - options.getVerticalPixels().getMin());
            g.dispose();
        }
    }

    /**
     * Draws the bottom and left axis lines and a 10-pixel labelled major tick at each location of
     * the count scaler. It adds four 5-pixel minor ticks between each pair of major ticks, then
     * continues the minor ticks past the outer major ticks to the edge of the plot area. The
     * scaler must return at least one location for a visible axis, because the first and last
     * entries are read after the loop.
     */
    public void paintScales(Graphics graphics,
            RenderOptions options,
            Transformer transformer) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(options.getOutlineColor());
        g.setStroke(new BasicStroke(1.5f));

        int top = options.getVerticalPixels().getMin();
        int bottom = options.getVerticalPixels().getMax();
        int left = options.getHorizontalPixels().getMin();
        int right = options.getHorizontalPixels().getMax();

        if (options.isHorizontalScalingVisible()) {
            List<Double> locations = options.getCountScaler().getHorizontalLocations(options.getDomain());
            g.drawLine(left, bottom, right, bottom);

            // -1 marks that no major tick has been drawn yet, so minor ticks start only from the
            // second location.
            int last = -1;
            int diff = 0;

            for (Double value : locations) {
                int pixel = transformer.getHorizontalPixel(value.doubleValue());
                g.drawLine(pixel, bottom, pixel, bottom + 10);

                String label = horizontalFormatter.format(value);
                // Centers the label under its tick, with its baseline one font size below the
                // tick's end.
                g.drawString(label,
                        pixel - g.getFontMetrics().stringWidth(label) / 2,
                        bottom + 10 + g.getFont().getSize());

                if (last >= 0) {
                    if (diff == 0) {
                        // The minor step is taken once from the first pair and reused for every
                        // later gap, using integer division. For example, ticks at 100 and 200
                        // give a step of 20 and minor ticks at 120, 140, 160 and 180. If pixels
                        // fall along the list, the step is negative and still walks toward the
                        // next tick.
                        diff = (pixel - last) / 5;
                    }

                    for (int i = 1; i < 5; ++i) {
                        last += diff;
                        g.drawLine(last, bottom + 5, last, bottom);
                    }
                }

                last = pixel;
            }

            // Only the size of the step is needed from here on, because the extension loops take
            // their direction from the outer ticks.
            diff = Math.abs(diff);

            // The outer ticks are found by pixel rather than by list order, so this works
            // whichever way the transformer maps values to pixels.
            int minPixel = Math.min(
                    transformer.getHorizontalPixel(locations.get(0).doubleValue()),
                    transformer.getHorizontalPixel(locations.get(locations.size() - 1).doubleValue()));
            int maxPixel = Math.max(
                    transformer.getHorizontalPixel(locations.get(0).doubleValue()),
                    transformer.getHorizontalPixel(locations.get(locations.size() - 1).doubleValue()));

            // a zero step would never leave the loops below
            if (diff > 0) {
                // Steps left from the leftmost major tick to the left edge of the plot area; the
                // second loop steps right to the right edge, keeping the minor spacing all the way
                // across.
                for (int x = minPixel - diff;
                        x > options.getHorizontalPixels().getMin(); x -= diff) {
                    g.drawLine(x, bottom + 5, x, bottom);
                }
                for (int x = maxPixel + diff;
                        x < options.getHorizontalPixels().getMax(); x += diff) {
                    g.drawLine(x, bottom + 5, x, bottom);
                }
            }
        }

        if (options.isVerticalScalingVisible()) {
            List<Double> locations = options.getCountScaler().getVerticalLocations(options.getRange());
            // Uses the same tick scheme as the horizontal axis, with ticks pointing left from the
            // axis line and pixel steps following the transformer's vertical mapping.
            g.drawLine(left, top, left, bottom);

            int last = -1;
            int diff = 0;

            for (Double value : locations) {
                int pixel = transformer.getVerticalPixel(value.doubleValue());
                g.drawLine(left, pixel, left - 10, pixel);

                String label = verticalFormatter.format(value);
                // Right-aligns the label so it ends at the tip of the tick, with its baseline half
                // a font size below the tick so the text sits roughly centered on it.
                g.drawString(label,
                        left - 10 - g.getFontMetrics().stringWidth(label),
                        pixel + g.getFont().getSize() / 2);

                if (last >= 0) {
                    if (diff == 0) {
                        diff = (pixel - last) / 5;
                    }

                    for (int i = 1; i < 5; ++i) {
                        last += diff;
                        g.drawLine(left, last, left - 5, last);
                    }
                }

                last = pixel;
            }

            diff = Math.abs(diff);

            int minPixel = Math.min(
                    transformer.getVerticalPixel(locations.get(0).doubleValue()),
                    transformer.getVerticalPixel(locations.get(locations.size() - 1).doubleValue()));
            int maxPixel = Math.max(
                    transformer.getVerticalPixel(locations.get(0).doubleValue()),
                    transformer.getVerticalPixel(locations.get(locations.size() - 1).doubleValue()));

            // a zero step would never leave the loops below
            if (diff > 0) {
                // Extends the minor ticks from the outermost major ticks up to the top and down to
                // the bottom of the plot area.
                for (int y = minPixel - diff;
                        y > options.getVerticalPixels().getMin(); y -= diff) {
                    g.drawLine(left, y, left - 5, y);
                }
                for (int y = maxPixel + diff;
                        y < options.getVerticalPixels().getMax(); y += diff) {
                    g.drawLine(left, y, left - 5, y);
                }
            }
        }

        g.dispose();
    }

    /**
     * Draws full-height and full-width grid lines at the locations of the grid scaler. This scaler
     * is separate from the count scaler that places ticks, so grid lines and ticks need not
     * coincide. The horizontal gridline flag draws vertical lines at domain values, and the
     * vertical flag draws horizontal lines at range values.
     */
    public void paintGridlines(Graphics graphics,
            RenderOptions options,
            Transformer transformer) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(options.getGridlineColor());

        int top = options.getVerticalPixels().getMin();
        int bottom = options.getVerticalPixels().getMax();
        int left = options.getHorizontalPixels().getMin();
        int right = options.getHorizontalPixels().getMax();

        if (options.isHorizontalGridlineVisible()) {
            List<Double> locations = options.getGridScaler().getHorizontalLocations(options.getDomain());

            for (Double value : locations) {
                int pixel = transformer.getHorizontalPixel(value.doubleValue());
                g.drawLine(pixel, top, pixel, bottom);
            }
        }

        if (options.isVerticalGridlineVisible()) {
            List<Double> locations = options.getGridScaler().getVerticalLocations(options.getRange());

            for (Double value : locations) {
                int pixel = transformer.getVerticalPixel(value.doubleValue());
                g.drawLine(left, pixel, right, pixel);
            }
        }

        g.dispose();
    }

    /**
     * Centers the X axis name across the whole component width, one label height above the bottom
     * inset. The Y name is rotated a quarter turn counterclockwise about a pivot at half of the
     * component height plus the name's width, so text running upward from the pivot is vertically
     * centered. For a 400-pixel height and a 60-pixel name, the pivot is at 230 and the text spans
     * 230 to 170, centered on 200.
     */
    public void paintAxisLabel(Graphics graphics,
            RenderOptions options, Chart chart) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setFont(g.getFont().deriveFont(Font.BOLD));
        g.setColor(options.getOutlineColor());

        if (chart.getAxisXName() != null) {
            Dimension labelSize = renderer.getSize(chart.getAxisXName());
            int height = (int) labelSize.getHeight();
            int width = options.getWidth();
            int x0 = (width - (int) labelSize.getWidth()) / 2;
            renderer.drawText(g, x0,
                    options.getHeight() - options.getInsets().bottom - height,
                    chart.getAxisXName());
        }

        if (chart.getAxisYName() != null) {
            Dimension labelSize = renderer.getSize(chart.getAxisYName());
            int height = options.getHeight() + (int) labelSize.getWidth();
            int x0 = options.getInsets().left + 2;
            g.rotate(-Math.PI / 2, x0, height / 2);
            renderer.drawText(g, x0, height / 2, chart.getAxisYName());
        }

        g.dispose();
    }

    /**
     * The setting alters the format string of the decimal formatters.
     * @param horizontalDecimals
     * @param verticalDecimals
     */
    @Override
    public void setDecimalCount(int horizontalDecimals, int verticalDecimals) {
        // Builds a pattern of "#,##0" plus a point and one zero per decimal, so 3 gives
        // "#,##0.000". A count of zero or less gives a whole-number pattern without a point.
        StringBuilder sb = new StringBuilder("#,##0");

        if (horizontalDecimals > 0) {
            sb.append('.');
        }
        for (int i = 0; i < horizontalDecimals; ++i) {
            sb.append('0');
        }

        horizontalFormatter = new DecimalFormat(sb.toString());

        sb = new StringBuilder("#,##0");

        if (verticalDecimals > 0) {
            sb.append('.');
        }
        for (int i = 0; i < verticalDecimals; ++i) {
            sb.append('0');
        }

        verticalFormatter = new DecimalFormat(sb.toString());
    }

    /**
     * Gets the pixel width of the wides label for the given values.
     */
    private int maxLabelWidth(List<Double> values, FontMetrics fm) {
        // Starts below any real width, so an empty list returns Integer.MIN_VALUE. Labels are
        // formatted with the current vertical formatter, so the widths match what paintScales
        // later draws.
        int width = Integer.MIN_VALUE;
        for (Double value : values) {
            width = Math.max(width, fm.stringWidth(verticalFormatter.format(value)));
        }
        return width;
    }
}
