/*
 * Stand-in for the AMap location SDK's result: a Location with an error code and the address parts
 * that the host's Geocoder gave.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String adCode = "";
    private String street = "";
    private String streetNum = "";
    private String poiName = "";
    private String aoiName = "";
    private String address = "";

    AMapLocation(Location fix, Address a) {
        super(fix);
        if (a != null) {
            country = orEmpty(a.getCountryName());
            province = orEmpty(a.getAdminArea());
            city = orEmpty(a.getLocality());
            district = orEmpty(a.getSubLocality());
            // adCode is filled from the Geocoder's postal code here, whereas AMap gives the
            // administrative division code of the district.
            adCode = orEmpty(a.getPostalCode());
            street = orEmpty(a.getThoroughfare());
            streetNum = orEmpty(a.getSubThoroughfare());
            poiName = orEmpty(a.getFeatureName());
            aoiName = orEmpty(a.getPremises());
            address = orEmpty(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : province + city + district + street + streetNum);
        }
    }

    /** A location made by the app (a picked or stored place). */
    public AMapLocation(String provider) {
        super(provider);
    }

    private AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    static AMapLocation error(int errorCode, String errorInfo) {
        return new AMapLocation(errorCode, errorInfo);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
