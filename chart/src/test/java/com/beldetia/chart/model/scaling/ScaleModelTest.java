/*
 * Checks where the three scale models put axis labels for a given interval: counts spread evenly,
 * multiples counted from a base point, and a round spacing chosen to suit a count.
 */
package com.beldetia.chart.model.scaling;

import static org.junit.Assert.assertEquals;

import com.beldetia.chart.dataset.Interval;

import java.util.List;

import org.junit.Test;

public class ScaleModelTest {

    private static Interval<Double> iv(double min, double max) {
        return new Interval<Double>(min, max);
    }

    private static void assertLocations(List<Double> actual, double... expected) {
        assertEquals(expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], actual.get(i), 1e-9);
        }
    }

    @Test
    public void defaultModelSpacesLabelsEvenlyInsideTheInterval() {
        // A count n splits the interval into n + 1 equal parts and leaves out both ends. A count
        // of 4 gives 2, 4, 6, 8 on 0..10, 3 gives 2, 4, 6 on 0..8, and 0 gives none.
        DefaultScaleModel model = new DefaultScaleModel(3, 4);
        assertLocations(model.getVerticalLocations(iv(0, 10)), 2, 4, 6, 8);
        assertLocations(model.getHorizontalLocations(iv(0, 8)), 2, 4, 6);
        model.setVerticalCount(0);
        assertEquals(0, model.getVerticalLocations(iv(0, 10)).size());
    }

    @Test
    public void fixedModelPlacesLabelsOnMultiplesFromTheBasePoint() {
        // Labels sit on multiples of 5 counted from the base, so horizontal labels fall on 0, 5,
        // 10 and vertical ones on -4, 1, 6. Ends that fall on a multiple are included.
        FixedScaleModel model = new FixedScaleModel(0, 1, 5, 5);
        assertLocations(model.getHorizontalLocations(iv(-7, 8)), -5, 0, 5);
        assertLocations(model.getHorizontalLocations(iv(3, 14)), 5, 10);
        assertLocations(model.getHorizontalLocations(iv(0, 10)), 0, 5, 10);
        assertLocations(model.getVerticalLocations(iv(-7, 8)), -4, 1, 6);
    }

    @Test
    public void relativeModelPicksARoundDistanceThatFitsTheCount() {
        // The spacing grows with the span: 5 for 0..47, 20 for 0..100, and 100 for -100..100 after
        // setHorizontal(2).
        RelativeScaleModel model = new RelativeScaleModel(0, 0, 10, 10);
        assertLocations(model.getVerticalLocations(iv(0, 47)), 0, 5, 10, 15, 20, 25, 30, 35, 40, 45);
        assertEquals(5, model.getSamplingDistanceY(), 0);
        assertLocations(model.getHorizontalLocations(iv(0, 100)), 0, 20, 40, 60, 80, 100);
        model.setHorizontal(2);
        assertLocations(model.getHorizontalLocations(iv(-100, 100)), -100, 0, 100);
    }
}
