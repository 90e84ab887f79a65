/* Stand-in for the AMap 3D map SDK's SupportMapFragment: a plain fragment whose map records camera and markers. */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final AMap map = new AMap();

    public AMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty layout: no map is drawn, unlike AMap's map view.
        return new FrameLayout(inflater.getContext());
    }
}
