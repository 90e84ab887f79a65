/*
 * Stand-in for the AMap search SDK's PoiSearch: the blocking searchPOI() searches the small POI data
 * file pois.csv (next to this class on the class path, from src/main/resources) by keyword (title or
 * address), type (the big categories joined by '|'), city (city code, adcode or city name; "" is all)
 * and distance (the search bound), optionally sorted by distance from the query's location; like AMap, a
 * nationwide keyword search (no city, no bound) whose POIs lie in several cities gives no POIs.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class PoiSearch {

    private final Query query;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        List<String> types = query.type.isEmpty() ? null : Arrays.asList(query.type.split("\\|"));
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem poi : load()) {
            if (!query.keyword.isEmpty() && !poi.getTitle().contains(query.keyword) && !poi.getSnippet().contains(query.keyword)) {
                continue;
            }
            if (types != null && !types.contains(poi.getTypeDes())) {
                continue;
            }
            if (!query.city.isEmpty() && !query.city.equals(poi.getCityCode()) && !query.city.equals(poi.getAdCode())
                    && !poi.getCityName().startsWith(query.city)) {
                continue;
            }
            LatLonPoint center = bound != null ? bound.center : query.location;
            if (center != null) {
                poi.setDistance((int) distance(center, poi.getLatLonPoint()));
            }
            if (bound != null && poi.getDistance() > bound.radius) {
                continue;
            }
            found.add(poi);
        }
        HashSet<String> cities = new HashSet<>();
        for (PoiItem poi : found) {
            cities.add(poi.getCityCode());
        }
        if (query.city.isEmpty() && bound == null && cities.size() > 1) {
            // a nationwide keyword search whose POIs lie in several cities answers suggested cities, no POIs
            found.clear();
        }
        if (query.distanceSort && (bound != null || query.location != null)) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = Math.min(found.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
        return new PoiResult(new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
    }

    private static List<PoiItem> load() throws AMapException {
        List<PoiItem> pois = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream("pois.csv")) {
            if (in == null) {
                throw new AMapException("no POI data");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // id,title,address,type,lat,lng,province,city,citycode,adcode,business area
                String[] f = line.split(",", -1);
                if (f.length < 11 || line.startsWith("#")) {
                    continue;
                }
                PoiItem poi = new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5])), f[1], f[2]);
                poi.setTypeDes(f[3]);
                poi.setProvinceName(f[6]);
                poi.setCityName(f[7]);
                poi.setCityCode(f[8]);
                poi.setAdCode(f[9]);
                poi.setBusinessArea(f[10]);
                pois.add(poi);
            }
        } catch (AMapException e) {
            throw e;
        } catch (Exception e) {
            throw new AMapException(String.valueOf(e));
        }
        return pois;
    }

    /** Metres on the sphere. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageNum = 1;
        int pageSize = 20;
        boolean distanceSort;
        LatLonPoint location;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * The flag is ignored: this stub drops every POI outside a nonempty city regardless. AMap
         * keeps results strictly to the city only when this is true.
         */
        public void setCityLimit(boolean cityLimit) {
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
