package com.beldetia.chart.dataset;

import com.beldetia.chart.model.SelectionModel;

import java.util.Map;

/**
 * Source of the data sets a chart entry draws: it serves the entries of a requested view area.
 */
public interface DataSource<E> {

    Interval<Double> getDomain();

    Interval<Double> getRange();

    void setDomain(Interval<Double> domain);

    void setRange(Interval<Double> range);

    Area<Double> getArea();

    /**
     * @param rate the sampling step in data units, used by continuous sources
     * @param viewArea the visible area; its range may be null
     */
    DataSet<E> getDataSet(double rate, Area<Double> viewArea);

    SelectionModel<E> getSelectionModel();

    Map<String, Object> getRenderingProperties();
}
