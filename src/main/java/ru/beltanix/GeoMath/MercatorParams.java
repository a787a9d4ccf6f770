/*
 * Holds the two zoom-dependent scale values computed by MercatorProjection.getMercatorParams:
 * pixels per degree of longitude in c, and world pixel width.
 */
package ru.beltanix.GeoMath;

public class MercatorParams {

    public double c;

    public double getС() {
        return c;
    }

    public void setС(double value) {
        c = value;
    }

    public int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }



    public MercatorParams(double valC, int valWidth) {
        c = valC;

        width = valWidth;
    }
}
