/* Stand-in for the AMap 3D map SDK's BitmapDescriptor: the resource of a marker icon. */
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
