/*
 * A 3x3 float matrix stored row-major in nine entries, with accessors that copy, in-place
 * multiplication and an inverse for scale-plus-translation matrices.
 */
package com.torviro.troopmessenger.activity.Utilitys;

public class Matrix3 {

    private float[] data = new float[9];

    public Matrix3() {
    }

    public Matrix3(float[] values) {
        this();
        setValues(values);
    }

    public void setValues(float[] values) {
        // Copies values.length entries, so a shorter array leaves the remaining entries unchanged
        // and a longer one throws ArrayIndexOutOfBoundsException.
        for (int i = 0, c = values.length; i < c; ++i) {
            data[i] = values[i];
        }
    }

    /**
     * Returns a copy, so callers cannot change this matrix through the array.
     */
    public float[] getValues() {
        float[] copy = new float[9];
        System.arraycopy(data, 0, copy, 0, 9);
        return copy;
    }

    public void println() {

    }

    public Matrix3 copy() {
        return new Matrix3(getValues());
    }

    /**
     * Replaces this with this times m, with this on the left; both operands are copied first, so m
     * may be this itself.
     */
    public void multiply(Matrix3 m) {
        Matrix3 l = this;
        Matrix3 r = m;

        float[] rv = r.copy().getValues();
        float[] lv = l.copy().getValues();
        data[0] = lv[0] * rv[0] + lv[1] * rv[3] + lv[2] * rv[6];
        data[1] = lv[0] * rv[1] + lv[1] * rv[4] + lv[2] * rv[7];
        data[2] = lv[0] * rv[2] + lv[1] * rv[5] + lv[2] * rv[8];
        data[3] = lv[3] * rv[0] + lv[4] * rv[3] + lv[5] * rv[6];
        data[4] = lv[3] * rv[1] + lv[4] * rv[4] + lv[5] * rv[7];
        data[5] = lv[3] * rv[2] + lv[4] * rv[5] + lv[5] * rv[8];
        data[6] = lv[6] * rv[0] + lv[7] * rv[3] + lv[8] * rv[6];
        data[7] = lv[6] * rv[1] + lv[7] * rv[4] + lv[8] * rv[7];
        data[8] = lv[6] * rv[2] + lv[7] * rv[5] + lv[8] * rv[8];
    }

    /**
     * Reads only entries 0, 2, 4 and 5, inverting [[a,0,c],[0,e,f],[0,0,1]] into
     * [[1/a,0,-c/a],[0,1/e,-f/e],[0,0,1]]; for example, scale 2 with offset 10 gives 0.5 and -5. A
     * zero scale yields infinity, and this matrix stays unchanged.
     */
    public Matrix3 inverseMatrix() {
        Matrix3 a = this;

        float[] va = a.copy().getValues();
        float m1 = va[0];
        float m2 = va[4];
        va[0] = 1 / m1;
        va[1] = 0;
        va[2] = a.data[2] / m1 * -1;
        va[3] = 0;
        va[4] = 1 / m2;
        va[5] = a.data[5] / m2 * -1;
        va[6] = 0;
        va[7] = 0;
        va[8] = 1;

        return new Matrix3(va);
    }
}
