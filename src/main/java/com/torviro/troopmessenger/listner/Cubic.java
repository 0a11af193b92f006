package com.torviro.troopmessenger.listner;

public class Cubic implements Easing {

    /**
     *
     * Cubic ease-in. The goal is to cause the target variable to change from its current position (the base) to that
     * position plus change over the duration provided.
     *
     * The progress is the ratio of time to duration, raised to the third power, multiplied by change and added to start.
     *
     * @param time     the point in time that we want to calculate a new value
     * @param start    the original value
     * @param change   the difference between the original value and the end target value
     * @param duration the total period of time for the tween
     * @return the value along the equation for a given time
     */
    @Override
    public double easeIn(double time, double start, double change, double duration) {
        // Rescales time to a 0..1 fraction in place. Example: time 1, duration 2, change 8, start
        // 0 gives 8 × 0.125 = 1.
        return change * (time /= duration) * time * time + start;
    }

    /**
     *
     * easeInOut is a combination of the easeIn and easeOut curves: cubic ease-in over the first half of the
     * duration and cubic ease-out over the second half.
     */
    @Override
    public double easeInOut(double time, double start, double change, double duration) {
        // Dividing by half the duration maps the first half to 0..1, so the comparison picks the
        // curve.
        if ((time /= duration / 2) < 1) return change / 2 * time * time * time + start;
        // Shifting by 2 makes time = duration give change / 2 × 2, ending exactly at start +
        // change.
        return change / 2 * ((time -= 2) * time * time + 2) + start;
    }

    /**
     * The inverse of the easeIn function. The parameters are the same as for easeIn.
     */
    @Override
    public double easeOut(double time, double start, double change, double duration) {
        // Shifted time runs from -1 to 0, so the result reaches start + change at time = duration.
        return change * ((time = time / duration - 1) * time * time + 1) + start;
    }
}
