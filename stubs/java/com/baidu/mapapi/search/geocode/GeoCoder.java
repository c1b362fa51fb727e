// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): a plain stand-in, answers
// come from the small place file com/baidu/mapapi/search/places.json, no network.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reverse geocoding from the place file: the answer is the nearest place, followed by the other
 * places of its city, nearest first. It arrives on the main looper.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when there is no listener to answer. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (listener == null) {
            return false;
        }
        final OnGetGeoCoderResultListener target = listener;
        final ReverseGeoCodeResult result = lookUp(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Drops the listener; later look-ups answer nothing. */
    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(final LatLng point) {
        List<PoiInfo> places = Places.all();
        Collections.sort(places, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (places.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        String city = places.get(0).city;
        List<PoiInfo> around = new ArrayList<>();
        for (PoiInfo place : places) {
            if (city.equals(place.city)) {
                around.add(place);
            }
        }
        result.poiList = around;
        return result;
    }
}
