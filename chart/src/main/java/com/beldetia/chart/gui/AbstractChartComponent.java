/*
 * Abstract Swing component type for charts: subclasses paint a chart with given options, renderer
 * and transformer, keep highlight and selection state per data source, and hand out their
 * Transformer.
 */
package com.beldetia.chart.gui;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.ChartRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Graphics;
import java.util.List;

import javax.swing.JComponent;

/**
 * Base of the chart components. Chart objects reach the transformer through it while they are
 * dragged.
 */
public abstract class AbstractChartComponent extends JComponent {

    public abstract void paintChart(Graphics g, RenderOptions options, Chart chart, ChartRenderer renderer, Transformer transformer);

    /**
     * Highlights come in two forms: a list of areas, or a single x, y point.
     */
    public abstract void setHighlight(DataSource<?> ds, List<Area<Double>> areas);

    public abstract void setHighlight(DataSource<?> ds, double x, double y);

    public abstract void setSelection(DataSource<?> ds, double x, double y);

    public abstract Transformer getTransformer();
}
