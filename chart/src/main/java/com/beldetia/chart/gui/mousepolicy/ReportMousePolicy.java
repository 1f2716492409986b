/*
 * Adds note taking to area selection. A right-button release asks for text in a dialog and, unless
 * the dialog is cancelled or the text is empty, adds a LinkedText anchored at both the pixel point
 * and its data coordinates, then repaints. Other releases go through the selection, control and
 * pan handling.
 */
package com.beldetia.chart.gui.mousepolicy;

import com.beldetia.chart.gui.ZoomableChartComponent;
import com.beldetia.chart.objects.LinkedText;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

public class ReportMousePolicy extends AreaSelectionMousePolicy {

    public ReportMousePolicy(final ZoomableChartComponent chartComponent) {
        super(chartComponent);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
            final String newNote = JOptionPane.showInputDialog(component, "Please provide a note:");
            if (newNote != null && !newNote.isEmpty()) {
                component.getChart().addObject(new LinkedText(component.getChart(), newNote, e.getPoint(), new Point2D.Double(component.getTransformer().getDomainElement(e.getPoint().x), component.getTransformer().getRangeElement(e.getPoint().y))));
                component.repaint();
            }
        } else {
            super.mouseReleased(e);
        }
    }
}
