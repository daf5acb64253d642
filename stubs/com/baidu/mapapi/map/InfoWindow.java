// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.InfoWindow: a view (or a clickable image) shown
// above a point of the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    private final View view;
    private final BitmapDescriptor image;
    private final OnInfoWindowClickListener listener;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(view, null, position, yOffset, null);
    }

    public InfoWindow(BitmapDescriptor image, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this(null, image, position, yOffset, listener);
    }

    private InfoWindow(View view, BitmapDescriptor image, LatLng position, int yOffset,
                       OnInfoWindowClickListener listener) {
        this.view = view;
        this.image = image;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    View getView(Context context) {
        if (view != null) return view;
        ImageView imageView = new ImageView(context);
        image.showIn(imageView);
        if (listener != null) imageView.setOnClickListener(v -> listener.onInfoWindowClick());
        return imageView;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
