/*
 * Interface declaring zoom level checks, in and out steps, and listener registration.
 */
package alnolia;

public interface ZoomController {

    int clampZoom(int level);

    void addZoomListener(ZoomListener listener);

    boolean canZoomTo(int first, int second);

    boolean isZoomLevelValid(int level);

    void removeZoomListener(ZoomListener listener);

    boolean zoomIn();

    boolean zoomOut();
}
