// Stand-in for the AMap map SDK's map view: a plain view that shows its map's markers as clickable
// icons placed by the camera (Web Mercator), and reports the map loaded once it is laid out.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private boolean loaded;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, while AMap's view needs onCreate before it draws and
     * keeps its state through onSaveInstanceState; onDestroy only stops the map's location source.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    void addMarkerView(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        BitmapDescriptor descriptor = marker.getIcon();
        if (descriptor.getResId() != 0) {
            icon.setImageResource(descriptor.getResId());
        } else {
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            ShapeDrawable pin = new ShapeDrawable(new OvalShape());
            pin.setIntrinsicWidth(size);
            pin.setIntrinsicHeight(size);
            pin.getPaint().setColor(Color.HSVToColor(new float[]{descriptor.getHue(), 1, 1}));
            icon.setImageDrawable(pin);
        }
        icon.setTag(marker);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMarker(marker);
            }
        });
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] point = map.toScreen(((Marker) child.getTag()).getPosition(), getWidth(), getHeight(), density);
            int w = child.getMeasuredWidth();
            child.layout(point[0] - w / 2, point[1] - child.getMeasuredHeight(), point[0] + w - w / 2, point[1]);
        }
        if (!loaded && getWidth() > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }
}
