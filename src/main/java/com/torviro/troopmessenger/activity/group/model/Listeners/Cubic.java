/*
 * Cubic easing: each method returns start plus a share of change that follows the cube of time
 * over duration.
 */
package com.torviro.troopmessenger.activity.group.model.Listeners;

public class Cubic implements Easing {
    @Override // com.torviro.troopmessenger.activity.group.model.Listeners.Easing
    public double easeIn(double time, double start, double change, double duration) {
        double ratio = time / duration;
        return (change * ratio * ratio * ratio) + start;
    }

    @Override // com.torviro.troopmessenger.activity.group.model.Listeners.Easing
    public double easeOut(double time, double start, double change, double duration) {
        double ratio = (time / duration) - 1.0d;
        return (change * ((ratio * ratio * ratio) + 1.0d)) + start;
    }

    @Override // com.torviro.troopmessenger.activity.group.model.Listeners.Easing
    public double easeInOut(double time, double start, double change, double duration) {
        // Ratio spans 0 to 2 across the duration. Below 1 it eases in over half the change. Above
        // 1, shifted runs from -1 to 0 and eases out, so ratio 2 reaches start + change.
        double ratio = time / (duration / 2.0d);
        if (ratio < 1.0d) {
            return ((change / 2.0d) * ratio * ratio * ratio) + start;
        }
        double shifted = ratio - 2.0d;
        return start + ((change / 2.0d) * ((shifted * shifted * shifted) + 2.0d));
    }
}
