/* Stand-in for the AMap 3D map SDK's UiSettings: keeps the control settings. */
package com.amap.api.maps;

public class UiSettings {

    private boolean scaleControls;
    private boolean compass;
    private boolean zoomControls = true;
    private int logoPosition;

    /**
     * Stored only; nothing reads it and no control appears, unlike AMap.
     */
    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
