/*
 * Shows a map vehicle that glides between server-supplied points and is drawn as a rotated icon
 * with a route label and, when flagged, a single badge, all scaled to the zoom level.
 * playAnimPoints queues the points, startMoveToNextPoint turns the head of the queue into per-step
 * deltas, and each doAnimStep call advances curLat, curLng and curDir, chaining to the next point
 * when a leg ends. draw renders at that animated position and stores the rotated bitmap and scale
 * that hitTest later reads. setIconsByRouteType must run first, because draw returns early while
 * either icon is null.
 */
package ru.beltanix.SmartTransport.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.server.data.ServerAnimPoint;

public class CustomVehicleMarker extends Marker{
    /**
     * Durations are in milliseconds, matching the 3000 used as three seconds in
     * startMoveToNextPoint. A leg lasts animDuration * percent / 100 ms, split into steps of
     * animStep ms.
     */
    public static int animDuration = 20000;

    public static int animStep = 30;

    public boolean selected;

    public int anim_key = -1;//ключ действующей/последней анимации
    public String id;
    public String routeNumber;
    public int routeId;
    public CustomRoute customRoute;
    private double curLat;
    private double curLng;
    private double dLat;
    private double dLng;
    private float curDir;
    private float dDir;
    private float cachedDir;
    /**
     * Written by draw on every frame. hitTest divides touch offsets by it to undo the zoom
     * scaling.
     */
    private float cachedScale = 1.0f;
    private int stepCount;
    private int stepDirCount;
    private Drawable mSelectedIcon;
    /**
     * The drawable whose rotated copy sits in mCachedIcon. Together with cachedDir it decides
     * whether that copy must be rebuilt.
     */
    private Drawable mCachedBeforeRotateIcon;
    private Drawable mCachedIcon;
    /**
     * Built on the first draw from routeNumber, and nothing shown resets it.
     */
    private Drawable mCachedText;
    public Date lastResponseTime;
    /**
     * Consumed from the head by startMoveToNextPoint.
     */
    private List<ServerAnimPoint> curServerAnimPoints = new ArrayList<ServerAnimPoint>();
    public boolean hasWifi;
    public boolean hasLowFloor;
    private Drawable disabledImg;
    private Drawable wifiImg;
    private Drawable imageContainerBg;
    public String routeType;

    public CustomVehicleMarker(MapView mapView) {
        this(mapView, mapView.getContext());
    }

    public CustomVehicleMarker(MapView mapView, Context resourceProxy) {
        super(mapView, resourceProxy);

        imageContainerBg = ContextCompat.getDrawable(resourceProxy, R.drawable.transport_image_container_bg);

        wifiImg = ContextCompat.getDrawable(resourceProxy, R.drawable.wifi);

        disabledImg = ContextCompat.getDrawable(resourceProxy, R.drawable.disabled_);
    }

    /**
     * A route type with no matching case leaves both icons as they were.
     */
    public void setIconsByRouteType(Context ctx, String routeType)
    {
        switch (routeType) {
            case "Т":
            case "Тб":
                mIcon = ctx.getResources().getDrawable(R.drawable.troll2x);
                mSelectedIcon = ctx.getResources().getDrawable(R.drawable.troll_hi2x);
                break;
            case "Тр":
            case "Тм":
                mIcon = ctx.getResources().getDrawable(R.drawable.tram2x);
                mSelectedIcon = ctx.getResources().getDrawable(R.drawable.tram_hi2x);
                break;
            case "А":
            case "Ав":
                mIcon = ctx.getResources().getDrawable(R.drawable.bus2x);
                mSelectedIcon = ctx.getResources().getDrawable(R.drawable.bus_hi2x);
                break;
            case "М":
            case "Мт":
                mIcon = ctx.getResources().getDrawable(R.drawable.marsh2x);
                mSelectedIcon = ctx.getResources().getDrawable(R.drawable.marsh_hi2x);
                break;
        }
    }

    @Override
    public boolean hitTest(MotionEvent event, MapView mapView) {
        final Projection pj = mapView.getProjection();
        // Projects the animated position rather than mPosition. The touch is then turned into
        // icon-local, unscaled coordinates. Example: marker at x 100, touch at x 110, scale 0.5
        // gives local x 20.
        pj.toPixels(new GeoPoint(curLat,curLng), mPositionPixels);
        final Rect screenRect = pj.getIntrinsicScreenRect();
        final int x = (int) ((-mPositionPixels.x + screenRect.left + (int) event.getX()) / cachedScale);
        final int y = (int) ((-mPositionPixels.y + screenRect.top + (int) event.getY()) / cachedScale);
        boolean res;

        // mCachedIcon stays null until the first draw, so no tap can hit before then.
        if (mCachedIcon == null)
            res = false;
        else if (mCachedIcon.getBounds().contains(x, y)) {

            //test transparent pixel
            Rect rect = mCachedIcon.getBounds();  //получаем границы изображения
            Bitmap bitmap = ((BitmapDrawable) mCachedIcon).getBitmap(); //получаем само изображение в виде Bitmap

            // This works because draw leaves mCachedIcon's bounds at the unscaled, anchor-offset
            // rect, the same space as x and y.
            int pixel = bitmap.getPixel(x - rect.left, y - rect.top);  //получаем цвет точки на которой был совершен клик

            // The parsed colour is 0, so only a pixel with all four ARGB channels zero counts as a
            // miss.
            res = !(pixel == Color.parseColor("#00000000"));
        } else {
            res = false;
        }

        if (res) {
            return true;
        }

        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {

        if (shadow) {
            return;
        }

        // Both drawables come from setIconsByRouteType.
        if (this.mIcon == null)
            return;

        if (this.mSelectedIcon == null)
            return;

        final Projection pj = mapView.getProjection();
        pj.toPixels(new GeoPoint(curLat,curLng), mPositionPixels);
        Drawable img = mIcon;

        if (selected) {
            img = mSelectedIcon;
        }

        //поворот иконки на экране
        float mainAngle;
        // Subtracting 90 aligns the artwork with curDir. When the marker is not flat, the map
        // orientation is added so the icon keeps its geographic heading as the map turns. Example:
        // curDir 0 with orientation 0 gives -90, and the canvas is then rotated by +90 about the
        // anchor.
        if (mFlat) {
            mainAngle = - curDir  - 90;
        } else {
            mainAngle = mapView.getMapOrientation() - curDir - 90;
        }

        float angle = mainAngle;

        final int width = img.getIntrinsicWidth();
        final int height = img.getIntrinsicHeight();

        //Кешируем повёрнутую основную иконку; текст и прочее не поворачиваются.
        if (mCachedBeforeRotateIcon != img || cachedDir != angle) {
            cachedDir = angle;
            mCachedBeforeRotateIcon = img;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);
            tempCanvas.rotate(-angle, (int) (mAnchorU * width), (int) (mAnchorV * height));

            mCachedBeforeRotateIcon.setBounds(0, 0, width, height);
            mCachedBeforeRotateIcon.draw(tempCanvas);

            mCachedIcon =  new BitmapDrawable(bitmap);

        }
        if (mCachedIcon == null) mCachedIcon =  new BitmapDrawable(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // The label is centred on the anchor. Its height is taken from the first character only,
        // so routeNumber must hold at least one character.
        if (mCachedText == null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);

            Paint red = new Paint (Paint.ANTI_ALIAS_FLAG);
            int textSize = (int) SmartTransportApplication.getContext().getResources().getDimension(R.dimen.route_name);
            red.setTextSize(textSize);
            red.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            red.getTextBounds(routeNumber, 0, 1, bounds);
            tempCanvas.drawText(routeNumber, (int) (mAnchorU * width), (int) (mAnchorV * height) + bounds.height() / 2, red );

            mCachedText = new BitmapDrawable(bitmap);
        }

        //Авто-масштабирование в зависимости от зума.

        //Если мы на 10 и ниже - всё 25%
        int zlowest = 10;
        //Если выше 16 - 100%. Между ними плавно
        int zhimit = 16;

        float slowest = 0.25f;
        float shimit = 1.0f;

        // The scale is 0.25 up to zoom 10, grows by 0.125 per level after that, and is 1.0 from
        // zoom 16. Example: zoom 13 gives 0.75 / 6 * 3 + 0.25 = 0.625.
        float s = slowest;
        if(mapView.getZoomLevel() <= zlowest) {
            s = slowest;
        }
        if(mapView.getZoomLevel() > zlowest) {
            s = (shimit - slowest) / (zhimit - zlowest) * (mapView.getZoomLevel() - zlowest) + slowest;
        }
        if(mapView.getZoomLevel() > zhimit) {
            s = shimit;
        }

        cachedScale = s;
        // The offset puts the anchor at the origin, so scaling around it and then adding
        // mPositionPixels keeps the anchor on the vehicle's point.
        final Rect rect = new Rect(0, 0, width, height);
        rect.offset(-(int) (mAnchorU * width), -(int) (mAnchorV * height));

        // Only one badge is drawn, and low floor wins over wifi.
        if (this.hasLowFloor || hasWifi) {
            int image_side_size = dpToPx(28);
            int image_side_width = dpToPx(43);
            int image_size = dpToPx(18);
            int img_offset = (int)(width/1.28);

            Rect bg_img_container_rect = null;
            Rect disabled_img_rect = null;

            // Uses the absolute angle. Example: -90 maps to 90, which falls in the first branch
            // and moves the badge to the left of the anchor by the container's width. 180 or more
            // leaves it on the right.
            int device_angle = (int) (Math.abs(angle) % 360);
            if (device_angle >= 0 && device_angle < 180) {
                bg_img_container_rect = new Rect((width / 2), ((height - image_side_size) / 2), ((width / 2) + image_side_width), ((height - image_side_size) / 2) + image_side_size);
                bg_img_container_rect.offset(-image_side_width, 0);


                disabled_img_rect = new Rect(img_offset, ((height - image_size) / 2), img_offset + image_size, ((height - image_size) / 2) + image_size);
                disabled_img_rect.offset(-image_side_width - dpToPx(15), 0);
            } else {
                bg_img_container_rect = new Rect((width / 2), ((height - image_side_size) / 2), ((width / 2) + image_side_width), ((height - image_side_size) / 2) + image_side_size);
                disabled_img_rect = new Rect(img_offset, ((height - image_size) / 2), img_offset + image_size, ((height - image_size) / 2) + image_size);
            }

            bg_img_container_rect.offset(-(int) (mAnchorU * width), -(int) (mAnchorV * height));
            imageContainerBg.setBounds(bg_img_container_rect);
            imageContainerBg.copyBounds(bg_img_container_rect);
            // Scaled around the marker position in the same way as the icon, so the badge stays
            // attached at every zoom.
            imageContainerBg.setBounds(Math.round(bg_img_container_rect.left * s) + mPositionPixels.x, Math.round(bg_img_container_rect.top * s) + mPositionPixels.y, Math.round(bg_img_container_rect.right * s) + mPositionPixels.x, Math.round(bg_img_container_rect.bottom * s) + mPositionPixels.y);
            imageContainerBg.draw(canvas);

            disabled_img_rect.offset(-(int) (mAnchorU * width), -(int) (mAnchorV * height));

            Drawable itemImg = hasLowFloor ? disabledImg : wifiImg;
            itemImg.setBounds(disabled_img_rect);
            itemImg.copyBounds(disabled_img_rect);
            itemImg.setBounds(Math.round(disabled_img_rect.left * s) + mPositionPixels.x, Math.round(disabled_img_rect.top * s) + mPositionPixels.y, Math.round(disabled_img_rect.right * s) + mPositionPixels.x, Math.round(disabled_img_rect.bottom * s) + mPositionPixels.y);
            itemImg.draw(canvas);
        }

        // Bounds go unscaled, then scaled for drawing, then back to unscaled at the end. That
        // restore is what lets hitTest compare local coordinates against getBounds.
        mCachedIcon.setBounds(rect);

        mCachedIcon.setAlpha((int)(mAlpha * 255));
        canvas.save();

        mCachedIcon.copyBounds(rect);

        mCachedIcon.setBounds(Math.round(rect.left * s) + mPositionPixels.x, Math.round(rect.top * s) + mPositionPixels.y,  Math.round(rect.right * s) + mPositionPixels.x, Math.round(rect.bottom * s) + mPositionPixels.y);

        mCachedIcon.draw(canvas);

        mCachedIcon.setBounds(rect);

        // At zoom 12 the scale is exactly 0.5, so the label shows from zoom 12 upward and is
        // hidden at 0.375 and below.
        if (s >= 0.5)
        {
            mCachedText.setBounds(Math.round(rect.left * s) + mPositionPixels.x, Math.round(rect.top * s) + mPositionPixels.y,  Math.round(rect.right * s) + mPositionPixels.x, Math.round(rect.bottom * s) + mPositionPixels.y);
            mCachedText.draw(canvas);
        }

        canvas.restore();

    }


    /**
     * Sets the starting point without animating. It must come before playAnimPoints, because the
     * deltas are measured from curLat, curLng and curDir.
     */
    public void setCurrentAnimPosition(double lat, double lon, double dir)
    {
        curLat = lat;
        curLng = lon;
        curDir = (float)dir;
    }

    public void playAnimPoints(List<ServerAnimPoint> animPoints)
    {
        // Empties the previously held list, then keeps the caller's list itself as the queue.
        // Later steps remove entries from that list.
        curServerAnimPoints.clear();
        curServerAnimPoints = animPoints;
        startMoveToNextPoint();
    }

    public void doAnimStep()
    {
        // A stepCount of 0 means no leg is running, so the call does nothing.
        if (stepCount == 0)
            return;
        // The post-decrement limits turning to the first stepDirCount steps of a leg. The modulo
        // keeps curDir in [0, 360).
        if (stepDirCount-- > 0)//собсна - пока оно есть
        {
            //ну крутим!
            curDir += dDir;
            curDir = (float)(((curDir % 360) + 360) % 360);
        }

        //двигаемся
        curLat += dLat;
        curLng += dLng;

        // Keeps the base marker's position in step, while draw, hitTest and getPosition read
        // curLat and curLng.
        mPosition = new GeoPoint(curLat, curLng);

        stepCount--;
        // When the queue is empty, stepCount stays 0 and later calls become no-ops.
        if (stepCount == 0)
            startMoveToNextPoint();
    }

    private void startMoveToNextPoint() {
        if (curServerAnimPoints.size() == 0)
            return; //сбросить всё в ноль - не стоит

        ServerAnimPoint animPoint = curServerAnimPoints.get(0);
        curServerAnimPoints.remove(0);
        // Example: percent 25 gives 20000 * 25 / 100 = 5000 ms, which is 166 steps of 30 ms.
        // Turning takes 100 steps, capped at the leg length.
        this.stepCount = (int)(((double)CustomVehicleMarker.animDuration * animPoint.percent / 100)) / CustomVehicleMarker.animStep;
        stepDirCount = 3000 / CustomVehicleMarker.animStep; //крутимся 3 сек
        if (stepDirCount > stepCount)
            stepDirCount = stepCount;

        //ну и как обычно. считаем дельты
        dLat = (animPoint.lat - curLat) / stepCount;
        dLng = (animPoint.lon - curLng) / stepCount;
        animPoint.dir = ((animPoint.dir % 360) + 360) % 360;
        // Turns the short way. Example: from 350 to 10 the delta is 20, which is 0.2 degrees per
        // step over 100 steps.
        int delta = GetMinimalAngleDelta((int)animPoint.dir, (int)curDir);
        dDir = (float) delta  / (float)stepDirCount;
    }

    /**
     * Returns a value within [-180, 180]. Example: 10 - 350 = -340, then adding 360 gives 20.
     */
    private int GetMinimalAngleDelta(int degreesAngle1, int degreesAngle2) {
        int normalized1 = ((degreesAngle1 % 360) + 360) % 360;
        int normalized2 = ((degreesAngle2 % 360) + 360) % 360;
        int ret = normalized1 - normalized2;
        if (ret  > 180) ret -= 360;
        if (ret  < -180) ret += 360;
        return ret;
    }

    @Deprecated
    @Override
    public void setPosition(GeoPoint aPosition)
    {
        super.setPosition(aPosition);
    }

    @Override
    public GeoPoint getPosition()
    {
        // A new point is built on each call from the animated coordinates, not from mPosition.
        return new GeoPoint(curLat,curLng);
    }

    private int dpToPx(int dp) {
        // resource comes from the base marker.
        DisplayMetrics displayMetrics = resource.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

}
