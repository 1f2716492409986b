/*
 * Represents a closed interval of comparable values, used for chart domains and ranges. The
 * two-argument constructor swaps reversed bounds. The setters reject a bound that crosses the
 * other one once that one is set. An interval with an unset bound contains nothing, intersects
 * nothing and equals nothing. The intersection and append methods combine two intervals.
 */
package com.beldetia.chart.dataset;

public class Interval<E extends Comparable<E>> {

    private E min;

    private E max;

   
    public Interval() {
    }

    /**
     * Reversed arguments are swapped, so new Interval(5, 2) becomes [2, 5]; null arguments fail in
     * compareTo.
     */
    public Interval(E min, E max) {
        if (min.compareTo(max) <= 0) {
            this.min = min;
            this.max = max;
        } else {
            this.min = max;
            this.max = min;
        }
    }

    public boolean contains(E value) {
        // Both ends are inclusive.
        return hasBounds() && min.compareTo(value) <= 0 && value.compareTo(max) <= 0;
    }

    /**
     * True when either interval's minimum falls inside the other, so touching intervals such as
     * [0, 1] and [1, 2] count as intersecting.
     */
    public boolean intersects(Interval<E> interval) {
        boolean result = false;
        if (interval != null && interval.hasBounds() && hasBounds()) {
            if (interval.min.compareTo(max) <= 0 && min.compareTo(interval.min) <= 0) {
                result = true;
            }
            if (min.compareTo(interval.max) <= 0 && interval.min.compareTo(min) <= 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "[" + min + ", " + max + "]";
    }

    /**
     * On an empty Interval, setting the minimum first always passes because the maximum is still
     * null.
     */
    public void setMin(E min) throws IllegalArgumentException {
        if (max != null && min.compareTo(max) > 0) {
            throw new IllegalArgumentException(String.format(
                    "Minimal value(%s) of the interval cannot be higher than the maximal(%s)!",
                    min, max));
        } else {
            this.min = min;
        }
    }

    public void setMax(E max) throws IllegalArgumentException {
        if (min != null && min.compareTo(max) > 0) {
            throw new IllegalArgumentException(String.format(
                    "Minimal value(%s) of the interval cannot be higher than the maximal(%s)!",
                    min, max));
        } else {
            this.max = max;
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // An interval with an unset bound is never equal to anything, including itself.
        if (obj instanceof Interval && hasBounds()) {
            Interval<E> interval = ((Interval<E>) obj);
            if (interval.hasBounds()) {
                result = interval.min.equals(min) && interval.max.equals(max);
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The same value for every interval keeps hashCode consistent with equals, which compares
        // bounds.
        return 0;
    }

    /**
     * @return the min
     */
    public E getMin() {
        return min;
    }

    /**
     * @return the max
     */
    public E getMax() {
        return max;
    }
    
    /**
     * Widens this interval to cover the other: [2, 5] appended with [0, 3] becomes [0, 5]; nothing
     * changes if either interval has an unset bound.
     */
    public void append(Interval<E> interval){
        if(hasBounds() && interval.hasBounds()){
            // The minimum is lowered first; the new value is below the current maximum, so setMin
            // cannot throw here.
            if(interval.min.compareTo(min)<=0){
                setMin(interval.min);
            }
            if(interval.max.compareTo(max)>0){
                setMax(interval.max);
            }
        }
    }
    
    public boolean contains(Interval<E> interval){
        return contains(interval.getMin()) && contains(interval.getMax());
    }

    private boolean hasBounds() {
        return max != null && min != null;
    }

    /**
     * Returns a copy of this interval for a null argument, null when the two do not intersect, and
     * otherwise [larger min, smaller max], e.g. [0, 5] and [3, 8] give [3, 5].
     */
    public Interval<E> getIntersection(Interval<E> interval) {
        if (interval == null) {
            return new Interval<>(getMin(), getMax());
        }
        if (!intersects(interval)) {
            return null;
        }
        Interval<E> result = new Interval<>();
        result.setMin(interval.getMin().compareTo(getMin()) < 0
                ? getMin() : interval.getMin());
        result.setMax(interval.getMax().compareTo(getMax()) > 0
                ? getMax() : interval.getMax());
        return result;
    }
}
