// Plain stand-in for the map SDK (a renderer, not rebuilt): keeps the markers, line and centre it is
// given and draws them as dots with labels and a polyline on a plain background, no tiles.
package com.tianditu.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<GeoPoint> markers = new ArrayList<GeoPoint>();
    private final List<String> labels = new ArrayList<String>();
    private final List<GeoPoint> line = new ArrayList<GeoPoint>();
    private GeoPoint center;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMarker(GeoPoint point, String label) {
        markers.add(point);
        labels.add(label);
        invalidate();
    }

    public void addLinePoint(GeoPoint point) {
        line.add(point);
        invalidate();
    }

    public void setCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    public List<GeoPoint> getMarkers() {
        return markers;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<GeoPoint> getLine() {
        return line;
    }

    public GeoPoint getCenter() {
        return center;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(239, 235, 227));
        if (center == null) return;
        // 比例按离中心最远的点定，全部点都在视图内
        List<GeoPoint> all = new ArrayList<GeoPoint>(markers);
        all.addAll(line);
        int span = 1000;
        for (GeoPoint p : all) {
            span = Math.max(span, Math.abs(p.getLatitudeE6() - center.getLatitudeE6()));
            span = Math.max(span, Math.abs(p.getLongitudeE6() - center.getLongitudeE6()));
        }
        float scale = (Math.min(getWidth(), getHeight()) / 2f - 40) / span;
        paint.setColor(Color.rgb(30, 111, 184));
        paint.setStrokeWidth(6);
        for (int i = 1; i < line.size(); i++) {
            canvas.drawLine(x(line.get(i - 1), scale), y(line.get(i - 1), scale), x(line.get(i), scale), y(line.get(i), scale), paint);
        }
        paint.setColor(Color.rgb(211, 47, 47));
        paint.setTextSize(28);
        for (int i = 0; i < markers.size(); i++) {
            float x = x(markers.get(i), scale), y = y(markers.get(i), scale);
            canvas.drawCircle(x, y, 10, paint);
            canvas.drawText(labels.get(i), x + 14, y + 10, paint);
        }
    }

    private float x(GeoPoint p, float scale) {
        return getWidth() / 2f + (p.getLongitudeE6() - center.getLongitudeE6()) * scale;
    }

    private float y(GeoPoint p, float scale) {
        return getHeight() / 2f - (p.getLatitudeE6() - center.getLatitudeE6()) * scale;
    }
}
