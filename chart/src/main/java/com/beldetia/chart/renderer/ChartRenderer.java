/*
 * Draws a whole chart and finds the data sources nearest a screen point. Rendering clips to the
 * transformer's pixel bounds, then draws each entry through the renderer its data set supplies,
 * then highlighted and selected areas, then chart objects and an optional legend. Highlights reuse
 * those renderers with a half-transparent composite and a "selectionColor" property added to a
 * copy of their properties. The options field is set at construction and replaced by each valid
 * render call, and getNearest and renderHighlight read it from there.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.gui.Legend;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.ChartEntry;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.objects.ChartObject;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chart renderer.
 *
 * @see Chart
 */
public class ChartRenderer {

    /**
     * Replaced by any valid options passed to render, so later getNearest calls use the last
     * options that were drawn.
     */
    protected transient RenderOptions options;
    protected transient Transformer transformer;
    /**
     * Gap in pixels between the legend and the right and top edges of the plot.
     */
    private static final int DISTANCE = 10;
    private Legend legend;

    /**
     * Creates a <code>ChartRenderer</code> instance.
     * 
     * @param transformer the plotting engine's transformer
     */
    public ChartRenderer(final Transformer transformer) {
        // Reading options from the transformer means a null transformer throws here.
        this.options = transformer.getOptions();
        this.transformer = transformer;
    }

    /**
     * Renders <code>chart</code> using <code>g</code> graphics.
     * 
     * @param chart the chart
     * @param g the graphics
     */
    public void render(Chart chart, Graphics g) {
        render(chart, options, g);
    }

    /**
     * Renders <code>chart</code> using <code>g</code> graphics and custom
     * <code>options</code>.
     * 
     * @param chart the chart
     * @param options the options
     * @param g the graphics
     */
    public void render(final Chart chart, final RenderOptions options, final Graphics g) {
        // Hints and stroke are set on a copy so the caller's graphics keep their own state.
        final Graphics2D g2D = (Graphics2D) g.create();
        final BasicStroke basicStroke = new BasicStroke(1.5f);

        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2D.setStroke(basicStroke);

        // The clip comes from the transformer's own options, not from the options argument.
        final int x = transformer.getOptions().getHorizontalPixels().getMin();
        final int y = transformer.getOptions().getVerticalPixels().getMin();
        final int w = transformer.getOptions().getHorizontalPixels().getMax() - x;
        final int h = transformer.getOptions().getVerticalPixels().getMax() - y;
        g2D.setClip(new Rectangle(x, y, w, h));

        if (options.isValid()) {
            // Stored before drawing because renderHighlight reads the field's area when clipping
            // highlighted areas.
            this.options = options;

            // Data.
            for (ChartEntry chartEntry : chart) {
                // Sets the entry colour as the starting colour; renderers such as the difference
                // renderer use it as their base fill.
                g2D.setColor(chartEntry.getColor());

                final DataSource<?> dataSource = chartEntry.getDataSource();
                // The area holds the domain with a null range, so the data source is asked only by
                // domain.
                final DataSet<?> dataSet = dataSource.getDataSet(1 / transformer.getHorizontalRatio(), new Area<Double>(options.getDomain(), null));

                final DataSetRenderer renderer = dataSet.getRenderer();

                // Properties are pushed to the renderer just before each draw because the same
                // renderer may hold values left from another data set or from a highlight pass.
                renderer.applyProperties(dataSet.getRenderingProperties());
                renderer.render(g2D, dataSet, transformer);
            }
            if (chart.getHighlightedAreas() != null) {
                if (options.getDomain() != null) {
                    // Highlights and selections are only drawn when the options have a domain.
                    renderHighlight(chart.getHighlightedSource(), chart.getHighlightedAreas(), g2D, options.getHighlightColor());
                }
            }
            if (chart.getSelectedAreas() != null) {
                if (options.getDomain() != null) {
                    for (DataSource<?> selectedDataSource : chart.getSelectedSources()) {
                        renderHighlight(selectedDataSource, chart.getSelectedAreas(), g2D, options.getSelectionColor());
                    }
                }
            }
            // Objects.
            for (ChartObject chartObject : chart.getObjects()) {
                chartObject.paint(g2D, options, transformer);
            }
            // Resets the stroke because chart objects draw on the same graphics and may have
            // changed it.
            g2D.setStroke(basicStroke);

            if (options.isDisplayLegend()) {
                legend = new Legend(chart);
                final Rectangle rectangle = legend.getBounds(g2D);
                // The legend's top right corner sits DISTANCE pixels in from the right pixel bound
                // and DISTANCE pixels below the top.
                legend.paint(g2D, new Point(transformer.getOptions().getHorizontalPixels().getMax() - rectangle.width - DISTANCE, y + DISTANCE));
            }
        }
        g2D.dispose();
    }

    private void renderHighlight(final DataSource<?> dataSource, final List<Area<Double>> areas, final Graphics2D g, final Color color) {
        final Graphics2D g2D = (Graphics2D) g.create();
        g2D.setColor(color);

        // Half-transparent source-over compositing keeps the normally drawn data visible under the
        // highlight.
        final AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        g2D.setComposite(alphaComposite);
        g2D.setStroke(new BasicStroke(3f));
        for (Area<Double> area : areas) {
            // A null intersection means the area lies outside the current view, so nothing is
            // drawn for it.
            final Area<Double> clippedArea = area.getIntersection(options.getArea());
            if (clippedArea != null) {
                final DataSet<?> dataSet = dataSource.getDataSet(1 / transformer.getHorizontalRatio(), clippedArea);
                final DataSetRenderer renderer = dataSet.getRenderer();
                // With "selectionColor" added, the bar renderer uses it for fill and outline, the
                // bubble and image renderers use it as their selection colour, and the difference
                // renderer ignores it.
                renderer.applyProperties(withSelectionColor(dataSet.getRenderingProperties(), color));
                renderer.render(g2D, dataSet, transformer);
            }
        }
        g2D.dispose();
    }

    private Map<String, Object> withSelectionColor(final Map<String, Object> properties, final Color color) {
        // Copies the map so the data set's own properties never gain the selection colour.
        final Map<String, Object> mapWithSelection = new HashMap<String, Object>(properties);
        mapWithSelection.put("selectionColor", color);
        return mapWithSelection;
    }

    /**
     * Returns sources are nearest <code>point</code>.
     * 
     * <p>Sources which are within one pixel are captured differently the others
     * because at selecting one might need to select severals but getting others
     * cause to select only one.</p>
     * 
     * @param chart the chart
     * @param point the point
     * @param maxDistance if positive, sources farther than
     * <code>maxDistance</code> are not returned; means no constraint on
     * distance if negative or zero
     * @param onlyHighLightable determines to return only the highlightable data
     * sources or not
     * @return the nearest sources, or a list holding only <code>null</code> if
     * none is found
     */
    public List<DataSource<?>> getNearest(final Chart chart, final Point point, final int maxDistance, final boolean onlyHighLightable) {
        final List<DataSource<?>> sources = new ArrayList<DataSource<?>>();
        // Sources at exactly maxDistance are left out because the later test is strict.
        double distance = maxDistance <= 0 ? Double.MAX_VALUE: maxDistance;
        
        DataSource<?> dataSource = null;
        if (options.isValid()) {
            for (ChartEntry chartEntry : chart) {

                if (onlyHighLightable && !chartEntry.isHighlightable()) {
                    continue;
                }

                final DataSource<?> source = chartEntry.getDataSource();

                final DataSet<?> dataSet = source.getDataSet(1 / transformer.getHorizontalRatio(), options.getArea());
                final DataSetRenderer renderer = dataSet.getRenderer();
                final double pointDistance = renderer.distance(point, dataSet, transformer);
                
                // Every source closer than one pixel is collected, and a point inside a bar counts
                // as 0; otherwise only the single nearest source within the limit is remembered.
                // With maxDistance 5, distances 0.5, 3 and 0 give the first and third sources, 7
                // and 3 give the second, and 7 and 9 give a list holding null.
                if (pointDistance<1) {
                        sources.add(chartEntry.getDataSource());
                } else {
                    if (pointDistance < distance) {
                        distance = pointDistance;
                        dataSource = chartEntry.getDataSource();
                    }
                }
            }
        }
        // The nearest source is returned only when nothing lay within one pixel; invalid options
        // also lead here and give a list holding null.
        if (sources.isEmpty()) {
            sources.add(dataSource);
        }
        return sources;        
    }
}
