/*
 * A Swing component that draws one chart and keeps its selection and highlight state. The
 * constructor chains a RenderOptions object, which tracks this component's size, into a
 * Transformer and then a ChartRenderer. It repaints whenever the options fire their VALID
 * property. Painting stretches an optional background image over the component, then hands the
 * work to the current ChartPainter. Selection and highlight changes are written to the Chart,
 * announced to property-change listeners, then repainted, while a swappable MousePolicy receives
 * all mouse input.
 */
package com.beldetia.chart.gui;

import com.beldetia.chart.dataset.Area;
import com.beldetia.chart.dataset.DataSource;
import com.beldetia.chart.gui.mousepolicy.DefaultMousePolicy;
import com.beldetia.chart.gui.mousepolicy.MousePolicy;
import com.beldetia.chart.gui.painters.ChartPainter;
import com.beldetia.chart.gui.painters.DefaultChartPainter;
import com.beldetia.chart.model.Chart;
import com.beldetia.chart.model.Transformer;
import com.beldetia.chart.renderer.ChartRenderer;
import com.beldetia.chart.renderer.RenderOptions;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.SwingPropertyChangeSupport;

public class DefaultChartComponent extends AbstractChartComponent {

	protected Chart chart;
	protected ChartRenderer renderer;
	protected RenderOptions options;
	protected Transformer transformer;
	/**
	 * Events fired through this support name this component as their source.
	 */
	protected PropertyChangeSupport propertyChange = new SwingPropertyChangeSupport(
			this);
	public static final String SELECTION = "selection";
	public static final String HIGHLIGHT = "highlight";
	private ChartPainter painter;
	private boolean selectionEnabled = false;
	private boolean highlightEnabled = false;
	/**
	 * Default distance handed to the renderer by the one-argument getNearest.
	 */
	private static final int SELECTION_BUFFER = 100;
	private BufferedImage background;
	private MousePolicy mousePolicy;

	public DefaultChartComponent() {
		super();
		setDoubleBuffered(true);
		painter = new DefaultChartPainter();
		options = new RenderOptions();
		// RenderOptions is registered as a ComponentListener, so it hears this component's resize
		// events.
		addComponentListener(options);
		options.getPropertyChangeSupport().addPropertyChangeListener(
				new PropertyChangeListener() {

					@Override
					public void propertyChange(final PropertyChangeEvent evt) {
						// Only the VALID property causes a repaint; other option changes are
						// ignored here.
						if (evt.getPropertyName().equals(RenderOptions.VALID)) {
							repaint();
						}
					}
				});
		// The transformer and renderer share this single options instance, so a change to the
		// options reaches both.
		transformer = new Transformer(options);
		renderer = new ChartRenderer(transformer);
		setPreferredSize(new Dimension(100, 100));
		// Selection starts enabled and highlight starts disabled; this class only stores these
		// flags and never checks them itself.
		setSelectionEnabled(true);

		mousePolicy = new DefaultMousePolicy(this);
		addMouseListener(mousePolicy);
		addMouseMotionListener(mousePolicy);
		addMouseWheelListener(mousePolicy);
	}

	public void setMousePolicy(final MousePolicy mousePolicy) {

		// The old policy is removed from all three listener lists first, so it stops getting
		// events; passing null leaves the component with no mouse handling.
		if (this.mousePolicy != null) {
			removeMouseListener(this.mousePolicy);
			removeMouseMotionListener(this.mousePolicy);
			removeMouseWheelListener(this.mousePolicy);
		}

		this.mousePolicy = mousePolicy;

		if (this.mousePolicy != null) {
			addMouseListener(this.mousePolicy);
			addMouseMotionListener(this.mousePolicy);
			addMouseWheelListener(this.mousePolicy);

		}
	}

	public MousePolicy getMousePolicy() {
		return mousePolicy;
	}

	public void setChart(final Chart chart) {
		this.chart = chart;
		// The chart's domain and range are copied into the options; a null chart throws here.
		options.setDomain(chart.getDomain());
		options.setRange(chart.getRange());
	}

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// Clip and hint changes go to a copy, so the caller's Graphics is left untouched; the copy
		// is disposed afterwards.
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setClip(0, 0, getWidth(), getHeight());
		if (background != null) {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// The whole image is scaled onto the whole component: a 200x100 image on a 400x400
			// component is stretched 2x across and 4x down, with bilinear interpolation.
			g2.drawImage(background, 0, 0, getWidth(), getHeight(), 0, 0,
					background.getWidth(), background.getHeight(), null);
		}
		getPainter().paintChart(g2, options, chart, renderer, transformer);
		g2.dispose();
	}

	@Override
	public void paintChart(final Graphics g, final RenderOptions options,
			final Chart chart, final ChartRenderer renderer,
			final Transformer transformer) {
		// Unlike paintComponent, this skips the background and the clip and uses the caller's
		// arguments.
		getPainter().paintChart(g, options, chart, renderer, transformer);
	}

	@Override
	public void setHighlight(final DataSource<?> ds,
			final List<Area<Double>> areas) {
		// With no chart set, the call does nothing and fires no event.
		if (chart == null) {
			return;
		}
		// The old areas are read before they are replaced so the event can carry both;
		// PropertyChangeSupport fires nothing when old and new are equal and non-null.
		final List<?> oldAreas = chart.getHighlightedAreas();
		chart.setHighlightedSource(ds);
		chart.setHighlightedAreas(areas);

		propertyChange.firePropertyChange(HIGHLIGHT, oldAreas, areas);
		repaint();
	}

	public void setSelection(final List<DataSource<?>> sources,
			final List<Area<Double>> areas) {
		if (chart == null) {
			return;
		}
		final List<?> oldAreas = chart.getSelectedAreas();
		chart.setSelectedSources(sources);
		chart.setSelectedAreas(areas);
		propertyChange.firePropertyChange(SELECTION, oldAreas, areas);
		repaint();
	}

	public Chart getChart() {
		return chart;
	}

	/**
	 * The state getters read from chart without a null check, so setChart must come first.
	 */
	public DataSource<?> getHighlightedSource() {
		return chart.getHighlightedSource();
	}

	public List<DataSource<?>> getSelectedSources() {
		return chart.getSelectedSources();
	}

	public List<Area<Double>> getHighlightedAreas() {
		return chart.getHighlightedAreas();
	}

	public List<Area<Double>> getSelectedAreas() {
		return chart.getSelectedAreas();
	}

	public List<DataSource<?>> getNearest(final Point p) {
		return getNearest(p, SELECTION_BUFFER);
	}

	public List<DataSource<?>> getNearest(final Point p, final int buffer) {
		return renderer.getNearest(chart, p, buffer, true);
	}

	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChange;
	}

	public Transformer getTransformer() {
		return transformer;
	}

	public RenderOptions getOptions() {
		return options;
	}

	public void setPainter(final ChartPainter painter) {
		this.painter = painter;
	}

	public ChartPainter getPainter() {
		return painter;
	}

	public void setDecimalCount(final int xDec, final int yDec) {
		// Forwarded to the current painter only; a painter installed later with setPainter does
		// not get these values.
		painter.setDecimalCount(xDec, yDec);
	}

	public final void setSelectionEnabled(final boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}

	public final void setHighlightEnabled(final boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	@Override
	public void setSelection(final DataSource<?> ds, final double x,
			final double y) {
		// The data source's selection model turns the point into areas; the result replaces any
		// earlier selection with this single source.
		final List<Area<Double>> areas = ds.getSelectionModel().getSelection(x,
				y, transformer);
		final List<DataSource<?>> sources = new ArrayList<DataSource<?>>();
		sources.add(ds);
		setSelection(sources, areas);
	}

	@Override
	public void setHighlight(final DataSource<?> ds, final double x,
			final double y) {
		final List<Area<Double>> areas = ds.getSelectionModel().getSelection(x,
				y, transformer);
		setHighlight(ds, areas);
	}

	public void setBackground(final BufferedImage background) {
		// Passing null removes the background image from later paints.
		this.background = background;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

}
