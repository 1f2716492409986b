/*
 * Describes one region between two sampled curves: an outline of points plus which curve lies
 * above there. createDifferenceDataSet walks two data sets with getMatchingPoints, which splits
 * the shared domain into runs where the comparison of the two curves stays the same. Each run
 * becomes a closed outline, along the first curve forward and then back along the second. The
 * outline is wrapped in a DataSetEntry placed at the run's starting point on the first curve.
 */
package com.beldetia.chart.dataset;

import com.beldetia.chart.dataset.DataSet.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DifferenceSet {

    public enum Type {

        FIRST_LARGER, SECOND_LARGER, EQUALS;
    }

    private Type type;

    /**
     * Outline points of the region, each stored with its own value as data.
     */
    private DataSet<Double> set;

    {
        type = Type.FIRST_LARGER;
        set = new DefaultDataSet<>();
    }

    /**
     * Instances come only from createDifferenceDataSet.
     */
    private DifferenceSet() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public DataSet<Double> getSet() {
        return set;
    }

    public void setSet(DataSet<Double> set) {
        this.set = set;
    }

    public static DataSet<DifferenceSet> createEmptySet() {
        return new DefaultDataSet<>();
    }

    public static DataSet<DifferenceSet> createDifferenceDataSet(DataSet<?> first,
            DataSet<?> second, Interval<Double> interval,
            Map<String, Object> renderingProperties) {
        DefaultDataSet<DifferenceSet> result = new DefaultDataSet<>();
        result.setRenderingProperties(renderingProperties);
        result.setValueType(ValueType.DIFFERENCE);
        // Each element holds indices {first start, second start, first end, second end}; only
        // these four are read, even if a list holds more.
        List<List<Integer>> matching = getMatchingPoints(first, second, interval);
        for (List<Integer> indices : matching) {
            DifferenceSet entry = new DifferenceSet();
            double firstLast = 0d;
            double secondLast = 0d;
            // Walks the first curve forward from its start to its end index, inclusive.
            for (int i = indices.get(0); i <= indices.get(2); i++) {
                final DataSetEntry<?> source = first.get(i);
                double value = source.getValue();
                entry.getSet().add(new DataSetEntry<>(source
                        .getLocation(), value, value));
            }
            // Walks the second curve backward, so the outline continues from the end of the run to
            // its start; after the loop, secondLast holds the second curve's value at its start
            // index.
            for (int i = indices.get(3); i >= indices.get(1); i--) {
                final DataSetEntry<?> source = second.get(i);
                secondLast = source.getValue();
                entry.getSet().add(new DataSetEntry<>(source
                        .getLocation(), secondLast, secondLast));
            }
            // Repeats the first curve's start point so the outline closes on itself.
            DataSetEntry<?> source = first.get(indices.get(0));
            firstLast = source.getValue();
            entry.getSet().add(new DataSetEntry<>(source.getLocation(),
                    firstLast, firstLast));

            // Compares the two curves at the run's start indices; equal values there count as
            // SECOND_LARGER.
            entry.setType(firstLast > secondLast ? Type.FIRST_LARGER
                    : Type.SECOND_LARGER);
            result.add(new DataSetEntry<>(source.getLocation(), source
                    .getValue(), entry));
        }
        return result;
    }

    /**
     * @return [{index_first_start, index_second_start, index_first_end,
     * index_second_end}]
     */
    private static List<List<Integer>> getMatchingPoints(DataSet<?> first,
            DataSet<?> second, Interval<Double> domain) {
        // For first values 1,3,5 and second values 2,2,2 at locations 0,1,2, the result is
        // [[0,0,1,1],[1,1,2,2]]: the sign flips between locations 0 and 1, and the last run ends
        // at index 2.
        List<List<Integer>> result = null;
        int startIndex1 = 0;
        int startIndex2 = 0;

        // Skips leading entries whose locations lie outside the domain; if none lie inside, the
        // index stops at size().
        while (startIndex1 < first.size() && !domain.contains(
                first.get(startIndex1).getLocation())){
            startIndex1++;
        }
        
        while (startIndex2 < second.size() && !domain.contains(
                second.get(startIndex2).getLocation())) {
            startIndex2++;
        }

        List<Integer> currentMarker = new ArrayList<>();
        result = new ArrayList<>();
        result.add(currentMarker);
        result.get(result.size() - 1).add(startIndex1);
        result.get(result.size() - 1).add(startIndex2);

        // Stops when either set reaches its last entry or leaves the domain, because every step
        // advances both indices by at least one.
        while (startIndex1 < first.size() - 1 && startIndex2 < second.size() - 1
                && domain.contains(
                        first.get(startIndex1).getLocation())
                && domain.contains(
                        second.get(startIndex2).getLocation())) {
            Type type1 = getType(first.get(startIndex1).getValue(), second.get(
                    startIndex2).getValue());
            startIndex1++;
            startIndex2++;

            // Realigns the two cursors: the one whose location lags moves forward until it reaches
            // or passes the other's location, or hits its last entry.
            if (first.get(startIndex1).getLocation() < second.get(startIndex2)
                    .getLocation()) {
                double target = second.get(startIndex2).getLocation();
                while (startIndex1 < first.size() - 1
                        && target > first.get(startIndex1).getLocation()) {
                    startIndex1++;
                }
            } else if (first.get(startIndex1).getLocation() > second.get(startIndex2)
                    .getLocation()) {
                double target = first.get(startIndex1).getLocation();
                while (startIndex2 < second.size() - 1
                        && target > second.get(startIndex2).getLocation()) {
                    startIndex2++;
                }
            }

            Type type2 = getType(first.get(startIndex1).getValue(), second.get(
                    startIndex2).getValue());

            // A change of sign closes the current run at the new indices and, unless the curves
            // are now equal, opens the next run at the same indices.
            if (!type1.equals(type2)) {
                // A run already closed by a move into EQUALS has four indices and is not extended
                // again.
                if (!result.isEmpty() && result.get(result.size() - 1).size() < 4) {
                    result.get(result.size() - 1).add(startIndex1);
                    result.get(result.size() - 1).add(startIndex2);
                }
                if (type2 != Type.EQUALS) {
                    currentMarker = new ArrayList<>();
                    result.add(currentMarker);
                    result.get(result.size() - 1).add(startIndex1);
                    result.get(result.size() - 1).add(startIndex2);
                }
            }
        }
        // Closes the last run at the final cursor positions.
        result.get(result.size() - 1).add(startIndex1);
        result.get(result.size() - 1).add(startIndex2);
        return result;
    }

    /**
     * NaN on either side makes both comparisons false and yields EQUALS.
     */
    private static Type getType(double firstValue, double secondValue) {
        if (firstValue > secondValue) {
            return Type.FIRST_LARGER;
        }
        if (firstValue < secondValue) {
            return Type.SECOND_LARGER;
        }
        return Type.EQUALS;
    }
}
