/*
 * A mutable width/height pair of doubles. It can be built from two numbers, a Point or an array,
 * and offers area, an emptiness test, value-based equals and hashCode, and a "WxH" string form.
 */
package com.torviro.troopmessenger.Helper;

import android.graphics.Point;

public class Size {
    public double width, height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Size() {
        this(0, 0);
    }

    public Size(Point p) {
        this.width  = p.x;
        this.height = p.y;
    }
    public Size(double[] vals) {
        set(vals);
    }
    /**
     * Missing entries become 0: {640} gives 640x0, while null or {} gives 0x0.
     */
    public void set(double[] vals) {
        if (vals!=null) {
            this.width  = vals.length>0 ? vals[0]  :0;
            this.height = vals.length>1 ? vals[1]  :0;
        } else {
            this.width  = 0;
            this.height = 0;
        }
    }
    public double area() {
        return width*height;
    }
    /**
     * True when either side is zero or negative, so 0x480 counts as empty.
     */
    public boolean empty() {
        return width<=0 || height<=0;
    }

    @Override
    public Size clone() {
        return new Size(width, height);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(height);
        // Mixes each double's 64-bit pattern into 32 bits by XOR-ing its high and low halves, then
        // combines height and width with the multiplier 31.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Size))
            return false;
        Size it = (Size) obj;
        // Compares both fields with ==, so two sizes are equal only when width and height match
        // exactly.
        return width == it.width && height == it.height;
    }


    @Override
    public String toString() {
        // The casts drop the fractions, so 640.9x480.2 prints as "640x480".
        return (int)width + "x" + (int)height;
    }
}
