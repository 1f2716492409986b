package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;

/**
 * It returns the rendere for the given type of dataset.
 */
public final class RendererFactory {
    /**
     * Not instantiable.
     */
    private RendererFactory() { }

    /**
     * Retrieves a DataSetRenderer for the specified DatatSet value type.
     *
     * @param dataSet the dataset which needs a proper renderer
     * @return Returns with a renderer optimized for the given dataset, or
     *         <code>null</code> if the value type is not handled.
     */
    public static DataSetRenderer getRenderer(final DataSet< ? > dataSet) {
        // Each call returns a new instance, because renderers keep per-data-set properties from
        // applyProperties.
        DataSetRenderer renderer = null;

        // A null value type throws NullPointerException in this switch.
        switch (dataSet.getValueType()) {
        case LINE:
            renderer = new LineRenderer();
            break;
        case TEXT:
            renderer = new TextRenderer();
            break;
        // All three marker types share one renderer.
        case POINT:
        case SQUARE:
        case TRIANGLE:
            renderer = new PointRenderer();
            break;
        case IMAGE:
            renderer = new ImageRenderer();
            break;
        case LINEPEAKS:
            renderer = new LinePeakRenderer();
            break;
        case INTERVAL_INFO:
            renderer = new IntervalInfoRenderer();
            break;
        case DIFFERENCE:
            renderer = new DifferenceRenderer();
            break;
        case BAR:
            renderer = new BarRenderer();
            break;
        case RASTER:
            renderer = new RasterRenderer();
            break;
        case BUBBLE:
            renderer = new BubbleRenderer();
            break;
        case SUMMARY:
            renderer = new SummaryRenderer();
            break;
        case PIE:
            renderer = new PieRenderer();
            break;
        case SCATTER:
            renderer = new ScatterRenderer();
            break;
        // Unlisted types leave the renderer null, so callers must check.
        default:
            break;
        }

        return renderer;
    }

}
