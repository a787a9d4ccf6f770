/*
 * One keyframe of a vehicle animation: a position, a rotation angle and a percent of offset within
 * the animation.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerAnimPoint {

    public ServerAnimPoint() {
    }

    public ServerAnimPoint(int percent, double lat, double lon, double dir) {
        this.percent = percent;
        this.dir = dir;
        this.lat = lat;
        this.lon = lon;
    }

    public int percent; // процент смещения от точки в анимации
    public double dir; // угол поворота

    public double lat;
    public double lon;
}
