package cn.braletor.ott.app.home.bean;

import java.io.Serializable;

/**
 * The size of one grid cell: {@code c} columns (1/120 of the row width) by {@code r} rows.
 * Equal when c and r are equal.
 */
public class LayoutItem implements Serializable {

    private double c;
    private double r;

    public double getC() {
        return c;
    }

    public void setC(double c) {
        this.c = c;
    }

    public double getR() {
        return r;
    }

    public void setR(double r) {
        this.r = r;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LayoutItem that = (LayoutItem) o;
        return Double.compare(c, that.c) == 0 && Double.compare(r, that.r) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(c) + Double.hashCode(r);
    }

    @Override
    public String toString() {
        return "LayoutItem{c=" + c + ", r=" + r + "}";
    }
}
