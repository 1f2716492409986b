/*
 * Unit tests of the data-set model: Interval and Area arithmetic, DefaultDataSet's derived domain
 * and range and its renderer choice by value type, and DataSetEntry ordering.
 */
package com.beldetia.chart.dataset;

import static com.beldetia.chart.dataset.DataSourcesTest.area;
import static com.beldetia.chart.dataset.DataSourcesTest.iv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beldetia.chart.renderer.BarRenderer;
import com.beldetia.chart.renderer.LineRenderer;
import com.beldetia.chart.renderer.PointRenderer;
import com.beldetia.chart.renderer.ScatterRenderer;

import org.junit.Test;

public class DataSetTest {

    @Test
    public void intervalOrdersBoundsAndComparesOnlyWhenBounded() {
        // Bounds given in reverse are expected to be stored ordered, min 2 and max 5.
        Interval<Double> interval = iv(5, 2);
        assertEquals(2, interval.getMin(), 0);
        assertEquals(5, interval.getMax(), 0);
        // Touching ends intersect, as [0, 1] and [1, 2] share 1; an interval without bounds
        // intersects nothing and is expected unequal even to itself.
        assertTrue(iv(0, 1).intersects(iv(1, 2)));
        assertFalse(iv(0, 1).intersects(iv(1.5, 2)));
        assertTrue(iv(0, 10).intersects(iv(2, 3)));
        assertFalse(iv(0, 1).intersects(new Interval<Double>()));

        Interval<Double> unbounded = new Interval<Double>();
        assertFalse(unbounded.equals(unbounded));
        assertFalse(unbounded.contains(1d));
        assertNotEquals(iv(0, 1), iv(0, 2));

        // A min above the current max is refused rather than swapped.
        try {
            iv(0, 1).setMin(2d);
            fail("a min above the max is refused");
        } catch (IllegalArgumentException expected) {
            // checked
        }
        // append keeps the span of the union: [0, 1] grows to [-1, 1], then to [-1, 3].
        Interval<Double> growing = iv(0, 1);
        growing.append(iv(-1, 0.5));
        growing.append(iv(0.2, 3));
        assertEquals(iv(-1, 3), growing);
    }

    @Test
    public void intersectionsOfIntervalsAndAreas() {
        assertEquals(iv(5, 10), iv(0, 10).getIntersection(iv(5, 20)));
        // A null argument leaves the interval as it is; disjoint intervals give null.
        assertEquals(iv(0, 10), iv(0, 10).getIntersection(null));
        assertNull(iv(0, 1).getIntersection(iv(2, 3)));

        assertEquals(iv(1, 2), area(0, 2, 0, 2).getIntersection(area(1, 3, 1, 3)).getDomain());
        assertNull(area(0, 2, 0, 2).getIntersection(area(3, 4, 0, 2)));
        // An area without a range intersects nothing and contains no point.
        assertNull(area(0, 2, 0, 2).getIntersection(new Area<Double>(iv(0, 1), null)));
        assertFalse(new Area<Double>(iv(0, 1), null).contains(0.5, 0.5));
        assertTrue(area(0, 2, 0, 2).contains(area(0.5, 1, 0, 2)));
    }

    @Test
    public void defaultDataSetComputesIntervalsUnlessSetAndPicksItsRenderer() {
        DefaultDataSet<String> set = new DefaultDataSet<String>();
        // With no entries the domain spans all doubles; entries (3, 1) and (-1, 4) then give
        // domain [-1, 3] from locations and range [1, 4] from values.
        assertEquals(iv(-Double.MAX_VALUE, Double.MAX_VALUE), set.getDomain());
        set.add(new DataSetEntry<String>(3, 1, "a"));
        set.add(new DataSetEntry<String>(-1, 4, "b"));
        assertEquals(iv(-1, 3), set.getDomain());
        assertEquals(iv(1, 4), set.getRange());
        // Indexes outside the list return null instead of throwing.
        assertNull(set.get(2));
        assertNull(set.get(-1));
        set.setDomain(iv(0, 1));
        assertEquals(iv(0, 1), set.getDomain());

        assertTrue(set.getRenderer() instanceof LineRenderer);
        set.setValueType(DataSet.ValueType.TRIANGLE);
        assertTrue(set.getRenderer() instanceof PointRenderer);
        set.setValueType(DataSet.ValueType.SCATTER);
        assertTrue(set.getRenderer() instanceof ScatterRenderer);
        BarRenderer own = new BarRenderer();
        set.setRenderer(own);
        assertSame(own, set.getRenderer());

        set.getRenderingProperties().put("alpha", 10);
        // The empty copy shares the very same properties map but gets a renderer for its value
        // type, not the one set explicitly.
        DataSet<String> empty = set.createEmptySet();
        assertTrue(empty.isEmpty());
        assertEquals(DataSet.ValueType.SCATTER, empty.getValueType());
        assertSame(set.getRenderingProperties(), empty.getRenderingProperties());
        assertFalse(empty.getRenderer() == own);

        // Entries order by location alone: both at 1, with values 5 and 9, they compare equal.
        assertEquals(0, new DataSetEntry<String>(1, 5, "x").compareTo(new DataSetEntry<String>(1, 9, "y")));
        assertTrue(new DataSetEntry<String>(0, 5, "x").compareTo(new DataSetEntry<String>(1, 0, "y")) < 0);
    }
}
