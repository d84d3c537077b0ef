// Stand-in for a map SDK's map view (no map library can be had here): a plain View that places
// markers and lines by their coordinates, fitted into the view, on a plain ground with no tiles.
// Markers are tappable through a listener; the placed points can be read back.
package mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {

    public interface OnMarkerClickListener {
        void onMarkerClick(Marker marker);
    }

    public static class Marker {
        public final double latitude;
        public final double longitude;
        public final String title;
        /** What the caller keeps with the marker. */
        public Object tag;

        Marker(double latitude, double longitude, String title) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.title = title;
        }
    }

    private final List<Marker> markers = new ArrayList<>();
    /** Each line is a list of {latitude, longitude}. */
    private final List<List<double[]>> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMarkerClickListener listener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A map SDK restores its camera from the saved state; this plain view keeps none. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Releases the map: its markers and lines are dropped. */
    public void onDestroy() {
        markers.clear();
        lines.clear();
        invalidate();
    }

    public Marker addMarker(double latitude, double longitude, String title) {
        Marker marker = new Marker(latitude, longitude, title);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void addLine(List<double[]> points) {
        lines.add(new ArrayList<>(points));
        invalidate();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<List<double[]>> getLines() {
        return Collections.unmodifiableList(lines);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.listener = listener;
    }

    /** Where a point stands in the view: all markers and lines fitted in, north up, a margin around. */
    public PointF toScreen(double latitude, double longitude) {
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        List<double[]> all = new ArrayList<>();
        for (Marker marker : markers) {
            all.add(new double[]{marker.latitude, marker.longitude});
        }
        for (List<double[]> line : lines) {
            all.addAll(line);
        }
        all.add(new double[]{latitude, longitude});
        for (double[] p : all) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLon = Math.min(minLon, p[1]);
            maxLon = Math.max(maxLon, p[1]);
        }
        // A degree of longitude is shorter than one of latitude by the cosine of the latitude.
        double squeeze = Math.cos(Math.toRadians((minLat + maxLat) / 2));
        double spanX = Math.max((maxLon - minLon) * squeeze, 1e-4), spanY = Math.max(maxLat - minLat, 1e-4);
        float margin = 32 * getResources().getDisplayMetrics().density;
        double width = Math.max(getWidth() - 2 * margin, 1), height = Math.max(getHeight() - 2 * margin, 1);
        double scale = Math.min(width / spanX, height / spanY);
        double midLat = (minLat + maxLat) / 2, midLon = (minLon + maxLon) / 2;
        return new PointF((float) (getWidth() / 2.0 + (longitude - midLon) * squeeze * scale),
                (float) (getHeight() / 2.0 - (latitude - midLat) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#EEF1E6"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#1E88E5"));
        for (List<double[]> line : lines) {
            Path path = new Path();
            for (int i = 0; i < line.size(); i++) {
                PointF p = toScreen(line.get(i)[0], line.get(i)[1]);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            canvas.drawPath(path, paint);
        }
        float radius = 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (Marker marker : markers) {
            PointF p = toScreen(marker.latitude, marker.longitude);
            paint.setColor(Color.parseColor("#E53935"));
            canvas.drawCircle(p.x, p.y, radius, paint);
            if (marker.title != null) {
                paint.setColor(Color.parseColor("#333333"));
                canvas.drawText(marker.title, p.x + radius * 1.5f, p.y + radius / 2, paint);
            }
        }
    }

    /** A tap near a marker goes to the listener; other touches are the view's own (its click). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Marker hit = null;
        float best = 24 * getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            PointF p = toScreen(marker.latitude, marker.longitude);
            float distance = (float) Math.hypot(p.x - event.getX(), p.y - event.getY());
            if (distance <= best) {
                best = distance;
                hit = marker;
            }
        }
        if (hit == null || listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onMarkerClick(hit);
        }
        return true;
    }
}
