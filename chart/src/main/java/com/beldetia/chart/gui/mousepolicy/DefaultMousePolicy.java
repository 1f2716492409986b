/*
 * Selects or highlights the data source nearest to the pointer on a DefaultChartComponent,
 * converting the pixel position into domain and range values through the component's transformer.
 * Clicks drive selection, moves drive highlighting, and leaving the component clears the
 * highlight, each gated by its enable flag.
 */
package com.beldetia.chart.gui.mousepolicy;

import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.gui.DefaultChartComponent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

public class DefaultMousePolicy extends MouseAdapter implements MousePolicy {

    private final DefaultChartComponent component;

    public DefaultMousePolicy(final DefaultChartComponent component) {
        this.component = component;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        if (component.isSelectionEnabled()) {
            // Invalid options stop the handler before any nearest-source lookup.
            if (!component.getOptions().isValid()) return;
            // Only the first nearest source is used; a null list or null first entry leaves the
            // current selection unchanged.
            final List<DataSource<?>> selected = component.getNearest(e.getPoint());
            // if there is any object under the click point, then select it
            if (selected != null && selected.get(0) != null) {
                final DataSource<?> selectedDataSource = selected.get(0);
                component.setSelection(selectedDataSource, component.getTransformer().getDomainElement(e.getPoint().x), component.getTransformer().getRangeElement(e.getPoint().y));
            }
        }
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        if (component.isHighlightEnabled()) {
            if (!component.getOptions().isValid()) return;
            // A move over empty space keeps the previous highlight, because only mouseExited
            // clears it.
            final List<DataSource<?>> selected = component.getNearest(e.getPoint());
            // if there is any object under the mouse cursor, then highlight only it
            if (selected != null && selected.get(0) != null) {
                final DataSource<?> selectedDataSource = selected.get(0);
                component.setHighlight(selectedDataSource, component.getTransformer().getDomainElement(e.getPoint().x), component.getTransformer().getRangeElement(e.getPoint().y));
            }
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        if (component.isHighlightEnabled()) {
            // just clear if there is anything highlighted
            component.setHighlight(null, null);
        }
    }
}
