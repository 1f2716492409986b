/*
 * Combines the AWT mouse, motion and wheel listener interfaces into one type for chart mouse
 * handlers.
 */
package com.beldetia.chart.gui.mousepolicy;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public interface MousePolicy extends MouseListener, MouseMotionListener, MouseWheelListener {

}
