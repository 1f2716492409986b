/*
 * Tests of the DataSourceFactory builders: each builds a source from a function, arrays or lists,
 * the test reads the whole set back through entries and data, then checks value type, formatted
 * labels, domain, range and rendering properties.
 */
package com.beldetia.chart.dataset;

import static com.beldetia.chart.dataset.DataSourcesTest.iv;
import static com.beldetia.chart.dataset.DataSourcesTest.locations;
import static com.beldetia.chart.dataset.DataSourcesTest.spline;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataSourceFactoryTest {

    /**
     * Knots of x squared, so evaluating at a knot gives its exact square.
     */
    private final SplineDataSource parabola = spline(0, 0, 1, 1, 2, 4, 3, 9);

    /**
     * Rate 1 over the source's own area, so every entry the source serves is returned.
     */
    private static <T> DataSet<T> entries(DataSource<T> source) {
        return source.getDataSet(1, source.getArea());
    }

    private static Object[] data(DataSet<?> set) {
        Object[] result = new Object[set.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = set.get(i).getData();
        }
        return result;
    }

    @Test
    public void sourcesOfAFunctionTakeItsValuesDomainAndRange() {
        // Samples the parabola at 1 and 3, giving values 1 and 9 labelled with two decimals;
        // domain and range are those of the function.
        DataSource<String> source = DataSourceFactory.createSource(parabola, new double[] {1, 3}, DataSet.ValueType.SQUARE);
        DataSet<String> set = entries(source);
        assertEquals(DataSet.ValueType.SQUARE, set.getValueType());
        assertArrayEquals(new Object[] {"1.00", "9.00"}, data(set));
        assertEquals(9, set.get(1).getValue(), 1e-9);
        assertEquals(parabola.getDomain(), source.getDomain());
        assertEquals(parabola.getRange(), source.getRange());

        source = DataSourceFactory.createValueInfoSource(new double[] {0, 2}, parabola);
        set = entries(source);
        assertEquals(DataSet.ValueType.TEXT, set.getValueType());
        assertArrayEquals(new Object[] {"0.00", "4.00"}, data(set));
        assertEquals(parabola.getDomain(), source.getDomain());

        // Labels become the data, while values still come from the function: 1 and 4 at x 1 and 2.
        source = DataSourceFactory.createInfoSource(new String[] {"a", "b"}, new double[] {1, 2}, parabola);
        set = entries(source);
        assertEquals(DataSet.ValueType.TEXT, set.getValueType());
        assertArrayEquals(new Object[] {"a", "b"}, data(set));
        // no domain or range is set: they follow the entries
        assertEquals(iv(1, 2), source.getDomain());
        assertEquals(iv(1, 4), source.getRange());
    }

    @Test
    public void steppedValueInfoGoesForwardThenBackwardUnsorted() {
        // Start 1 and step 1 on domain [0, 3]: forward through 1, 2, 3, then back to 0; entries
        // keep that order, unsorted.
        DataSource<String> source = DataSourceFactory.createValueInfoSource(1, 1, parabola);
        DataSet<String> set = entries(source);
        assertArrayEquals(new double[] {1, 2, 3, 0}, locations(set), 0);
        assertArrayEquals(new Object[] {"1.00", "4.00", "9.00", "0.00"}, data(set));
        assertEquals(iv(0, 3), source.getDomain());
    }

    @Test
    public void arraySourcesSpanEveryValueButPairOnlyTheShorterLength() {
        // Three x values but two y values: only (3, 1234.5) and (1, 20) become entries, while the
        // domain still covers x 2. The expected label has a grouping separator and two decimals.
        DataSource<String> source = DataSourceFactory.createSource(new double[] {3, 1, 2}, new double[] {1234.5, 20},
                DataSet.ValueType.LINEPEAKS);
        DataSet<String> set = entries(source);
        assertEquals(DataSet.ValueType.LINEPEAKS, set.getValueType());
        assertArrayEquals(new double[] {3, 1}, locations(set), 0);
        assertArrayEquals(new Object[] {"1,234.50", "20.00"}, data(set));
        assertEquals(iv(1, 3), source.getDomain());
        assertEquals(iv(20, 1234.5), source.getRange());

        Integer[] objects = {7, 8, 9};
        // The objects become the data and the type defaults to POINT; 9 is dropped as it has no y
        // value.
        DiscreteDataSource<Integer> typed = DataSourceFactory.createSource(new double[] {1, 2, 3}, new double[] {5, 6}, objects);
        DataSet<Integer> typedSet = entries(typed);
        assertEquals(DataSet.ValueType.POINT, typedSet.getValueType());
        assertArrayEquals(new Object[] {7, 8}, data(typedSet));
        assertEquals(iv(1, 3), typed.getDomain());

        Map<String, Object> properties = new HashMap<String, Object>();
        // The labels are expected as "x" and "42", and the properties map is kept as the same
        // object.
        DataSource<String> info = DataSourceFactory.createInfoSource(new double[] {1, 2}, new double[] {3, 4},
                new Object[] {'x', 42}, properties);
        DataSet<String> infoSet = entries(info);
        assertEquals(DataSet.ValueType.TEXT, infoSet.getValueType());
        assertArrayEquals(new Object[] {"x", "42"}, data(infoSet));
        assertSame(properties, info.getRenderingProperties());
        assertEquals(iv(3, 4), info.getRange());
    }

    @Test
    public void intervalInfoEntriesSitAtIntervalMidpoints() {
        // Midpoints of [2, 6], [8, 9] and [0, 1] are 4, 8.5 and 0.5; with two values or two labels
        // only the first two intervals get entries, yet the domain [0, 9] covers all three.
        List<Interval<Double>> intervals = Arrays.asList(iv(2, 6), iv(8, 9), iv(0, 1));
        Map<String, Object> properties = new HashMap<String, Object>();
        DataSource<IntervalInfo> fromArrays = DataSourceFactory.createInfoSource(intervals, new double[] {1, 3},
                new Object[] {"a", "b", "c"}, properties);
        List<Double> location = Arrays.asList(1d, 3d, 5d);
        List<Object> info = new ArrayList<Object>(Arrays.asList("a", "b"));
        DataSource<IntervalInfo> fromLists = DataSourceFactory.createInfoSource(intervals, location, info, properties);

        for (DataSource<IntervalInfo> source : Arrays.asList(fromArrays, fromLists)) {
            DataSet<IntervalInfo> set = source.getDataSet(1, new Area<Double>(iv(0, 9), null));
            assertEquals(DataSet.ValueType.INTERVAL_INFO, set.getValueType());
            assertArrayEquals(new double[] {4, 8.5}, locations(set), 0);
            assertEquals(3, set.get(1).getValue(), 0);
            // The entry holds the given interval object itself, together with its label.
            assertSame(intervals.get(1), set.get(1).getData().interval);
            assertEquals("b", set.get(1).getData().data);
            assertEquals(iv(0, 9), source.getDomain());
            assertSame(properties, source.getRenderingProperties());
        }
        // The range spans every value given, 1 and 3 from the array, 1, 3 and 5 from the list, not
        // only the paired ones.
        assertEquals(iv(1, 3), fromArrays.getRange());
        assertEquals(iv(1, 5), fromLists.getRange());
    }
}
