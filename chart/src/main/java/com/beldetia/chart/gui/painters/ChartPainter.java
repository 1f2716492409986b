package com.beldetia.chart.gui.painters;

import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.ChartRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Graphics;

/**
 * Paints a whole chart component: background, axes and the chart itself.
 */
public interface ChartPainter {

    void paintChart(Graphics graphics, RenderOptions options, Chart chart, ChartRenderer renderer, Transformer transformer);

    void setDecimalCount(int horizontalDecimals, int verticalDecimals);
}
