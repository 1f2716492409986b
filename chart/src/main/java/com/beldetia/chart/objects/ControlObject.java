/*
 * Chart object that is itself an AWT mouse and mouse-motion listener, so mouse handling can pass
 * it events directly; other code can register its own mouse, motion and change listeners on it,
 * and it is placed and sized through setLocation, setSize and getBounds.
 */
package com.beldetia.chart.objects;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.ChangeListener;

/**
 * A chart object that takes the mouse events ControllableMousePolicy hands to it.
 */
public interface ControlObject extends ChartObject, MouseListener, MouseMotionListener {

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    void addMouseListener(MouseListener listener);

    void removeMouseListener(MouseListener listener);

    void addMouseMotionListener(MouseMotionListener listener);

    void removeMouseMotionListener(MouseMotionListener listener);

    void setLocation(Point point);

    void setSize(int width, int height);

    Rectangle getBounds();
}
