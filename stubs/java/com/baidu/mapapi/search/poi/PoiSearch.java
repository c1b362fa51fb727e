// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): a plain stand-in, answers come
// from the small place file com/baidu/mapapi/search/places.json, no network.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search in the place file: the places of the given city whose name or address holds
 * the keyword. The answer arrives on the main looper.
 */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, and answers nothing, when there is no listener (also after destroy). */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (listener == null) {
            return false;
        }
        final OnGetPoiSearchResultListener target = listener;
        final PoiResult result = new PoiResult();
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : Places.all()) {
            if (found.size() < option.pageCapacity && place.city.equals(option.city)
                    && (place.name.contains(option.keyword) || place.address.contains(option.keyword))) {
                found.add(place);
            }
        }
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = found;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** Drops the listener; later searches answer nothing. */
    public void destroy() {
        listener = null;
    }
}
