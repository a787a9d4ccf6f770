/*
 * Draws a moving vehicle on an osmdroid map as a rotated icon with an upright route number.
 * Depending on mode it also draws either a badge strip or a name plate, and everything is scaled
 * with zoom. Its live position and heading are the lat, lon and bearing fields rather than the
 * base marker's point. setPath queues ServerAnimPoint targets, nextSegment turns the next target
 * into per-frame steps, and advance, called once per frameDelay, applies those steps and pulls the
 * next target when a segment ends. draw renders nothing until setTransportType has set both icons,
 * and hitTest only works after a draw has produced rotatedIcon.
 */
package alnolia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.map.CustomRoute;
import ru.beltanix.SmartTransport.server.data.ServerAnimPoint;

public class TransportMarker extends Marker {

    /**
     * Length in milliseconds of a whole path, and each point's percent claims its share. Percent
     * 50 gives 10000 ms, which nextSegment turns into 333 frames at the 30 ms frameDelay.
     */
    public static int animationDuration = 20000;
    /**
     * Milliseconds per animation frame. nextSegment divides durations by it, so advance must be
     * called at this interval for the timing to hold.
     */
    public static int frameDelay = 30;
    /**
     * Mode 0 matches neither modeLabel nor modeBadges, so draw shows only the icon and the route
     * number.
     */
    public static int defaultMode = 0;

    public static int modeLabel = 1; // Показывает надпись
    public static int modeBadges = 2; // Показывает значки

    public int mode = defaultMode; // Режим отображения: надпись или значки
    public int routeId;
    /**
     * Bitmask read only by draw. Each tested bit adds one badge, and the 0x0080 bit adds two.
     */
    public long featureFlags;
    public boolean hasWifi;
    public boolean lowFloor;
    /**
     * Current animated coordinates. getPosition, hitTest and draw all read these, and advance
     * moves them by latStep and lonStep each frame.
     */
    public double lon, lat;
    /**
     * bearing is the vehicle heading in degrees, which advance keeps in [0, 360). lastOrientation
     * is the bearing at which the cached rotatedIcon was rendered.
     */
    public float bearing, lastOrientation;
    public String routeNumber, name, vehicleId, routeType;
    public Date lastSeen;
    /**
     * When true, draw uses highResIcon instead of mIcon. Switching re-renders the rotated bitmap
     * because the drawable reference differs.
     */
    public boolean useHighRes;
    public CustomRoute info;
    public Drawable highResIcon;
    public Drawable containerBg;
    public Drawable wifiIcon, disabledIcon, snowflakeIcon, strollerIcon, greenTerminalIcon, parkIcon, parkArrowIcon;
    public Paint labelPaint;
    /**
     * numberPaint is centre-aligned, so the x coordinate passed to drawText for the route number
     * is its middle, not its left edge.
     */
    public final Paint numberPaint;
    /**
     * Base name-label text size in pixels. draw overwrites labelPaint's size with this value times
     * the zoom scale on every frame.
     */
    public final int textSize;

    public TransportMarker(final MapView mapView){
        this(mapView, mapView.getContext());
    }
    /**
     * Loads all badge and background drawables once. The dimension resources arrive in pixels and
     * are truncated to int before being set on the paints.
     */
    public TransportMarker(final MapView mapView, final Context context) {
        super(mapView, context);
        containerBg = ContextCompat.getDrawable(context, R.drawable.transport_image_container_bg);
        wifiIcon = ContextCompat.getDrawable(context, R.drawable.wifi);
        disabledIcon = ContextCompat.getDrawable(context, R.drawable.disabled_);
        snowflakeIcon = ContextCompat.getDrawable(context, R.drawable.snowflake2);
        strollerIcon = ContextCompat.getDrawable(context, R.drawable.babycarriage);
        greenTerminalIcon = ContextCompat.getDrawable(context, R.drawable.green_term);
        parkIcon = ContextCompat.getDrawable(context, R.drawable.park);
        parkArrowIcon = ContextCompat.getDrawable(context, R.drawable.park_arrow);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textSize = (int) context.getResources().getDimension(R.dimen.gos_num);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(ContextCompat.getColor(context, R.color.main_black));
        int route_name = (int) context.getResources().getDimension(R.dimen.route_name);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTextSize(route_name);
        numberPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
    }

    /**
     * Builds a new GeoPoint from lat and lon on each call, so callers see the animated position
     * rather than the point stored by setPosition.
     */
    @Override
    public GeoPoint getPosition() {
        return new GeoPoint(lat, lon);
    }

    /**
     * Registers a hit only on opaque pixels of the rotated icon. The touch is moved into the
     * icon's anchor-relative frame and checked against rotatedIcon's bounds, and then the bitmap
     * pixel under it must be non-transparent, so the empty corners of the rotated square do not
     * count.
     */
    @Override
    public boolean hitTest(MotionEvent event, MapView mapView) {
        final Projection pj = mapView.getProjection();

        pj.toPixels(new GeoPoint(lat, lon), mPositionPixels);
        final Rect screenRect = pj.getScreenRect();
        // left and top express the touch relative to the marker's pixel position, and screenRect's
        // origin converts view coordinates into the projection's pixel space. Example: a marker at
        // (500, 300), a screenRect origin of (400, 200) and a touch at (110, 95) give left 10 and
        // top -5.
        final int eventX = (int) event.getX();
        final int eventY = (int) event.getY();
        /* These objects can be selected by touch */
        final int left = -mPositionPixels.x + screenRect.left + eventX;
        final int top = -mPositionPixels.y + screenRect.top + eventY;
        // rotatedIcon stays null until the first draw, so a marker that was never drawn cannot be
        // hit.
        if(rotatedIcon == null)
            return false;
        if (rotatedIcon.getBounds().contains(left, top)) {
            // dx and dy index the bitmap from the top-left corner of its bounds. The cast holds
            // because draw only ever assigns BitmapDrawable instances to rotatedIcon.
            int dx = left - rotatedIcon.getBounds().left;
            int dy = top - rotatedIcon.getBounds().top;
            int pixel = ((BitmapDrawable) rotatedIcon).getBitmap().getPixel(dx, dy);
            if (pixel != Color.TRANSPARENT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the point to the base marker only. lat and lon stay unchanged, so draw keeps showing
     * the old place unless setState or advance moves it.
     */
    @Override
    public void setPosition(final GeoPoint point) {
        super.setPosition(point);
    }

    /**
     * Returns the signed shortest turn from b to a, in [-180, 180]. The first % reduces each angle
     * into (-360, 360), and adding max before the second % lifts negative values, since Java's
     * remainder keeps the sign of the dividend. Example: a 30 and b 300 give 30 - 300 = -270,
     * which is below -180, so 90 is returned.
     */
    public final int angleDiff(int a, int b) {
        final int max = 360;
        final int half_max = max / 2;
        a %= max;
        b %= max;
        int diff = (a + max) % max - (b + max) % max;
        diff = diff > half_max ? diff - max : diff;
        diff = diff < -half_max ? diff + max : diff;
        return diff;
    }

    public int index = -1;


    /**
     * Moves one frame, and does nothing while framesLeft is 0, which covers both an empty path and
     * a finished one. The bearing turns only while rotationFramesLeft, checked before its
     * decrement, is positive, so turning can finish before the movement does. mPosition is
     * refreshed so the base marker holds the same point. On the last frame of a segment
     * nextSegment loads the next target; if the path is empty, framesLeft stays 0 and later calls
     * return at once.
     */
    public void advance() {
        if (framesLeft == 0) {
            return;
        }
        if (rotationFramesLeft-- > 0) {
            // The double modulo keeps bearing in [0, 360) when rotationStep is negative. For
            // example, 5 plus -10 gives -5, -5 % 360 is -5, and adding 360 gives 355.
            bearing = ((bearing + rotationStep) % 360 + 360) % 360;
        }
        lat += latStep;
        lon += lonStep;
        mPosition = new GeoPoint(lat, lon);
        if (--framesLeft == 0) {
            nextSegment();
        }
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result, so 28 dp at density
     * 2.0 gives 56 px. All badge and label layout in draw goes through this.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mResources.getDisplayMetrics());
    }

    /**
     * The drawable rotatedIcon was last rendered from. draw compares it by reference to decide
     * whether to re-render.
     */
    public Drawable cachedIcon;

    /**
     * Bitmap of the current icon rotated by markerRotation. After each draw its bounds are the
     * unscaled anchor-relative rectangle, which hitTest relies on.
     */
    public Drawable rotatedIcon;

    /**
     * Never rebuilt once it exists, so routeNumber must be set before the marker is first drawn.
     */
    public Drawable labelIcon;

    /**
     * Queue of ServerAnimPoint targets, consumed from the front by nextSegment.
     */
    public List pathPoints = new ArrayList();

    /**
     * Empties the current list, then keeps a reference to newPath itself and starts the first
     * segment from the current lat and lon. nextSegment removes elements from that same list, so
     * the caller's list shrinks as the animation runs.
     */
    public void setPath(List newPath) { // List<ServerAnimPoint>
        pathPoints.clear();
        pathPoints = newPath;
        nextSegment();
    }

    /**
     * Jumps to a position and heading without animating. framesLeft and the step values are
     * untouched, so an unfinished segment keeps applying its old steps from the new place.
     */
    public void setState(double newLat, double newLon, double newBearing) {
        lat = newLat;
        lon = newLon;
        bearing = (float) newBearing;
    }

    // Выбирает иконки по типу транспорта
    public void setTransportType(Context context, String type) {
        // Each vehicle-type code selects a normal and a highlighted icon, and some codes share the
        // same pair. An unlisted code leaves both icons as they were, so draw still returns early
        // if they were never set. A null type throws NullPointerException on the string switch.
        switch (type) {
            case "\u0410":
            case "\u0410\u0432":
                mIcon = context.getResources().getDrawable(R.drawable.bus2x);
                highResIcon = context.getResources().getDrawable(R.drawable.bus_hi2x);
                break;
            case "\u041c":
            case "\u041c\u0442":
                mIcon = context.getResources().getDrawable(R.drawable.marsh2x);
                highResIcon = context.getResources().getDrawable(R.drawable.marsh_hi2x);
                break;
            case "\u0422":
            case "\u0422\u0431":
                mIcon = context.getResources().getDrawable(R.drawable.troll2x);
                highResIcon = context.getResources().getDrawable(R.drawable.troll_hi2x);
                break;
            case "\u0422\u043c":
            case "\u0422\u0440":
                mIcon = context.getResources().getDrawable(R.drawable.tram2x);
                highResIcon = context.getResources().getDrawable(R.drawable.tram_hi2x);
                break;
            case "\u041c\u043e\u0440":
                mIcon = context.getResources().getDrawable(R.drawable.tram2x);
                highResIcon = context.getResources().getDrawable(R.drawable.tram_hi2x);
                break;
            default:
                break;
        }
    }

    /**
     * Frames left in the current segment. A value of 0 means idle and makes advance return
     * immediately.
     */
    public int framesLeft;
    /**
     * Frames in which advance still turns the bearing. It is never more than framesLeft.
     */
    public int rotationFramesLeft;
    /**
     * Degrees of latitude and longitude added per frame, sized so the segment ends on the target
     * point.
     */
    public double latStep, lonStep;
    /**
     * Degrees turned per frame; a negative value turns the other way.
     */
    public float rotationStep;

    // Вычисляет данные для анимации и удаляет первый пункт с пути
    public final void nextSegment() {
        // An empty queue leaves framesLeft and the previous step values as they were.
        if (pathPoints.size() == 0) {
            return;
        }
        // The point is removed before its steps are computed, so each target is used exactly once.
        final ServerAnimPoint point = (ServerAnimPoint) pathPoints.get(0);
        pathPoints.remove(0);
        // Процент от полной длительности анимации
        int animDuration = (int) (animationDuration * point.percent / 100.0) / frameDelay;
        // Example: percent 25 gives 20000 * 25 / 100 = 5000 ms, and 5000 / 30 gives 166 frames.
        framesLeft = Math.max(1, animDuration);
        // Turning is limited to 3000 / 30 = 100 frames, or to the whole segment if that is
        // shorter. In the 166-frame example, a 90-degree turn from bearing 0 takes 100 frames at
        // 0.9 degrees each, and the vehicle then moves on without turning.
        rotationFramesLeft = 3000 / frameDelay;
        if (rotationFramesLeft > framesLeft) {
            rotationFramesLeft = framesLeft;
        }
        // Both steps divide by framesLeft, which is at least 1, so a segment whose share is under
        // one frameDelay (e.g. percent 0.1 gives 20 ms / 30 = 0) still takes a single frame.
        latStep = (point.lat - lat) / framesLeft;
        lonStep = (point.lon - lon) / framesLeft;
        // The target heading is normalised in place to [0, 360), so -90 becomes 270, before it is
        // truncated to int for angleDiff.
        point.dir = (point.dir % 360 + 360) % 360;
        // angleDiff keeps the turn in [-180, 180], so 350 to 10 turns +20 degrees instead of -340.
        rotationStep = angleDiff((int) point.dir, (int) bearing) / (float) rotationFramesLeft;
    }

    /**
     * Renders the marker at the projected lat and lon and skips the shadow pass. The rotated icon
     * bitmap is cached across frames and the route-number bitmap is built once. Every piece is
     * laid out in the icon's anchor-relative pixel frame, multiplied by the zoom scale and then
     * moved onto the marker's screen position. Drawing order is the background plate with badges
     * or the name first, then the icon, then the route number on top.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow)
            return;
        // Any exception in a frame is printed and the rest of that frame is skipped, so the error
        // does not reach the map view's drawing.
        try {
            // Both icons come from setTransportType; nothing is drawn until it has matched a type.
            if (mIcon == null || highResIcon == null)
                return;

            // mPositionPixels is shared with hitTest, which writes it again before using it.
            mapView.getProjection().toPixels(new GeoPoint(lat, lon), mPositionPixels);

            Drawable iconToDraw = mIcon;

            // Выделенная иконка
            if (useHighRes) {
                iconToDraw = highResIcon;
            }

            // Rotation for the icon artwork: 90 degrees is subtracted, and unless the marker is
            // flat the map's own orientation is added. Example: bearing 90 on an unrotated map
            // gives 0 - 90 - 90 = -180.
            float markerRotation = (mFlat ? -bearing : mapView.getMapOrientation() - bearing) - 90;

            // The rotated bitmap and the label bitmap both use the icon's intrinsic size, and
            // every anchor offset below is a fraction of these dimensions.
            int cachedIconMarginWidth = iconToDraw.getIntrinsicWidth();
            int cachedIconMarginHeight = iconToDraw.getIntrinsicHeight();

            // Кэширование чтоб отрендерить повернутую иконку, не рендерим если оно уже есть, иначе рендерим новую
            if (cachedIcon != iconToDraw || lastOrientation != bearing) {
                // Recording the bearing and the drawable here lets later frames reuse the bitmap
                // until one of them changes. Zoom changes only rescale the bitmap.
                lastOrientation = bearing;
                cachedIcon = iconToDraw;

                // Пересобираем изображение от изначального размера с учетом поворота
                final Bitmap cachedIconMargin = Bitmap.createBitmap(cachedIconMarginWidth, cachedIconMarginHeight, Bitmap.Config.ARGB_8888);
                final Canvas cachedIconMarginCanvas = new Canvas(cachedIconMargin);
                // Rotating about the anchor point keeps that pixel fixed; an anchor of 0.5, 0.5 on
                // a 64 x 64 icon pivots at (32, 32).
                cachedIconMarginCanvas.rotate(-markerRotation, (int) (mAnchorU * cachedIconMarginWidth), (int) (mAnchorV * cachedIconMarginHeight));
                cachedIcon.setBounds(0, 0, cachedIconMarginWidth, cachedIconMarginHeight);
                cachedIcon.draw(cachedIconMarginCanvas);

                rotatedIcon = new BitmapDrawable(cachedIconMargin);
            }
            // Может случиться что на 1-2 фрейма будет пусто
            if(rotatedIcon == null) {
                Bitmap cachedIconMargin2 = Bitmap.createBitmap(cachedIconMarginWidth, cachedIconMarginHeight, Bitmap.Config.ARGB_8888);
                rotatedIcon = new BitmapDrawable(cachedIconMargin2);
            }

            // Надпись маршрута создаётся только один раз
            if (labelIcon == null) {
                // Рендерим текст в битмапе
                final Bitmap labelIconBitmap = Bitmap.createBitmap(cachedIconMarginWidth, cachedIconMarginHeight, Bitmap.Config.ARGB_8888);
                // The route number is drawn unrotated into an icon-sized bitmap, so it stays
                // upright however the vehicle turns.
                Canvas labelCanvas = new Canvas(labelIconBitmap);

                Rect r = new Rect();
                // Only the first character is measured. Half its height lowers the baseline, so
                // the text sits roughly centred on the anchor point.
                numberPaint.getTextBounds(routeNumber, 0, 1, r);

                labelCanvas.drawText(routeNumber, (int) (mAnchorU * cachedIconMarginWidth), (int) (mAnchorV * cachedIconMarginHeight) + r.height() / 2, numberPaint);

                labelIcon = new BitmapDrawable(labelIconBitmap);
            }

            // Изменить размер в зависимости от зума
            final float scaleStart = 0.25f;
            // Scale is 0.25 up to zoom 10 and grows by 0.125 per level to reach 1 at zoom 16. Zoom
            // 13 gives 0.25 + 0.75 / 6 * 3 = 0.625. The badges, the name plate and the route
            // number need at least 0.5, which is reached at zoom 12.
            float scale = mapView.getZoomLevel() > 10 ? scaleStart + ((1f-scaleStart) / 6f * (mapView.getZoomLevel() - 10)) : scaleStart; // 16 зум + 0.25 = 1
            scale = mapView.getZoomLevel() > 16 ? 1f : scale;

            // Растягиваем на изначальный размер и центруем
            Rect tmp = new Rect(0, 0, cachedIconMarginWidth, cachedIconMarginHeight);
            // Anchor-relative icon rectangle: a 64 x 64 icon with anchor 0.5, 1.0 gives (-32, -64,
            // 32, 0). Scaling it around the origin and adding mPositionPixels keeps the anchor on
            // the vehicle's point.
            tmp.offset(-(int) (mAnchorU * cachedIconMarginWidth), -(int) (mAnchorV * cachedIconMarginHeight));

            // Badges appear only in badge mode, only when some field or flag would produce one,
            // and only at scale 0.5 or more.
            if(mode == modeBadges && (lowFloor || hasWifi || featureFlags != 0) && scale >= 0.5f) {
                Rect tmp2;
                Rect tmp3;
                // baseWidth is the plate height, baseXMultiplier is its width for one badge, and
                // badgeSizes is the edge length of a square badge.
                int baseWidth = dpToPx(28);
                int baseXMultiplier = dpToPx(43);
                int badgeSizes = dpToPx(18);

                // Проверяем, установлен ли бит поддержки ВИ
                int badgesCount = lowFloor || (featureFlags & 0x0001) != 0 ? 1 : 0;
                // Проверяем, установлен ли бит поддержки WiFi
                if (hasWifi || (featureFlags & 0x0004) != 0) {
                    badgesCount += 1;
                }
                // Проверяем, установлен ли бит поддержки снежинки
                if ((featureFlags & 0x0010) != 0) {
                    badgesCount += 1;
                }
                // Проверяем, установлен ли бит поддержки коляски
                if ((featureFlags & 0x0020) != 0) {
                    badgesCount += 1;
                }
                // Проверяем, установлен ли бит 0x0040
                if ((featureFlags & 0x0040) != 0) {
                    badgesCount += 1;
                }
                // Проверяем, установлен ли бит остановки на парковке
                if ((featureFlags & 0x0080) != 0) {
                    badgesCount += 2; // +2, потому что 2 иконки парковки
                }

                // Round rect landscape
                // Расчет размера от количества иконок
                int leftRight = (int) (cachedIconMarginWidth / 1.28d);
                // Each badge beyond the first widens the plate by 18 + 5 dp, so three badges give
                // 43 + 2 * 23 = 89 dp. leftRight places the first badge at 1 / 1.28 of the icon
                // width, which is 50 px on a 64 px icon.
                if(badgesCount > 0) {
                    baseXMultiplier += (dpToPx(5) + badgeSizes) * (badgesCount - 1);
                }

                // When flip is below 180, the plate extends left of the icon centre and the badges
                // shift left by its width plus 15 dp; otherwise both stay on the right. Example:
                // markerRotation -90 gives flip 90 and the left side, while -180 gives 180 and the
                // right side.
                int flip = (int) (Math.abs(markerRotation) % 360);
                if (flip >= 0 && flip < 180) {
                    tmp2 = new Rect(cachedIconMarginWidth / 2, ((cachedIconMarginHeight - baseWidth) / 2), cachedIconMarginWidth / 2 + baseXMultiplier, ((cachedIconMarginHeight - baseWidth) / 2) + baseWidth);
                    tmp2.offset(-baseXMultiplier, 0);

                    tmp3 = new Rect(leftRight , ((cachedIconMarginHeight - badgeSizes) / 2), leftRight  + badgeSizes, ((cachedIconMarginHeight - badgeSizes) / 2) + badgeSizes);
                    tmp3.offset(-baseXMultiplier - dpToPx(15), 0);
                } else {
                    tmp2 = new Rect(cachedIconMarginWidth / 2, ((cachedIconMarginHeight - baseWidth) / 2), cachedIconMarginWidth / 2 + baseXMultiplier, ((cachedIconMarginHeight - baseWidth) / 2) + baseWidth);

                    tmp3 = new Rect(leftRight , ((cachedIconMarginHeight - badgeSizes) / 2), leftRight  + badgeSizes, ((cachedIconMarginHeight - badgeSizes) / 2) + badgeSizes);
                }

                // Each piece is moved into the anchor-relative frame, stored on the drawable and
                // read back, then scaled and placed at mPositionPixels, in the same steps the icon
                // itself gets below.
                tmp2.offset(-(int) (mAnchorU * cachedIconMarginWidth), -(int) (mAnchorV * cachedIconMarginHeight));
                containerBg.setBounds(tmp2);
                containerBg.copyBounds(tmp2);
                containerBg.setBounds(
                        Math.round(tmp2.left * scale) + mPositionPixels.x,
                        Math.round(tmp2.top * scale) + mPositionPixels.y,
                        Math.round(tmp2.right * scale) + mPositionPixels.x,
                        Math.round(tmp2.bottom * scale) + mPositionPixels.y);
                containerBg.draw(canvas);

                tmp3.offset(-(int) (mAnchorU * cachedIconMarginWidth), -(int) (mAnchorV * cachedIconMarginHeight));
                // j counts the badges already drawn. Each later badge shifts right by badgeSizes
                // plus 1 dp for every earlier one, so the badges pack together with no gaps for
                // unset flags.
                int j = 0;

                // ВИ вход
                if (lowFloor || (featureFlags & 0x0001) != 0) {
                    disabledIcon.setBounds(tmp3);
                    disabledIcon.copyBounds(tmp3);
                    disabledIcon.setBounds(
                            Math.round(tmp3.left * scale) + mPositionPixels.x,
                            Math.round(tmp3.top * scale) + mPositionPixels.y,
                            Math.round(tmp3.right * scale) + mPositionPixels.x,
                            Math.round(tmp3.bottom * scale) + mPositionPixels.y);
                    disabledIcon.draw(canvas);
                    j++;
                }

                // Wifi
                if (hasWifi || (featureFlags & 0x0004) != 0) {
                    wifiIcon.setBounds(tmp3);
                    wifiIcon.copyBounds(tmp3);
                    wifiIcon.setBounds(
                            Math.round((tmp3.left + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.top * scale) + mPositionPixels.y,
                            Math.round((tmp3.right + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.bottom * scale) + mPositionPixels.y);
                    wifiIcon.draw(canvas);
                    j++;
                }

                // Снежинка
                if ((featureFlags & 0x0010) != 0) {
                    snowflakeIcon.setBounds(tmp3);
                    snowflakeIcon.copyBounds(tmp3);
                    snowflakeIcon.setBounds(
                            Math.round((tmp3.left + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.top * scale) + mPositionPixels.y,
                            Math.round((tmp3.right + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.bottom * scale) + mPositionPixels.y);
                    snowflakeIcon.draw(canvas);
                    j++;
                }

                // Коляска
                if ((featureFlags & 0x0020) != 0) {
                    strollerIcon.setBounds(tmp3);
                    strollerIcon.copyBounds(tmp3);
                    strollerIcon.setBounds(
                            Math.round((tmp3.left + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.top * scale) + mPositionPixels.y,
                            Math.round((tmp3.right + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.bottom * scale) + mPositionPixels.y);
                    strollerIcon.draw(canvas);
                    j++;
                }

                if ((featureFlags & 0x0040) != 0) {
                    greenTerminalIcon.setBounds(tmp3);
                    greenTerminalIcon.copyBounds(tmp3);
                    greenTerminalIcon.setBounds(
                            Math.round((tmp3.left + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.top * scale) + mPositionPixels.y,
                            Math.round((tmp3.right + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.bottom * scale) + mPositionPixels.y);
                    greenTerminalIcon.draw(canvas);
                    j++;
                }

                // На стоянке
                if ((featureFlags & 0x0080) != 0) {
                    // The arrow takes the next slot, with topPad pixels, scaled, trimmed from its
                    // top and bottom. The park icon follows in the slot after it, matching the two
                    // slots counted for this flag.
                    int topPad = 4;
                    int badgeSpace = badgeSizes;

                    parkArrowIcon.setBounds(tmp3);
                    parkArrowIcon.copyBounds(tmp3);
                    parkArrowIcon.setBounds(
                            Math.round((tmp3.left + ((dpToPx(1) + badgeSizes) * j)) * scale) + mPositionPixels.x,
                            Math.round((tmp3.top * scale) + (topPad * scale)) + mPositionPixels.y,

                            Math.round((tmp3.right + ((badgeSpace + dpToPx(1)) * j)) * scale) + mPositionPixels.x,
                            Math.round((tmp3.bottom * scale) - (topPad * scale)) + mPositionPixels.y);

                    parkArrowIcon.draw(canvas);
                    j++;

                    parkIcon.setBounds(tmp3);
                    parkIcon.copyBounds(tmp3);
                    parkIcon.setBounds(
                            Math.round((tmp3.left + ((dpToPx(1) + badgeSizes) * (j))) * scale) + mPositionPixels.x,
                            Math.round(tmp3.top * scale) + mPositionPixels.y,
                            Math.round((tmp3.right + ((badgeSizes + dpToPx(1)) * j)) * scale) + mPositionPixels.x,
                            Math.round(tmp3.bottom * scale) + mPositionPixels.y);

                    parkIcon.draw(canvas);
                }
            }

            // Выводим надпись
            if (mode == modeLabel && name != null && !name.isEmpty() && scale >= 0.5f) {
                Rect nameBox = new Rect();
                // The text is measured at the scaled size, so the plate width follows the zoom.
                labelPaint.setTextSize(textSize * scale);
                labelPaint.getTextBounds(name, 0, name.length(), nameBox);
                int baseWidth = dpToPx(28);
                // The plate is as wide as the text plus 40 dp, and 28 dp tall.
                int textMarginRect =  nameBox.width() + dpToPx(40);

                Rect labelBox;
                // The same side rule as the badge plate applies, but the plate is pushed 10 dp
                // further from the icon centre on whichever side it lands.
                int flip = (int) (Math.abs(markerRotation) % 360);
                if (flip >= 0 && flip < 180) {
                    labelBox = new Rect(cachedIconMarginWidth / 2, ((cachedIconMarginHeight - baseWidth) / 2), cachedIconMarginWidth / 2 + textMarginRect, ((cachedIconMarginHeight - baseWidth) / 2) + baseWidth);
                    labelBox.offset(-textMarginRect, 0);
                    labelBox.offset(-dpToPx(10), 0);
                } else {
                    labelBox = new Rect(cachedIconMarginWidth / 2, ((cachedIconMarginHeight - baseWidth) / 2), cachedIconMarginWidth / 2 + textMarginRect, ((cachedIconMarginHeight - baseWidth) / 2) + baseWidth);
                    labelBox.offset(dpToPx(10), 0);
                }

                labelBox.offset(-(int) (mAnchorU * cachedIconMarginWidth), -(int) (mAnchorV * cachedIconMarginHeight));
                containerBg.setBounds(labelBox);
                containerBg.copyBounds(labelBox);
                containerBg.setBounds(
                        Math.round(labelBox.left * scale) + mPositionPixels.x,
                        Math.round(labelBox.top * scale) + mPositionPixels.y,
                        Math.round(labelBox.right * scale) + mPositionPixels.x,
                        Math.round(labelBox.bottom * scale) + mPositionPixels.y);
                containerBg.draw(canvas);


                // top and left centre the text inside the scaled plate. Adding the text height to
                // top turns that gap into a baseline, because drawText's y coordinate is the
                // baseline.
                int top = ((int) (labelBox.height() * scale) - nameBox.height()) / 2;
                int left = ((int) (labelBox.width() * scale) - nameBox.width()) / 2;
                top = nameBox.height() + top;
                canvas.drawText(name,
                        Math.round(labelBox.left * scale) + mPositionPixels.x + left,
                        Math.round(labelBox.top * scale) + mPositionPixels.y + top,
                        labelPaint);
            }

            // mAlpha is a fraction converted to the 0 to 255 range, so 0.5 gives 127.
            rotatedIcon.setBounds(tmp);
            rotatedIcon.setAlpha((int) (mAlpha * 255f));
            // save and restore bracket the icon drawing; the canvas itself is not transformed
            // between them.
            canvas.save();

            // Масштабируем и рисуем повернутую иконку
            rotatedIcon.copyBounds(tmp);
            rotatedIcon.setBounds(
                    Math.round(tmp.left * scale) + mPositionPixels.x,
                    Math.round(tmp.top * scale) + mPositionPixels.y,
                    Math.round(tmp.right * scale) + mPositionPixels.x,
                    Math.round(tmp.bottom * scale) + mPositionPixels.y);
            rotatedIcon.draw(canvas);
            // Putting the unscaled rectangle back lets the next draw scale from it, and lets
            // hitTest compare anchor-relative touch offsets against it.
            rotatedIcon.setBounds(tmp);

            // Рисуем надпись если позволяет размер
            if(scale >= 0.5f) {
                // The route number uses the same scaled rectangle as the icon, so it sits over the
                // icon's anchor.
                labelIcon.setBounds(
                        Math.round(tmp.left * scale) + mPositionPixels.x,
                        Math.round(tmp.top * scale) + mPositionPixels.y,
                        Math.round(tmp.right * scale) + mPositionPixels.x,
                        Math.round(tmp.bottom * scale) + mPositionPixels.y);

                labelIcon.draw(canvas);
            }

            canvas.restore();
        } catch (Exception E){
            E.printStackTrace();
        }
    }
}
