/*
 * Computes points between two map positions for animating a marker, given a fraction that normally
 * runs from 0 to 1. Callers choose an implementation and call interpolate repeatedly with growing
 * fractions. Neither implementation keeps state, so one instance can serve any number of
 * animations.
 */
package com.veldedor.interfaces;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point between a and b at the given fraction (0 gives a, 1 gives b), for moving a map marker.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Straight-line steps in latitude and longitude.
     */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            return new LatLng(a.latitude + (b.latitude - a.latitude) * fraction,
                    a.longitude + (b.longitude - a.longitude) * fraction);
        }
    }

    /**
     * Like Linear, but crosses the ±180° meridian the short way.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lngDelta = b.longitude - a.longitude;
            // Example: a at longitude 170 and b at -170 give a delta of -340, and subtracting -360
            // makes it 20. The halfway point then lands on the 180 meridian instead of swinging
            // back through 0.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            return new LatLng(a.latitude + (b.latitude - a.latitude) * fraction,
                    a.longitude + lngDelta * fraction);
        }
    }
}
