/*
 * Shows a contact screen inside the drawer layout. The content layout is inflated into the
 * inherited frameLayout. The map fragment is asked for its map asynchronously, and once the map is
 * ready a titled marker is placed at fixed coordinates with its info window open, and the camera
 * is zoomed to it. A view laid over the map handles touches so that the enclosing ScrollView does
 * not take over drags meant for the map. Back closes the screen with a fade.
 */
package com.ss.supersonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ContactUsActivity extends BaseDrawerActivity {

    ScrollView svScroll;
    View mapTouchView;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.contact_us_activity, frameLayout);

        svScroll = findViewById(R.id.svScroll);
        mapTouchView = findViewById(R.id.mapTouchView);

        // findFragmentById returns null if the layout has no fragment with this id, and
        // getMapAsync would then throw. The callback runs later on the main thread, after onCreate
        // has returned.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLng location = new LatLng(21.168011, 72.8246389);
                googleMap.addMarker(new MarkerOptions()
                        .position(location)
                        .title("Acme Trading Co")).showInfoWindow();
                // moveCamera jumps to the point at once, then animateCamera zooms to level 16
                // around the same point, so the map ends centred on the marker.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
                googleMap.getUiSettings().setMapToolbarEnabled(true);
            }
        });

        // Keeps the scroll view from stealing touch gestures while the map is being dragged
        mapTouchView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View viewMap, MotionEvent ev) {
                final int action = ev.getAction();
                switch (action) {
                    // Down and move events return false, so the touch is not consumed and still
                    // reaches the map below this view. Disallowing intercept stops the ScrollView
                    // from claiming the drag as a scroll.
                    case (MotionEvent.ACTION_DOWN):
                        svScroll.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case (MotionEvent.ACTION_MOVE):
                        svScroll.requestDisallowInterceptTouchEvent(true);
                        return false;
                    // Lifting the finger restores normal interception, so the page scrolls again
                    // on the next gesture.
                    case (MotionEvent.ACTION_UP):
                        svScroll.requestDisallowInterceptTouchEvent(false);
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the default back handling, and the fade pair replaces
        // the default exit animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
