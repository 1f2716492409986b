/*
 * Draws summary entries as stacked curves: each entry's values are added onto a running total per
 * location, so every curve sits on top of the ones before it. The running total starts at the
 * first summary entry's base value and is sized by that entry's location count. With fillArea on,
 * the band between the previous totals and the new ones is filled using the alpha property. With
 * drawOutline on, the new curve is stroked. applyProperties sets the color override, alpha and
 * both flags that render reads.
 */
package com.beldetia.chart.renderer;

import com.beldetia.chart.dataset.DataSet;
import com.beldetia.chart.dataset.DataSetEntry;
import com.beldetia.chart.dataset.SummaryDataSource;
import com.beldetia.chart.model.Transformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.Arrays;
import java.util.Map;

public class SummaryRenderer implements DataSetRenderer {

    public static final String PROPERTY_ALPHA = "alpha";
    public static final String PROPERTY_DRAW_OUTLINE = "summaryOutline";
    public static final String PROPERTY_FILL_AREA = "fillArea";
    /**
     * Used only for the filled band; the outline is stroked with the color as given.
     */
    private int alpha = 255;
    /**
     * When set, it replaces every entry's own color for both the fill and the outline.
     */
    private Color selectionColor = null;
    private boolean drawOutline = true;
    private boolean fillArea = false;

    @Override
    public void render(Graphics g, DataSet< ? > dataSet, Transformer transformer) {
        // An empty set draws nothing.
        if (dataSet.isEmpty()) {
            return;
        }
        final Graphics2D g2 = (Graphics2D) g.create();
        // The base follows the first summary entry; entries of other types are skipped.
        SummaryDataSource.SummaryEntry firstEntry = null;
        for (DataSetEntry< ? > dataSetEntry : dataSet) {
            if (dataSetEntry.getData() instanceof SummaryDataSource.SummaryEntry) {
                firstEntry = (SummaryDataSource.SummaryEntry) dataSetEntry.getData();
                break;
            }
        }
        if (firstEntry == null) {
            g2.dispose();
            return;
        }
        GeneralPath basePath = null;
        GeneralPath curvePath = null;
        // Holds the current stack top for each location index and carries it from one entry to the
        // next.
        double[] runningBase = new double[firstEntry.getLocations().size()];
        Arrays.fill(runningBase, firstEntry.getBaseValue());
        for (DataSetEntry< ? > dataSetEntry : dataSet) {
            // Each entry starts a fresh curve, so curves of earlier entries are not redrawn.
            curvePath = null;
            if ((!(dataSetEntry.getData() instanceof SummaryDataSource.SummaryEntry))) {
                continue;
            }
            SummaryDataSource.SummaryEntry data =
                    (SummaryDataSource.SummaryEntry) (dataSetEntry.getData());
            if (fillArea) {
                // Traced right to left along the totals before this entry's values are added, so
                // it forms the band's lower edge in reverse order.
                basePath = null;
                // generating path for colored area between baseline and graph 
                for (int i = runningBase.length - 1; i >= 0; i--) {
                    if (basePath == null) {
                        basePath = new GeneralPath();
                        basePath.moveTo(transformer.getHorizontalPixel(data
                                .getLocations().get(i)), transformer
                                .getVerticalPixel(runningBase[i]));
                    } else {
                        basePath.lineTo(transformer.getHorizontalPixel(data
                                .getLocations().get(i)), transformer
                                .getVerticalPixel(runningBase[i]));
                    }
                }
            }
            // Adding before placing the path point makes the curve run through the new totals; for
            // example, base 0 with entries [1,2] then [3,1] gives curves through 1,2 and then 4,3.
            for (int i = 0; i < data.getValues().size(); i++) {
                runningBase[i] += data.getValues().get(i);
                if (curvePath == null) {
                    curvePath = new GeneralPath();
                    curvePath.moveTo(transformer.getHorizontalPixel(data
                            .getLocations().get(i)), transformer
                            .getVerticalPixel(runningBase[i]));
                } else {
                    curvePath.lineTo(transformer.getHorizontalPixel(data
                            .getLocations().get(i)), transformer
                            .getVerticalPixel(runningBase[i]));
                }
            }
            // fill area
            if (fillArea) {
                g2.setColor(data.getColor());
                if (selectionColor != null) {
                    g2.setColor(selectionColor);
                }
                g2.setColor(new Color(g2.getColor().getRed(), g2.getColor()
                        .getGreen(), g2.getColor().getBlue(), alpha));
                GeneralPath bandPath = new GeneralPath();
                // Joining the reversed base onto the end of the curve closes the band's outline
                // without crossing edges.
                bandPath.append(curvePath, false);
                bandPath.append(basePath, true);
                g2.fill(bandPath);
            }
            // draw outline
            if (drawOutline) {
                g2.setColor(data.getColor());
                if (selectionColor != null) {
                    g2.setColor(selectionColor);
                }
                g2.draw(curvePath);
            }
        }
        g2.dispose();
    }

    @Override
    public double distance(Point p, DataSet< ? > dataSet, Transformer transformer) {
        // Always the maximum, so this renderer never reports an entry as near a point.
        return Double.MAX_VALUE;
    }

    @Override
    public void applyProperties(Map< String, Object > properties) {
        if (properties != null) {
            if (properties.containsKey("selectionColor")) {
                selectionColor = (Color) properties.get("selectionColor");
            }
            if (properties.containsKey(PROPERTY_ALPHA)) {
                alpha =
                        ((Integer) properties.get(PROPERTY_ALPHA));
            }
            if (properties.containsKey(PROPERTY_FILL_AREA)) {
                fillArea =
                        ((Boolean) properties.get(PROPERTY_FILL_AREA));
            }
            if (properties.containsKey(PROPERTY_DRAW_OUTLINE)) {
                drawOutline =
                        ((Boolean) properties.get(PROPERTY_DRAW_OUTLINE));
            }
        }
    }
}
