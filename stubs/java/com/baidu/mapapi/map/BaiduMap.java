// Stand-in for Baidu map's com.baidu.mapapi.map.BaiduMap: the state of a MapView (centre, zoom, the user's
// position) that the view draws; every change of the centre or zoom is told to the status-change listener.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean myLocationEnabled;
    private MyLocationData myLocation;
    private OnMapStatusChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update.applyTo(status));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        change(update.applyTo(status));
    }

    // The stand-in draws one plain map: no satellite imagery, no traffic layer.
    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    private void change(MapStatus next) {
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        }
        status = next;
        view.invalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    /** Degrees per pixel at the current zoom (256-pixel world at zoom 0). */
    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, status.zoom));
    }

    void dragStart() {
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
    }

    void dragBy(float dx, float dy) {
        double d = degreesPerPixel();
        status = new MapStatus(new LatLng(status.target.latitude + dy * d, status.target.longitude - dx * d), status.zoom);
        view.invalidate();
        if (listener != null) listener.onMapStatusChange(status);
    }

    void dragEnd() {
        if (listener != null) listener.onMapStatusChangeFinish(status);
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (!myLocationEnabled || myLocation == null || status.target == null) return;
        double d = degreesPerPixel();
        float x = (float) (width / 2.0 + (myLocation.longitude - status.target.longitude) / d);
        float y = (float) (height / 2.0 - (myLocation.latitude - status.target.latitude) / d);
        paint.setColor(Color.rgb(0x3A, 0x7B, 0xF0));
        canvas.drawCircle(x, y, 12, paint);
    }
}
